/*
 * Declares the financials report binding: public handles to two RecyclerViews and a date label,
 * and a protected field for the date-picker handler that the subclass's setter fills. The subclass
 * supplies the three views to the constructor. Clicks on the date label read the handler field
 * when they happen, so it may stay null until set.
 */
package com.lorvitro.roccab.databinding;

import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.TextView;

import androidx.databinding.DataBindingUtil;
import androidx.databinding.ViewDataBinding;

import com.lorvitro.interfaces.ShowDatePickerDialog;
import com.lorvitro.roccab.R;

public abstract class FragmentFinancialsReportBinding extends ViewDataBinding {
  @NonNull
  public final RecyclerView driverTransDetails;

  @NonNull
  public final RecyclerView driverTransSummary;

  @NonNull
  public final TextView reportDate;

  @Nullable
  protected ShowDatePickerDialog mShowDatePickerDialog;

  protected FragmentFinancialsReportBinding(Object _bindingComponent, View _root, int _localFieldCount, RecyclerView driverTransDetails, RecyclerView driverTransSummary, TextView reportDate) {
    super(_bindingComponent, _root, _localFieldCount);
    this.driverTransDetails = driverTransDetails;
    this.driverTransSummary = driverTransSummary;
    this.reportDate = reportDate;
  }

  /**
   * The handler whose ShowDatePickerDialog() a click on the date calls.
   */
  public abstract void setShowDatePickerDialog(@Nullable ShowDatePickerDialog ShowDatePickerDialog);

  /**
   * Inflates without a parent, with the default DataBindingComponent.
   */
  @NonNull
  public static FragmentFinancialsReportBinding inflate(@NonNull LayoutInflater inflater) {
    // The returned root is not attached; the caller adds it to a parent.
    return ViewDataBinding.<FragmentFinancialsReportBinding>inflateInternal(inflater, R.layout.fragment_financials_report, null, false, DataBindingUtil.getDefaultComponent());
  }
}
