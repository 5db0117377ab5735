/*
 * Holds typed references to the fragment_settings views: four Switch toggles, the driver and car
 * TextViews, a driver-id ImageView, and save and close TextViews. A subclass passes the views to
 * the protected constructor, which keeps them in final fields. The static inflate method creates
 * the binding from the layout, unattached and with the default binding component.
 */
package com.lorvitro.roccab.databinding;

import android.support.annotation.NonNull;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.Switch;
import android.widget.TextView;

import androidx.databinding.DataBindingUtil;
import androidx.databinding.ViewDataBinding;

import com.lorvitro.roccab.R;

public abstract class FragmentSettingsBinding extends ViewDataBinding {
  @NonNull
  public final Switch animateMap;

  @NonNull
  public final TextView carNumber;

  @NonNull
  public final TextView carType;

  @NonNull
  public final TextView close;

  @NonNull
  public final TextView driverId;

  @NonNull
  public final TextView driverMobile;

  @NonNull
  public final TextView driverName;

  @NonNull
  public final ImageView imgDriverId;

  @NonNull
  public final Switch layoutOrientation;

  @NonNull
  public final Switch nightMode;

  @NonNull
  public final TextView save;

  @NonNull
  public final Switch showOverApps;

  /**
   * Parameters follow alphabetical field order rather than layout order, so a caller must put each
   * view in its position. Because all twelve fields are final, a view cannot be replaced once the
   * binding exists.
   */
  protected FragmentSettingsBinding(Object _bindingComponent, View _root, int _localFieldCount, Switch animateMap, TextView carNumber, TextView carType, TextView close, TextView driverId, TextView driverMobile, TextView driverName, ImageView imgDriverId, Switch layoutOrientation, Switch nightMode, TextView save, Switch showOverApps) {
    super(_bindingComponent, _root, _localFieldCount);
    this.animateMap = animateMap;
    this.carNumber = carNumber;
    this.carType = carType;
    this.close = close;
    this.driverId = driverId;
    this.driverMobile = driverMobile;
    this.driverName = driverName;
    this.imgDriverId = imgDriverId;
    this.layoutOrientation = layoutOrientation;
    this.nightMode = nightMode;
    this.save = save;
    this.showOverApps = showOverApps;
  }

  /**
   * Inflates without a parent, with the default DataBindingComponent.
   */
  @NonNull
  public static FragmentSettingsBinding inflate(@NonNull LayoutInflater inflater) {
    // The root is not attached to any parent, so the caller must add getRoot() to a container.
    // getDefaultComponent() supplies whatever component was set globally through DataBindingUtil.
    return ViewDataBinding.<FragmentSettingsBinding>inflateInternal(inflater, R.layout.fragment_settings, null, false, DataBindingUtil.getDefaultComponent());
  }
}
