/*
 * Builds a FragmentRegisterMobilenoBinding from an inflated fragment_register_mobileno tree.
 * mapBindings uses the static id table to drop each view into its array slot, and the private
 * constructor casts the slots to the parent's parameter types. With no variables and no observed
 * fields, rebinding is only a dirty flag that invalidateAll sets, executeBindings clears and
 * hasPendingBindings reads. Every flag access happens under this object's lock.
 */
package com.lorvitro.roccab.databinding;

import android.util.SparseIntArray;
import android.view.View;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.databinding.ViewDataBinding;

import com.lorvitro.roccab.R;

public class FragmentRegisterMobilenoBindingImpl extends FragmentRegisterMobilenoBinding  {

    @Nullable
    private static final ViewDataBinding.IncludedLayouts sIncludes;
    @Nullable
    private static final SparseIntArray sViewsWithIds;
    static {
        sIncludes = null;
        sViewsWithIds = new SparseIntArray();
        // Ids take slots 1 to 9 and the root takes slot 0; for example, R.id.mobileno goes to slot
        // 7 and becomes the mobileno field.
        sViewsWithIds.put(R.id.fName, 1);
        sViewsWithIds.put(R.id.mobile_block, 2);
        sViewsWithIds.put(R.id.country_code_picker, 3);
        sViewsWithIds.put(R.id.country_flag, 4);
        sViewsWithIds.put(R.id.country_code, 5);
        sViewsWithIds.put(R.id.down_toggle_arrow, 6);
        sViewsWithIds.put(R.id.mobileno, 7);
        sViewsWithIds.put(R.id.back, 8);
        sViewsWithIds.put(R.id.next, 9);
    }

    public FragmentRegisterMobilenoBindingImpl(@Nullable androidx.databinding.DataBindingComponent bindingComponent, @NonNull View root) {
        // Ten slots cover the root plus the nine ids; this count must stay one above the highest
        // slot in the table.
        this(bindingComponent, root, mapBindings(bindingComponent, root, 10, sIncludes, sViewsWithIds));
    }
    private FragmentRegisterMobilenoBindingImpl(androidx.databinding.DataBindingComponent bindingComponent, View root, Object[] bindings) {
        // Slot order differs from parameter order: back is bindings[8] yet comes first, and
        // countryCode is bindings[5]. A view of the wrong type in a slot throws
        // ClassCastException.
        super(bindingComponent, root, 0
            , (android.widget.TextView) bindings[8]
            , (android.widget.TextView) bindings[5]
            , (android.widget.LinearLayout) bindings[3]
            , (android.widget.ImageView) bindings[4]
            , (android.widget.ImageView) bindings[6]
            , (android.widget.TextView) bindings[1]
            , (android.widget.LinearLayout) bindings[0]
            , (android.widget.LinearLayout) bindings[2]
            , (android.widget.EditText) bindings[7]
            , (android.widget.TextView) bindings[9]
            );
        // Clears the root view's tag, then setRootTag stores this binding on the root for later
        // lookups.
        this.layoutVerifyotp.setTag(null);
        setRootTag(root);
        // Starts dirty, so the first scheduled pass runs.
        invalidateAll();
    }

    @Override
    public void invalidateAll() {
        synchronized(this) {
                // Bit 0 alone marks a pending pass.
                mDirtyFlags = 0x1L;
        }
        // Schedules executeBindings outside the lock.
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
        // Returns true for any id without storing the variable.
        boolean variableSet = true;
            return variableSet;
    }

    @Override
    protected boolean onFieldChange(int localFieldId, Object object, int fieldId) {
        // No observed fields, so changes never trigger a rebind.
        return false;
    }

    @Override
    protected void executeBindings() {
        synchronized(this) {
            // Clearing the flag is the whole pass; no view is written.
            mDirtyFlags = 0;
        }
    }
    // dirty flag
    private  long mDirtyFlags = 0xffffffffffffffffL;
}
