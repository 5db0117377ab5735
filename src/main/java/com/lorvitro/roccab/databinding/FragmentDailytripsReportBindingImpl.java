/*
 * Wires the daily trips report layout to its binding and routes clicks on the date label to the
 * ShowDatePickerDialog handler. The constructor maps three slots, builds one click callback with
 * id 1 and marks bit 0x2 dirty; the next executeBindings then attaches that callback to the label.
 * Each click goes through _internalCallbackOnClick, which reads the handler set most recently, so
 * the handler may be set before or after the first pass.
 */
package com.lorvitro.roccab.databinding;

import android.util.SparseIntArray;
import android.view.View;

import android.support.annotation.NonNull;
import android.support.annotation.Nullable;

import androidx.databinding.DataBindingComponent;
import androidx.databinding.ViewDataBinding;

import com.lorvitro.interfaces.ShowDatePickerDialog;
import com.lorvitro.roccab.BR;
import com.lorvitro.roccab.R;

public class FragmentDailytripsReportBindingImpl extends FragmentDailytripsReportBinding implements com.lorvitro.roccab.generated.callback.OnClickListener.Listener {

    @Nullable
    private static final ViewDataBinding.IncludedLayouts sIncludes;
    @Nullable
    private static final SparseIntArray sViewsWithIds;
    static {
        sIncludes = null;
        // Slot 0 is the root; the views with ids follow in layout order.
        sViewsWithIds = new SparseIntArray();
        sViewsWithIds.put(R.id.report_date, 1);
        sViewsWithIds.put(R.id.driver_dailytrips_summary, 2);
    }
    // views
    @NonNull
    private final android.widget.LinearLayout mboundView0;
    // listeners
    @Nullable
    private final android.view.View.OnClickListener mCallback1;

    public FragmentDailytripsReportBindingImpl(@Nullable DataBindingComponent bindingComponent, @NonNull View root) {
        // Three slots: the root, the date label in slot 1 and the RecyclerView in slot 2.
        this(bindingComponent, root, mapBindings(bindingComponent, root, 3, sIncludes, sViewsWithIds));
    }
    private FragmentDailytripsReportBindingImpl(DataBindingComponent bindingComponent, View root, Object[] bindings) {
        super(bindingComponent, root, 0
            , (android.support.v7.widget.RecyclerView) bindings[2]
            , (android.widget.TextView) bindings[1]
            );
        this.mboundView0 = (android.widget.LinearLayout) bindings[0];
        this.mboundView0.setTag(null);
        setRootTag(root);
        // One listener instance is reused across passes; the id 1 it is built with is what arrives
        // as sourceId on each click.
        mCallback1 = new com.lorvitro.roccab.generated.callback.OnClickListener(this, 1);
        invalidateAll();
    }

    @Override
    public void invalidateAll() {
        synchronized(this) {
                // Bit 0x2 is the only one executeBindings tests, so setting it is what makes the
                // next pass attach the click listener.
                mDirtyFlags = 0x2L;
        }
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
        boolean variableSet = true;
        // An unknown id returns false, so the caller can tell the layout has no such variable; a
        // matching id with the wrong type fails at the cast.
        if (BR.ShowDatePickerDialog == variableId) {
            setShowDatePickerDialog((ShowDatePickerDialog) variable);
        }
        else {
            variableSet = false;
        }
            return variableSet;
    }

    @Override
    public void setShowDatePickerDialog(@Nullable ShowDatePickerDialog ShowDatePickerDialog) {
        // Read when the date is clicked, so a new handler needs no rebind.
        this.mShowDatePickerDialog = ShowDatePickerDialog;
    }

    @Override
    protected boolean onFieldChange(int localFieldId, Object object, int fieldId) {
        return false;
    }

    @Override
    protected void executeBindings() {
        long dirtyFlags = 0;
        synchronized(this) {
            dirtyFlags = mDirtyFlags;
            mDirtyFlags = 0;
        }
        // After invalidateAll the flags are 0x2, so this test passes and the label gets the
        // listener. setShowDatePickerDialog sets no flag, so calling it alone triggers no
        // reattach.
        if ((dirtyFlags & 0x2L) != 0) {
            this.reportDate.setOnClickListener(mCallback1);
        }
    }

    @Override
    public final void _internalCallbackOnClick(int sourceId , android.view.View callbackArg_0) {
        // The field is read into a local once, so the null check and the call see the same
        // handler; with no handler set, the click does nothing.
        ShowDatePickerDialog showDatePickerDialog = mShowDatePickerDialog;
        if (showDatePickerDialog != null) {
            showDatePickerDialog.ShowDatePickerDialog();
        }
    }
    // dirty flag
    private  long mDirtyFlags = 0xffffffffffffffffL;
}
