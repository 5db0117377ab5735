/*
 * Fills the booking report screen and routes its two clicks. The constructor maps the root and 14
 * tagged views, creates two click callbacks with source ids 1 and 2 and calls invalidateAll, so
 * the first executeBindings writes every text and attaches both listeners. setDailyDriverReport
 * only stores the report and sets dirty bit 0x1. The next pass copies the report's date and twelve
 * figures into the TextViews, or blanks them when the report is null. A click goes to
 * _internalCallbackOnClick, which picks the handler method by source id.
 */
package com.lorvitro.roccab.databinding;

import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.view.View;

import androidx.databinding.DataBindingComponent;
import androidx.databinding.ViewDataBinding;

import com.lorvitro.interfaces.ShowDatePickerDialog;
import com.lorvitro.models.DailyDriverReport;
import com.lorvitro.roccab.BR;

/**
 * Implementing Listener lets each generated OnClickListener call back into
 * _internalCallbackOnClick with its own source id.
 */
public class FragmentBookingReportBindingImpl extends FragmentBookingReportBinding implements com.lorvitro.roccab.generated.callback.OnClickListener.Listener {

    @Nullable
    private static final ViewDataBinding.IncludedLayouts sIncludes;
    @Nullable
    private static final android.util.SparseIntArray sViewsWithIds;
    static {
        // The bound views carry tags binding_1..binding_14 instead of ids: 1 is the date, 2 the
        // search button, 3..14 the report's figures in the order of executeBindings.
        sIncludes = null;
        sViewsWithIds = null;
    }
    // views
    @NonNull
    private final android.widget.LinearLayout mboundView0;
    /**
     * mboundView1 shows the report date and is also the date click target. mboundView2 gets no
     * text and only carries the search click.
     */
    @NonNull
    private final android.widget.TextView mboundView1;
    @NonNull
    private final android.widget.TextView mboundView2;
    /**
     * mboundView3 through mboundView14 each show one report figure, paired with its getter in
     * executeBindings.
     */
    @NonNull
    private final android.widget.TextView mboundView3;
    @NonNull
    private final android.widget.TextView mboundView4;
    @NonNull
    private final android.widget.TextView mboundView5;
    @NonNull
    private final android.widget.TextView mboundView6;
    @NonNull
    private final android.widget.TextView mboundView7;
    @NonNull
    private final android.widget.TextView mboundView8;
    @NonNull
    private final android.widget.TextView mboundView9;
    @NonNull
    private final android.widget.TextView mboundView10;
    @NonNull
    private final android.widget.TextView mboundView11;
    @NonNull
    private final android.widget.TextView mboundView12;
    @NonNull
    private final android.widget.TextView mboundView13;
    @NonNull
    private final android.widget.TextView mboundView14;
    // listeners
    @Nullable
    private final android.view.View.OnClickListener mCallback1;
    /**
     * Both callbacks are made once in the constructor and reused on every pass. The number given
     * to each becomes sourceId when its view is clicked.
     */
    @Nullable
    private final android.view.View.OnClickListener mCallback2;

