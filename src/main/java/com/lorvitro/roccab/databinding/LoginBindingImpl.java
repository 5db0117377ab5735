/*
 * Builds the login binding from an inflated tree. mapBindings fills twelve slots from the id
 * table, the private constructor casts them into the base fields, and invalidateAll queues a
 * rebind. The single variable, loginData, arrives through setVariable or setLoginData and is only
 * stored. executeBindings therefore just clears mDirtyFlags, which is guarded by this object's
 * lock.
 */
package com.lorvitro.roccab.databinding;

import android.util.SparseIntArray;
import android.view.View;

import android.support.annotation.NonNull;
import android.support.annotation.Nullable;

import androidx.databinding.DataBindingComponent;
import androidx.databinding.ViewDataBinding;

import com.lorvitro.models.LoginData;
import com.lorvitro.roccab.BR;
import com.lorvitro.roccab.R;

public class LoginBindingImpl extends LoginBinding {

    @Nullable
    private static final ViewDataBinding.IncludedLayouts sIncludes;
    @Nullable
    private static final SparseIntArray sViewsWithIds;
    static {
        // The login layout includes no other layouts.
        sIncludes = null;
        // Slot 0 is the root; the views with ids follow in layout order.
        sViewsWithIds = new SparseIntArray();
        sViewsWithIds.put(R.id.car1, 1);
        sViewsWithIds.put(R.id.version_code, 2);
        sViewsWithIds.put(R.id.etusername, 3);
        sViewsWithIds.put(R.id.etpassword, 4);
        sViewsWithIds.put(R.id.ImeiNumber, 5);
        sViewsWithIds.put(R.id.remeber_login, 6);
        sViewsWithIds.put(R.id.remeber_login_text, 7);
        sViewsWithIds.put(R.id.signbtn, 8);
        sViewsWithIds.put(R.id.register, 9);
        sViewsWithIds.put(R.id.enable_login, 10);
        sViewsWithIds.put(R.id.download_maps, 11);
    }
    // views
    @NonNull
    private final android.widget.LinearLayout mboundView0;

    public LoginBindingImpl(@Nullable DataBindingComponent bindingComponent, @NonNull View root) {
        // Twelve slots: the root in slot 0 and the eleven ids of the table in 1 to 11.
        this(bindingComponent, root, mapBindings(bindingComponent, root, 12, sIncludes, sViewsWithIds));
    }
    private LoginBindingImpl(DataBindingComponent bindingComponent, View root, Object[] bindings) {
        // ImeiNumber, the first parameter, reads slot 5, which the table gives to R.id.ImeiNumber.
        // download_maps in slot 11 goes third, cast to Button, so a type change in the layout
        // breaks this cast.
        super(bindingComponent, root, 0
            , (android.widget.EditText) bindings[5]
            , (android.widget.ImageView) bindings[1]
            , (android.widget.Button) bindings[11]
            , (android.widget.TextView) bindings[10]
            , (android.widget.EditText) bindings[4]
            , (android.widget.EditText) bindings[3]
            , (android.widget.TextView) bindings[9]
            , (android.widget.CheckBox) bindings[6]
            , (android.widget.TextView) bindings[7]
            , (android.widget.Button) bindings[8]
            , (android.widget.TextView) bindings[2]
            );
        // The root LinearLayout in slot 0 has its tag cleared, then setRootTag stores this binding
        // on the root view.
        this.mboundView0 = (android.widget.LinearLayout) bindings[0];
        this.mboundView0.setTag(null);
        setRootTag(root);
        invalidateAll();
    }

    @Override
    public void invalidateAll() {
        synchronized(this) {
                // The single bit marks the binding dirty. A new setLoginData call does not set it.
                mDirtyFlags = 0x1L;
        }
        requestRebind();
    }

    @Override
    public boolean hasPendingBindings() {
        synchronized(this) {
            // This reports a pending rebind until executeBindings clears the flags.
            if (mDirtyFlags != 0) {
                return true;
            }
        }
        return false;
    }

    @Override
    public boolean setVariable(int variableId, @Nullable Object variable)  {
        boolean variableSet = true;
        // For example, setVariable(BR.loginData, data) stores the data and returns true, while any
        // other id stores nothing and returns false. A value that is not a LoginData under the
        // loginData id throws a ClassCastException at the cast.
        if (BR.loginData == variableId) {
            setLoginData((LoginData) variable);
        }
        else {
            variableSet = false;
        }
            return variableSet;
    }

    /**
     * Null is accepted and clears the stored value.
     */
    @Override
    public void setLoginData(@Nullable LoginData LoginData) {
        // No view shows it, so it needs no rebind.
        this.mLoginData = LoginData;
    }

    @Override
    protected boolean onFieldChange(int localFieldId, Object object, int fieldId) {
        // No observable object is registered, so this always reports no change.
        return false;
    }

    @Override
    protected void executeBindings() {
        long dirtyFlags = 0;
        synchronized(this) {
            // The flags are taken and zeroed in one locked step. The local copy is not used
            // afterwards.
            dirtyFlags = mDirtyFlags;
            mDirtyFlags = 0;
        }
    }
    // dirty flag
    private  long mDirtyFlags = 0xffffffffffffffffL;
}
