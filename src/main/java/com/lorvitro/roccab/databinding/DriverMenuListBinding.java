/*
 * Declares typed view references for the driver_menu_list layout, plus the static entry points
 * that create or attach a binding for it. The inflate overloads inflate R.layout.driver_menu_list
 * through ViewDataBinding.inflateInternal. The bind overloads take a view that is already inflated
 * and go through the mapper, which picks the concrete class from the view's tag. Calls without a
 * component argument use DataBindingUtil's default component.
 */
package com.lorvitro.roccab.databinding;

import androidx.databinding.DataBindingUtil;
import androidx.databinding.ViewDataBinding;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.lorvitro.roccab.R;

/**
 * Abstract: the mapper builds a concrete subclass, which finds the views and hands them to the
 * constructor, and because the fields are final each reference stays fixed for the binding's
 * lifetime.
 */
public abstract class DriverMenuListBinding extends ViewDataBinding {
  @NonNull
  public final TextView addNewDriver;

  @NonNull
  public final TextView closeDriverMessages;

  @NonNull
  public final TextView contactUs;

  @NonNull
  public final TextView creditCoupon;

  @NonNull
  public final TextView customertopup;

  @NonNull
  public final TextView debitDriverBalance;

  @NonNull
  public final ProgressBar driverAvailableLoader;

  @NonNull
  public final TextView driverAvailableTime;

  @NonNull
  public final TextView driverCredit;

  @NonNull
  public final ProgressBar driverCreditLoader;

  @NonNull
  public final TextView driverDailytrips;

  @NonNull
  public final TextView driverFinancials;

  @NonNull
  public final ListView driverMessagesList;

  /**
   * The subclass fills driverMessagesView from slot 0 of its bindings array, the one slot its id
   * table never assigns.
   */
  @NonNull
  public final LinearLayout driverMessagesView;

  @NonNull
  public final TextView driverPoints;

  @NonNull
  public final ProgressBar driverPointsLoader;

  @NonNull
  public final TextView endBreak;

  @NonNull
  public final LinearLayout getDriverAvailableTime;

  @NonNull
  public final LinearLayout getDriverBalance;

  @NonNull
  public final LinearLayout getDriverDailytrips;

  @NonNull
  public final LinearLayout getDriverFinancials;

  @NonNull
  public final LinearLayout getDriverPoints;

  @NonNull
  public final TextView logout;

  @NonNull
  public final TextView nightOnOff;

  @NonNull
  public final TextView notificationList;

  @NonNull
  public final TextView selfTrip;

  @NonNull
  public final TextView settings;

  @NonNull
  public final TextView takeBreak;

  /**
   * Parameters come in alphabetical order of field name, not layout order, and the subclass casts
   * its bindings entries in exactly this order; a mismatch either throws ClassCastException or
   * quietly wires the wrong view to a field.
   */
  protected DriverMenuListBinding(Object _bindingComponent, View _root, int _localFieldCount,
      TextView addNewDriver, TextView closeDriverMessages, TextView contactUs,
      TextView creditCoupon, TextView customertopup, TextView debitDriverBalance,
      ProgressBar driverAvailableLoader, TextView driverAvailableTime, TextView driverCredit,
      ProgressBar driverCreditLoader, TextView driverDailytrips, TextView driverFinancials,
      ListView driverMessagesList, LinearLayout driverMessagesView, TextView driverPoints,
      ProgressBar driverPointsLoader, TextView endBreak, LinearLayout getDriverAvailableTime,
      LinearLayout getDriverBalance, LinearLayout getDriverDailytrips,
      LinearLayout getDriverFinancials, LinearLayout getDriverPoints, TextView logout,
      TextView nightOnOff, TextView notificationList, TextView selfTrip, TextView settings,
      TextView takeBreak) {
    // _localFieldCount is the number of observable fields the binding tracks; the subclass passes
    // 0.
    super(_bindingComponent, _root, _localFieldCount);
    this.addNewDriver = addNewDriver;
    this.closeDriverMessages = closeDriverMessages;
    this.contactUs = contactUs;
    this.creditCoupon = creditCoupon;
    this.customertopup = customertopup;
    this.debitDriverBalance = debitDriverBalance;
    this.driverAvailableLoader = driverAvailableLoader;
    this.driverAvailableTime = driverAvailableTime;
    this.driverCredit = driverCredit;
    this.driverCreditLoader = driverCreditLoader;
    this.driverDailytrips = driverDailytrips;
    this.driverFinancials = driverFinancials;
    this.driverMessagesList = driverMessagesList;
    this.driverMessagesView = driverMessagesView;
    this.driverPoints = driverPoints;
    this.driverPointsLoader = driverPointsLoader;
    this.endBreak = endBreak;
    this.getDriverAvailableTime = getDriverAvailableTime;
    this.getDriverBalance = getDriverBalance;
    this.getDriverDailytrips = getDriverDailytrips;
    this.getDriverFinancials = getDriverFinancials;
    this.getDriverPoints = getDriverPoints;
    this.logout = logout;
    this.nightOnOff = nightOnOff;
    this.notificationList = notificationList;
    this.selfTrip = selfTrip;
    this.settings = settings;
    this.takeBreak = takeBreak;
  }

  @NonNull
  public static DriverMenuListBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup root, boolean attachToRoot) {
    // Delegates with the default component; as with LayoutInflater, root may be null, and
    // attachToRoot true adds the inflated view to root, while false only lets root supply layout
    // parameters.
    return inflate(inflater, root, attachToRoot, DataBindingUtil.getDefaultComponent());
  }

  /**
   * This method receives the DataBindingComponent instance as type Object.
   */
  @NonNull
  @Deprecated
  public static DriverMenuListBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup root, boolean attachToRoot, @Nullable Object component) {
    // inflateInternal inflates the fixed driver_menu_list resource, so the result is always this
    // binding type or an error.
    return ViewDataBinding.<DriverMenuListBinding>inflateInternal(inflater, R.layout.driver_menu_list, root, attachToRoot, component);
  }

  @NonNull
  public static DriverMenuListBinding inflate(@NonNull LayoutInflater inflater) {
    // Inflates with no parent and without attaching, so the caller must add the binding's root
    // view to a view tree.
    return inflate(inflater, DataBindingUtil.getDefaultComponent());
  }

  /**
   * This method receives the DataBindingComponent instance as type Object.
   */
  @NonNull
  @Deprecated
  public static DriverMenuListBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable Object component) {
    return ViewDataBinding.<DriverMenuListBinding>inflateInternal(inflater, R.layout.driver_menu_list, null, false, component);
  }

  public static DriverMenuListBinding bind(@NonNull View view) {
    // For a view already inflated from driver_menu_list, using the default component.
    return bind(view, DataBindingUtil.getDefaultComponent());
  }

  /**
   * This method receives the DataBindingComponent instance as type Object.
   */
  @Deprecated
  public static DriverMenuListBinding bind(@NonNull View view, @Nullable Object component) {
    // Resolves through the registered mapper, which reads the view's tag to choose the class; the
    // cast expects that result to be a DriverMenuListBinding, and a missing or foreign tag makes
    // the mapper throw.
    return (DriverMenuListBinding)bind(component, view, R.layout.driver_menu_list);
  }
}