    public FragmentBookingReportBindingImpl(@Nullable DataBindingComponent bindingComponent, @NonNull View root) {
        // 15 slots: the root at 0 and the tagged views binding_1 to binding_14 at 1 to 14.
        this(bindingComponent, root, mapBindings(bindingComponent, root, 15, sIncludes, sViewsWithIds));
    }
    private FragmentBookingReportBindingImpl(DataBindingComponent bindingComponent, View root, Object[] bindings) {
        // 0 local fields means no observable object is watched. Changes made inside a report that
        // is already set stay off screen until setDailyDriverReport is called again, which is also
        // why onFieldChange always returns false.
        super(bindingComponent, root, 0
            );
        this.mboundView0 = (android.widget.LinearLayout) bindings[0];
        this.mboundView0.setTag(null);
        this.mboundView1 = (android.widget.TextView) bindings[1];
        this.mboundView1.setTag(null);
        this.mboundView2 = (android.widget.TextView) bindings[2];
        this.mboundView2.setTag(null);
        this.mboundView3 = (android.widget.TextView) bindings[3];
        this.mboundView3.setTag(null);
        this.mboundView4 = (android.widget.TextView) bindings[4];
        this.mboundView4.setTag(null);
        this.mboundView5 = (android.widget.TextView) bindings[5];
        this.mboundView5.setTag(null);
        this.mboundView6 = (android.widget.TextView) bindings[6];
        this.mboundView6.setTag(null);
        this.mboundView7 = (android.widget.TextView) bindings[7];
        this.mboundView7.setTag(null);
        this.mboundView8 = (android.widget.TextView) bindings[8];
        this.mboundView8.setTag(null);
        this.mboundView9 = (android.widget.TextView) bindings[9];
        this.mboundView9.setTag(null);
        this.mboundView10 = (android.widget.TextView) bindings[10];
        this.mboundView10.setTag(null);
        this.mboundView11 = (android.widget.TextView) bindings[11];
        this.mboundView11.setTag(null);
        this.mboundView12 = (android.widget.TextView) bindings[12];
        this.mboundView12.setTag(null);
        this.mboundView13 = (android.widget.TextView) bindings[13];
        this.mboundView13.setTag(null);
        this.mboundView14 = (android.widget.TextView) bindings[14];
        this.mboundView14.setTag(null);
        // Stores this binding on the root so DataBindingUtil.getBinding(root) can return it.
        setRootTag(root);
        // Built before invalidateAll, so both are set by the time the first executeBindings
        // attaches them.
        mCallback1 = new com.lorvitro.roccab.generated.callback.OnClickListener(this, 1);
        mCallback2 = new com.lorvitro.roccab.generated.callback.OnClickListener(this, 2);
        // Marks everything dirty. With no report set yet, the first pass writes null, which leaves
        // all thirteen TextViews empty.
        invalidateAll();
    }

    @Override
    public void invalidateAll() {
        synchronized(this) {
                // 0x1 marks the report, 0x2 everything.
                mDirtyFlags = 0x2L;
        }
        // Schedules executeBindings for a later frame rather than running it here;
        // executePendingBindings runs it at once.
        requestRebind();
    }

    @Override
    public boolean hasPendingBindings() {
        synchronized(this) {
            // True while any bit is set, for example from setDailyDriverReport until the next
            // executeBindings clears the flags.
            if (mDirtyFlags != 0) {
                return true;
            }
        }
        return false;
    }

    @Override
    public boolean setVariable(int variableId, @Nullable Object variable)  {
        boolean variableSet = true;
        // Each branch casts without a check, so a value of the wrong type for a known id throws
        // ClassCastException. An unknown id returns false and stores nothing.
        if (BR.dailyDriverReport == variableId) {
            setDailyDriverReport((DailyDriverReport) variable);
        }
        else if (BR.ShowDatePickerDialog == variableId) {
            setShowDatePickerDialog((ShowDatePickerDialog) variable);
        }
        else {
            variableSet = false;
        }
            return variableSet;
    }

    @Override
    public void setDailyDriverReport(@Nullable DailyDriverReport DailyDriverReport) {
        this.mDailyDriverReport = DailyDriverReport;
        synchronized(this) {
            // Only the report bit is set, so a new report rewrites the thirteen texts but does not
            // re-attach the listeners.
            mDirtyFlags |= 0x1L;
        }
        super.requestRebind();
    }

    @Override
    public void setShowDatePickerDialog(@Nullable ShowDatePickerDialog ShowDatePickerDialog) {
        // Read when a click comes, so a new handler needs no rebind.
        this.mShowDatePickerDialog = ShowDatePickerDialog;
    }

    @Override
    protected boolean onFieldChange(int localFieldId, Object object, int fieldId) {
        return false;
    }

