/*
 * Builds a FragmentRegisterOtpBinding from an inflated fragment_register_otp tree. The static
 * table places each id-bearing view in an array slot during mapBindings, and the private
 * constructor casts slots in the parent's parameter order. No variables or observed fields are
 * handled, so the rebind cycle is a single dirty flag, guarded by this object's lock.
 * invalidateAll sets it and schedules a pass, and executeBindings clears it.
 */
package com.lorvitro.roccab.databinding;

import android.util.SparseIntArray;
import android.view.View;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.databinding.ViewDataBinding;

import com.lorvitro.roccab.R;

public class FragmentRegisterOtpBindingImpl extends FragmentRegisterOtpBinding  {

    @Nullable
    private static final ViewDataBinding.IncludedLayouts sIncludes;
    @Nullable
    private static final SparseIntArray sViewsWithIds;
    static {
        sIncludes = null;
        sViewsWithIds = new SparseIntArray();
        // The root takes slot 0 and ids take 1 to 9; et_otp is listed last at slot 9 even though
        // etOtp is the second parameter.
        sViewsWithIds.put(R.id.fName, 1);
        sViewsWithIds.put(R.id.login_inputs, 2);
        sViewsWithIds.put(R.id.otpET1, 3);
        sViewsWithIds.put(R.id.otpET2, 4);
        sViewsWithIds.put(R.id.otpET3, 5);
        sViewsWithIds.put(R.id.otpET4, 6);
        sViewsWithIds.put(R.id.back, 7);
        sViewsWithIds.put(R.id.next, 8);
        sViewsWithIds.put(R.id.et_otp, 9);
    }

    public FragmentRegisterOtpBindingImpl(@Nullable androidx.databinding.DataBindingComponent bindingComponent, @NonNull View root) {
        // Ten slots hold the root plus nine ids.
        this(bindingComponent, root, mapBindings(bindingComponent, root, 10, sIncludes, sViewsWithIds));
    }
    private FragmentRegisterOtpBindingImpl(androidx.databinding.DataBindingComponent bindingComponent, View root, Object[] bindings) {
        // For example, otpET1 to otpET4 come from bindings[3] to bindings[6] in order. A slot
        // holding another view type throws ClassCastException.
        super(bindingComponent, root, 0
            , (android.widget.TextView) bindings[7]
            , (android.widget.TextView) bindings[9]
            , (android.widget.TextView) bindings[1]
            , (android.widget.LinearLayout) bindings[0]
            , (android.widget.LinearLayout) bindings[2]
            , (android.widget.TextView) bindings[8]
            , (android.widget.EditText) bindings[3]
            , (android.widget.EditText) bindings[4]
            , (android.widget.EditText) bindings[5]
            , (android.widget.EditText) bindings[6]
            );
        // Clears the root's tag, then setRootTag stores this binding on the root for later
        // lookups.
        this.layoutVerifyotp.setTag(null);
        setRootTag(root);
        invalidateAll();
    }

    @Override
    public void invalidateAll() {
        synchronized(this) {
                // Setting bit 0 marks a pass as pending.
                mDirtyFlags = 0x1L;
        }
        // Schedules the pass outside the lock.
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
        // Any id is reported as set, but nothing is kept.
        boolean variableSet = true;
            return variableSet;
    }

    @Override
    protected boolean onFieldChange(int localFieldId, Object object, int fieldId) {
        // Returns false because no observed field can change a view.
        return false;
    }

    @Override
    protected void executeBindings() {
        // The pass only clears the flag.
        synchronized(this) {
            mDirtyFlags = 0;
        }
    }
    // dirty flag
    private  long mDirtyFlags = 0xffffffffffffffffL;
}
