package com.lorvitro.roccab.databinding;

import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.view.LayoutInflater;
import android.view.View;

import androidx.databinding.DataBindingUtil;
import androidx.databinding.ViewDataBinding;

import com.lorvitro.interfaces.ShowDatePickerDialog;
import com.lorvitro.models.DailyDriverReport;
import com.lorvitro.roccab.R;

/**
 * Binding for fragment_booking_report. It holds no view fields: the layout's views only show the
 * DailyDriverReport and pass their clicks to the ShowDatePickerDialog handler.
 */
public abstract class FragmentBookingReportBinding extends ViewDataBinding {
  @Nullable
  protected DailyDriverReport mDailyDriverReport;

  @Nullable
  protected ShowDatePickerDialog mShowDatePickerDialog;

  protected FragmentBookingReportBinding(Object _bindingComponent, View _root, int _localFieldCount) {
    super(_bindingComponent, _root, _localFieldCount);
  }

  /**
   * The report whose date and 12 figures the layout shows.
   */
  public abstract void setDailyDriverReport(@Nullable DailyDriverReport dailyDriverReport);

  /**
   * The handler that a click on the date (ShowDatePickerDialog) and on search
   * (GetDailyBookingRequest) calls.
   */
  public abstract void setShowDatePickerDialog(@Nullable ShowDatePickerDialog ShowDatePickerDialog);

  @NonNull
  public static FragmentBookingReportBinding inflate(@NonNull LayoutInflater inflater) {
    // The root tag selects the portrait or the land binding.
    return ViewDataBinding.<FragmentBookingReportBinding>inflateInternal(inflater, R.layout.fragment_booking_report, null, false, DataBindingUtil.getDefaultComponent());
  }
}
