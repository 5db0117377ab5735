/*
 * Concrete binding for views tagged "layout/driver_menu_list_0": it walks the inflated tree once
 * to collect views into numbered slots, passes them to the parent constructor and marks itself for
 * a first bind. The binding holds no variables or observed fields, so the rebind cycle only clears
 * a dirty flag. invalidateAll sets that flag, hasPendingBindings reads it and executeBindings
 * clears it, each under this object's lock.
 */
package com.lorvitro.roccab.databinding;

import androidx.databinding.DataBindingComponent;
import androidx.databinding.ViewDataBinding;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.util.SparseIntArray;
import android.view.View;

import com.lorvitro.roccab.R;

public class DriverMenuListBindingImpl extends DriverMenuListBinding {

    @Nullable
    private static final ViewDataBinding.IncludedLayouts sIncludes;
    @Nullable
    private static final SparseIntArray sViewsWithIds;
    static {
        // No included layouts, so mapBindings has none to resolve.
        sIncludes = null;
        // Maps each view id to its slot in the bindings array, e.g. R.id.take_break goes to slot 2
        // and the constructor passes bindings[2] as takeBreak; slot 0 is never assigned here.
        sViewsWithIds = new SparseIntArray();
        sViewsWithIds.put(R.id.driver_messages_list, 1);
        sViewsWithIds.put(R.id.take_break, 2);
        sViewsWithIds.put(R.id.end_break, 3);
        sViewsWithIds.put(R.id.self_trip, 4);
        sViewsWithIds.put(R.id.night_on_off, 5);
        sViewsWithIds.put(R.id.get_driver_balance, 6);
        sViewsWithIds.put(R.id.driver_credit_loader, 7);
        sViewsWithIds.put(R.id.driver_credit, 8);
        sViewsWithIds.put(R.id.get_driver_points, 9);
        sViewsWithIds.put(R.id.driver_points_loader, 10);
        sViewsWithIds.put(R.id.driver_points, 11);
        sViewsWithIds.put(R.id.get_driver_dailytrips, 12);
        sViewsWithIds.put(R.id.driver_dailytrips, 13);
        sViewsWithIds.put(R.id.get_driver_financials, 14);
        sViewsWithIds.put(R.id.driver_financials, 15);
        sViewsWithIds.put(R.id.get_driver_available_time, 16);
        sViewsWithIds.put(R.id.driver_available_loader, 17);
        sViewsWithIds.put(R.id.driver_available_time, 18);
        sViewsWithIds.put(R.id.add_new_driver, 19);
        sViewsWithIds.put(R.id.debit_driver_balance, 20);
        sViewsWithIds.put(R.id.contact_us, 21);
        sViewsWithIds.put(R.id.notification_list, 22);
        sViewsWithIds.put(R.id.creditCoupon, 23);
        sViewsWithIds.put(R.id.customertopup, 24);
        sViewsWithIds.put(R.id.settings, 25);
        sViewsWithIds.put(R.id.logout, 26);
        sViewsWithIds.put(R.id.close_driver_messages, 27);
    }

    public DriverMenuListBindingImpl(@Nullable DataBindingComponent bindingComponent, @NonNull View root) {
        // 28 is the array size, which must be larger than the highest slot in sViewsWithIds (27,
        // close_driver_messages) so every slot has room.
        this(bindingComponent, root, mapBindings(bindingComponent, root, 28, sIncludes, sViewsWithIds));
    }
    private DriverMenuListBindingImpl(DataBindingComponent bindingComponent, View root, Object[] bindings) {
        // Hands the slots over in the parent's parameter order, e.g. bindings[19] first as
        // addNewDriver and bindings[1] as driverMessagesList; the 0 means no observable fields.
        super(bindingComponent, root, 0
            , (android.widget.TextView) bindings[19]
            , (android.widget.TextView) bindings[27]
            , (android.widget.TextView) bindings[21]
            , (android.widget.TextView) bindings[23]
            , (android.widget.TextView) bindings[24]
            , (android.widget.TextView) bindings[20]
            , (android.widget.ProgressBar) bindings[17]
            , (android.widget.TextView) bindings[18]
            , (android.widget.TextView) bindings[8]
            , (android.widget.ProgressBar) bindings[7]
            , (android.widget.TextView) bindings[13]
            , (android.widget.TextView) bindings[15]
            , (android.widget.ListView) bindings[1]
            , (android.widget.LinearLayout) bindings[0]
            , (android.widget.TextView) bindings[11]
            , (android.widget.ProgressBar) bindings[10]
            , (android.widget.TextView) bindings[3]
            , (android.widget.LinearLayout) bindings[16]
            , (android.widget.LinearLayout) bindings[6]
            , (android.widget.LinearLayout) bindings[12]
            , (android.widget.LinearLayout) bindings[14]
            , (android.widget.LinearLayout) bindings[9]
            , (android.widget.TextView) bindings[26]
            , (android.widget.TextView) bindings[5]
            , (android.widget.TextView) bindings[22]
            , (android.widget.TextView) bindings[4]
            , (android.widget.TextView) bindings[25]
            , (android.widget.TextView) bindings[2]
            );
        // Clears the tag on the slot 0 view; setRootTag then stores this binding on root so it can
        // be found from the view later.
        this.driverMessagesView.setTag(null);
        setRootTag(root);
        // Queues the first binding pass straight after construction.
        invalidateAll();
    }

    @Override
    public void invalidateAll() {
        synchronized(this) {
                // Any nonzero value means a rebind is pending; 0x1 is the only flag because the
                // binding has nothing else to track.
                mDirtyFlags = 0x1L;
        }
        // requestRebind schedules executeBindings rather than running it at once.
        requestRebind();
    }

    @Override
    public boolean hasPendingBindings() {
        synchronized(this) {
            // Reads under the same lock that invalidateAll and executeBindings use, so a flag set
            // on another thread is seen.
            if (mDirtyFlags != 0) {
                return true;
            }
        }
        return false;
    }

    @Override
    public boolean setVariable(int variableId, @Nullable Object variable) {
        // Reports success for any variable id without storing anything; the binding has no
        // variable fields.
        boolean variableSet = true;
            return variableSet;
    }

    @Override
    protected boolean onFieldChange(int localFieldId, Object object, int fieldId) {
        // No observed fields exist, so nothing is handled and no rebind is requested.
        switch (localFieldId) {
        }
        return false;
    }

    @Override
    protected void executeBindings() {
        long dirtyFlags = 0;
        // Taking and zeroing the flags under the lock lets a later invalidateAll set them again;
        // with no bound values, clearing them is the whole pass and makes hasPendingBindings
        // return false.
        synchronized(this) {
            dirtyFlags = mDirtyFlags;
            mDirtyFlags = 0;
        }
    }
    // dirty flag
    private  long mDirtyFlags = 0xffffffffffffffffL;
}
