/*
 * Builds the vehicle-info binding from an inflated view tree. mapBindings walks the root and fills
 * ten slots using the id-to-slot table, and the private constructor casts each slot to its view
 * type and hands it to the base class. invalidateAll then requests a first rebind. No variable or
 * expression is bound here, so setVariable, onFieldChange and executeBindings do no view work.
 * mDirtyFlags, guarded by this object's lock, only records whether a rebind is pending.
 */
package com.lorvitro.roccab.databinding;

import android.util.SparseIntArray;
import android.view.View;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.databinding.DataBindingComponent;
import androidx.databinding.ViewDataBinding;

import com.lorvitro.roccab.R;

public class FragmentRegisterVehicleinfoBindingImpl extends FragmentRegisterVehicleinfoBinding {

    @Nullable
    private static final ViewDataBinding.IncludedLayouts sIncludes;
    @Nullable
    private static final SparseIntArray sViewsWithIds;
    static {
        // There are no included layouts, so mapBindings receives null for them.
        sIncludes = null;
        // Slot 0 is the root; the views with ids follow in layout order.
        sViewsWithIds = new SparseIntArray();
        sViewsWithIds.put(R.id.make, 1);
        sViewsWithIds.put(R.id.model, 2);
        sViewsWithIds.put(R.id.color, 3);
        sViewsWithIds.put(R.id.year, 4);
        sViewsWithIds.put(R.id.plate, 5);
        sViewsWithIds.put(R.id.radio_private, 6);
        sViewsWithIds.put(R.id.radio_taxi, 7);
        sViewsWithIds.put(R.id.back, 8);
        sViewsWithIds.put(R.id.next, 9);
    }
    // views
    @NonNull
    private final android.widget.LinearLayout mboundView0;

    public FragmentRegisterVehicleinfoBindingImpl(@Nullable DataBindingComponent bindingComponent, @NonNull View root) {
        // The slot count is 10: the root in slot 0 plus the nine ids in the table. It has to grow
        // whenever an id is added there.
        this(bindingComponent, root, mapBindings(bindingComponent, root, 10, sIncludes, sViewsWithIds));
    }
    private FragmentRegisterVehicleinfoBindingImpl(DataBindingComponent bindingComponent, View root, Object[] bindings) {
        // Each cast reads the slot the table assigned. For example, bindings[8] is R.id.back and
        // becomes the first argument. If a view's type in the layout no longer matches its cast, a
        // ClassCastException is thrown here.
        super(bindingComponent, root, 0
            , (android.widget.TextView) bindings[8]
            , (gr.escsoft.michaelprimez.searchablespinner.SearchableSpinner) bindings[3]
            , (gr.escsoft.michaelprimez.searchablespinner.SearchableSpinner) bindings[1]
            , (gr.escsoft.michaelprimez.searchablespinner.SearchableSpinner) bindings[2]
            , (android.widget.TextView) bindings[9]
            , (android.widget.EditText) bindings[5]
            , (android.widget.RadioButton) bindings[6]
            , (android.widget.RadioButton) bindings[7]
            , (gr.escsoft.michaelprimez.searchablespinner.SearchableSpinner) bindings[4]
            );
        // Clearing the root's tag and then calling setRootTag stores this binding on the root, so
        // DataBindingUtil can find the binding again from the view.
        this.mboundView0 = (android.widget.LinearLayout) bindings[0];
        this.mboundView0.setTag(null);
        setRootTag(root);
        invalidateAll();
    }

    @Override
    public void invalidateAll() {
        synchronized(this) {
                // A single set bit marks the whole binding dirty, and requestRebind then schedules
                // executeBindings.
                mDirtyFlags = 0x1L;
        }
        requestRebind();
    }

    @Override
    public boolean hasPendingBindings() {
        synchronized(this) {
            // Any non-zero flag means a rebind is still pending. The read takes the same lock as
            // the writes.
            if (mDirtyFlags != 0) {
                return true;
            }
        }
        return false;
    }

    @Override
    public boolean setVariable(int variableId, @Nullable Object variable)  {
        // This layout declares no variable, so any id is accepted without being stored, and the
        // result is true.
        boolean variableSet = true;
            return variableSet;
    }

    @Override
    protected boolean onFieldChange(int localFieldId, Object object, int fieldId) {
        // No observable field is watched, so no change ever triggers a rebind.
        return false;
    }

    @Override
    protected void executeBindings() {
        long dirtyFlags = 0;
        synchronized(this) {
            // The flags are read and cleared together under the lock, so an invalidateAll from
            // another thread is not lost between the two steps.
            dirtyFlags = mDirtyFlags;
            mDirtyFlags = 0;
        }
    }
    // dirty flag
    private  long mDirtyFlags = 0xffffffffffffffffL;
}