    @Override
    protected void executeBindings() {
        long dirtyFlags = 0;
        // Flags are read and cleared under one lock. A setter that runs during this pass therefore
        // sets a fresh bit and triggers its own rebind instead of being lost.
        synchronized(this) {
            dirtyFlags = mDirtyFlags;
            mDirtyFlags = 0;
        }
        // Read once into a local so the whole pass uses one report, even if the field is replaced
        // meanwhile.
        DailyDriverReport dailyDriverReport = mDailyDriverReport;
        String dailyDriverReportReportDate = null;
        String dailyDriverReportCompletedTrips = null;
        String dailyDriverReportAcceptancePercent = null;
        String dailyDriverReportRejectedBookingsCount = null;
        String dailyDriverReportTripsAssignedNotAccepted = null;
        String dailyDriverReportCanceledByDriver = null;
        String dailyDriverReportCanceledByCustomer = null;
        String dailyDriverReportDailyRating = null;
        String dailyDriverReportDailyRatingCount = null;
        String dailyDriverReportTotalRating = null;
        String dailyDriverReportTotalRatingCount = null;
        String dailyDriverReportDailyBalance = null;
        String dailyDriverReportTotalBalance = null;
        // 0x3 covers the report bit and the full bit. Flags 0x1 give 0x1 & 0x3 = 1, so the texts
        // are written, while 0x1 & 0x2 = 0 skips the listener block.
        if ((dirtyFlags & 0x3L) != 0) {
            // With a null report every local stays null, so each TextView is cleared instead of
            // keeping the previous report's values.
            if (dailyDriverReport != null) {
                dailyDriverReportReportDate = dailyDriverReport.getReportDate();
                dailyDriverReportCompletedTrips = dailyDriverReport.getCompletedTrips();
                dailyDriverReportAcceptancePercent = dailyDriverReport.getAcceptancePercent();
                dailyDriverReportRejectedBookingsCount = dailyDriverReport.getRejectedBookingsCount();
                dailyDriverReportTripsAssignedNotAccepted = dailyDriverReport.getTripsAssignedNotAccepted();
                dailyDriverReportCanceledByDriver = dailyDriverReport.getCanceledByDriver();
                dailyDriverReportCanceledByCustomer = dailyDriverReport.getCanceledByCustomer();
                dailyDriverReportDailyRating = dailyDriverReport.getDailyRating();
                dailyDriverReportDailyRatingCount = dailyDriverReport.getDailyRatingCount();
                dailyDriverReportTotalRating = dailyDriverReport.getTotalRating();
                dailyDriverReportTotalRatingCount = dailyDriverReport.getTotalRatingCount();
                dailyDriverReportDailyBalance = dailyDriverReport.getDailyBalance();
                dailyDriverReportTotalBalance = dailyDriverReport.getTotalBalance();
            }
            // mboundView2 is skipped here, since it shows no report value.
            this.mboundView1.setText(dailyDriverReportReportDate);
            this.mboundView3.setText(dailyDriverReportCompletedTrips);
            this.mboundView4.setText(dailyDriverReportAcceptancePercent);
            this.mboundView5.setText(dailyDriverReportRejectedBookingsCount);
            this.mboundView6.setText(dailyDriverReportTripsAssignedNotAccepted);
            this.mboundView7.setText(dailyDriverReportCanceledByDriver);
            this.mboundView8.setText(dailyDriverReportCanceledByCustomer);
            this.mboundView9.setText(dailyDriverReportDailyRating);
            this.mboundView10.setText(dailyDriverReportDailyRatingCount);
            this.mboundView11.setText(dailyDriverReportTotalRating);
            this.mboundView12.setText(dailyDriverReportTotalRatingCount);
            this.mboundView13.setText(dailyDriverReportDailyBalance);
            this.mboundView14.setText(dailyDriverReportTotalBalance);
        }
        // 0x2 is set only by invalidateAll, so listeners are attached on the first pass and after
        // any later invalidateAll, not on report changes.
        if ((dirtyFlags & 0x2L) != 0) {
            this.mboundView1.setOnClickListener(mCallback1);
            this.mboundView2.setOnClickListener(mCallback2);
        }
    }

    @Override
    public final void _internalCallbackOnClick(int sourceId , android.view.View callbackArg_0) {
        ShowDatePickerDialog showDatePickerDialog = mShowDatePickerDialog;
        // With no handler set the click is dropped, so taps before setShowDatePickerDialog do
        // nothing.
        if (showDatePickerDialog == null) {
            return;
        }
        // Source id 1 comes from the date view and 2 from the search button; any other id does
        // nothing.
        switch(sourceId) {
            case 1: {
                showDatePickerDialog.ShowDatePickerDialog();
                break;
            }
            case 2: {
                showDatePickerDialog.GetDailyBookingRequest();
                break;
            }
        }
    }
    // dirty flag
    private  long mDirtyFlags = 0xffffffffffffffffL;
}
