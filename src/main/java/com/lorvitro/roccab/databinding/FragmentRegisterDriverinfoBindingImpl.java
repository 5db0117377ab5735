/*
 * Builds a FragmentRegisterDriverinfoBinding from an inflated fragment_register_driverinfo tree in
 * one scan. The static table tells mapBindings which array slot each id-bearing view goes into,
 * and the private constructor casts every slot to its field's type. No variables or observed
 * fields are handled, so the rebind cycle is only a dirty flag: invalidateAll sets it and
 * schedules a rebind, executeBindings clears it, and hasPendingBindings reports whether it is set.
 * The flag is read and written only under this object's lock.
 */
package com.lorvitro.roccab.databinding;

import android.util.SparseIntArray;
import android.view.View;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.databinding.ViewDataBinding;

import com.lorvitro.roccab.R;

public class FragmentRegisterDriverinfoBindingImpl extends FragmentRegisterDriverinfoBinding  {

    @Nullable
    private static final ViewDataBinding.IncludedLayouts sIncludes;
    @Nullable
    private static final SparseIntArray sViewsWithIds;
    static {
        sIncludes = null;
        // Slot numbers follow the order of the views in the table, not the field order: the root
        // takes slot 0, fName slot 1 and next slot 15.
        sViewsWithIds = new SparseIntArray();
        sViewsWithIds.put(R.id.fName, 1);
        sViewsWithIds.put(R.id.mobile_block, 2);
        sViewsWithIds.put(R.id.lname, 3);
        sViewsWithIds.put(R.id.fname, 4);
        sViewsWithIds.put(R.id.driver_bt, 5);
        sViewsWithIds.put(R.id.idno, 6);
        sViewsWithIds.put(R.id.radio_male, 7);
        sViewsWithIds.put(R.id.radio_female, 8);
        sViewsWithIds.put(R.id.year, 9);
        sViewsWithIds.put(R.id.month, 10);
        sViewsWithIds.put(R.id.day, 11);
        sViewsWithIds.put(R.id.AreaSpinner, 12);
        sViewsWithIds.put(R.id.CitySpinner, 13);
        sViewsWithIds.put(R.id.back, 14);
        sViewsWithIds.put(R.id.next, 15);
    }

    public FragmentRegisterDriverinfoBindingImpl(@Nullable androidx.databinding.DataBindingComponent bindingComponent, @NonNull View root) {
        // The array has 16 slots, the root plus the 15 mapped ids; adding an id to the table needs
        // this count raised to keep every cast in range.
        this(bindingComponent, root, mapBindings(bindingComponent, root, 16, sIncludes, sViewsWithIds));
    }
    private FragmentRegisterDriverinfoBindingImpl(androidx.databinding.DataBindingComponent bindingComponent, View root, Object[] bindings) {
        // Casts must line up with the parent's parameter order. For example, AreaSpinner is
        // bindings[12] but comes first, and radioFemale takes slot 8 although it precedes
        // radioMale at slot 7. A wrong type in a slot throws ClassCastException.
        super(bindingComponent, root, 0
            , (gr.escsoft.michaelprimez.searchablespinner.SearchableSpinner) bindings[12]
            , (gr.escsoft.michaelprimez.searchablespinner.SearchableSpinner) bindings[13]
            , (android.widget.TextView) bindings[14]
            , (android.widget.Spinner) bindings[11]
            , (android.widget.LinearLayout) bindings[5]
            , (android.widget.TextView) bindings[1]
            , (android.widget.EditText) bindings[4]
            , (android.widget.EditText) bindings[6]
            , (android.widget.LinearLayout) bindings[0]
            , (android.widget.EditText) bindings[3]
            , (android.widget.LinearLayout) bindings[2]
            , (android.widget.Spinner) bindings[10]
            , (android.widget.TextView) bindings[15]
            , (android.widget.RadioButton) bindings[8]
            , (android.widget.RadioButton) bindings[7]
            , (android.widget.Spinner) bindings[9]
            );
        // Clears the root's tag, then setRootTag stores this binding on the root so a later lookup
        // from the view returns it.
        this.layoutVerifyotp.setTag(null);
        setRootTag(root);
        // Leaves the new binding dirty, so the first scheduled pass runs executeBindings.
        invalidateAll();
    }

    @Override
    public void invalidateAll() {
        synchronized(this) {
                // Only bit 0 is set; any nonzero value makes hasPendingBindings true until
                // executeBindings runs.
                mDirtyFlags = 0x1L;
        }
        // Called after the lock is released; requestRebind schedules the pass rather than running
        // it inline.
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
        // Every variable id is accepted and reported as set, but nothing is stored or bound.
        boolean variableSet = true;
            return variableSet;
    }

    @Override
    protected boolean onFieldChange(int localFieldId, Object object, int fieldId) {
        // No observed fields exist, so no change ever marks a view dirty.
        return false;
    }

    @Override
    protected void executeBindings() {
        // The pass only clears the flag, because no view values are written here.
        synchronized(this) {
            mDirtyFlags = 0;
        }
    }
    // dirty flag
    private  long mDirtyFlags = 0xffffffffffffffffL;
}
