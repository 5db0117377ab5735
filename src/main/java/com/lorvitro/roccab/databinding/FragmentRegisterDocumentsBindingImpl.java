/*
 * Builds a FragmentRegisterDocumentsBinding by scanning an inflated fragment_register_documents
 * tree once. It collects the views into an array indexed by a static id table and passes them to
 * the parent constructor in parameter order. No variables or observed fields are handled:
 * setVariable stores nothing, onFieldChange returns false and the local field count is 0. So the
 * rebind cycle only tracks a dirty flag: invalidateAll sets it and requests a rebind,
 * executeBindings clears it, and hasPendingBindings reports whether it is set.
 */
package com.lorvitro.roccab.databinding;

import android.util.SparseIntArray;
import android.view.View;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.databinding.ViewDataBinding;

import com.lorvitro.roccab.R;

public class FragmentRegisterDocumentsBindingImpl extends FragmentRegisterDocumentsBinding  {

    @Nullable
    private static final ViewDataBinding.IncludedLayouts sIncludes;
    @Nullable
    private static final SparseIntArray sViewsWithIds;
    static {
        sIncludes = null;
        // Maps each view id to its slot in the bindings array. Slot 0 is kept for the root, so ids
        // use slots 1 to 11; for example, R.id.back goes to slot 10 and ends up in the back field.
        sViewsWithIds = new SparseIntArray();
        sViewsWithIds.put(R.id.fName, 1);
        sViewsWithIds.put(R.id.personalBtn, 2);
        sViewsWithIds.put(R.id.img_personal, 3);
        sViewsWithIds.put(R.id.driverIdlBtn, 4);
        sViewsWithIds.put(R.id.img_driverId, 5);
        sViewsWithIds.put(R.id.carInternalBtn, 6);
        sViewsWithIds.put(R.id.img_internal, 7);
        sViewsWithIds.put(R.id.carLicenseBtn, 8);
        sViewsWithIds.put(R.id.img_vehiclelicense, 9);
        sViewsWithIds.put(R.id.back, 10);
        sViewsWithIds.put(R.id.next, 11);
    }

    public FragmentRegisterDocumentsBindingImpl(@Nullable androidx.databinding.DataBindingComponent bindingComponent, @NonNull View root) {
        // mapBindings fills an array of 12 slots, the root plus the 11 ids above; the count must
        // stay one more than the highest slot or the casts below go out of range.
        this(bindingComponent, root, mapBindings(bindingComponent, root, 12, sIncludes, sViewsWithIds));
    }
    private FragmentRegisterDocumentsBindingImpl(androidx.databinding.DataBindingComponent bindingComponent, View root, Object[] bindings) {
        // Each cast picks the slot for the matching parameter; for example, bindings[6] becomes
        // carInternalBtn and bindings[0] the root LinearLayout. A slot holding another view type
        // throws ClassCastException here.
        super(bindingComponent, root, 0
            , (android.widget.TextView) bindings[10]
            , (android.widget.TextView) bindings[6]
            , (android.widget.TextView) bindings[8]
            , (android.widget.TextView) bindings[4]
            , (android.widget.TextView) bindings[1]
            , (android.widget.ImageView) bindings[5]
            , (android.widget.ImageView) bindings[7]
            , (android.widget.ImageView) bindings[3]
            , (android.widget.ImageView) bindings[9]
            , (android.widget.LinearLayout) bindings[0]
            , (android.widget.TextView) bindings[11]
            , (android.widget.TextView) bindings[2]
            );
        // Clears the root view's tag, then setRootTag stores this binding on the root so later
        // lookups from that view return it.
        this.layoutVerifyotp.setTag(null);
        setRootTag(root);
        // Marks the binding dirty at once, so the first scheduled pass runs executeBindings.
        invalidateAll();
    }

    @Override
    public void invalidateAll() {
        synchronized(this) {
                // Only bit 0 is used; any nonzero value is enough for hasPendingBindings to report
                // true.
                mDirtyFlags = 0x1L;
        }
        // Runs outside the lock; requestRebind schedules executeBindings rather than running it
        // inline.
        requestRebind();
    }

    @Override
    public boolean hasPendingBindings() {
        synchronized(this) {
            if (mDirtyFlags != 0) {
                return true;
            }
        }
        return false;
    }

    @Override
    public boolean setVariable(int variableId, @Nullable Object variable)  {
        // Ignores the id and the object and reports true, so no variable ever reaches the views.
        boolean variableSet = true;
            return variableSet;
    }

    @Override
    protected boolean onFieldChange(int localFieldId, Object object, int fieldId) {
        // Returning false tells the base class that no view needs updating after an observable
        // change.
        return false;
    }

    @Override
    protected void executeBindings() {
        // With nothing to write to views, the pass only resets the flag under the lock, so
        // hasPendingBindings reports false afterwards.
        synchronized(this) {
            mDirtyFlags = 0;
        }
    }
    // dirty flag
    private  long mDirtyFlags = 0xffffffffffffffffL;
}
