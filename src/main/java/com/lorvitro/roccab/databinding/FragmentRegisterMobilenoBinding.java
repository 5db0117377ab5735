/*
 * Holds typed references to the views of the fragment_register_mobileno layout: a country code
 * picker with flag, code text and arrow, a mobile number field, and back and next controls.
 * Callers get an instance only through the static inflate or bind methods. Each passes the layout
 * resource to the ViewDataBinding base class, whose resulting instance sets these final fields
 * once in the constructor. The two-argument bind and inflate forms add the default DataBindingUtil
 * component, and the forms without a parent inflate detached from any view group.
 */
package com.lorvitro.roccab.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.databinding.DataBindingUtil;
import androidx.databinding.ViewDataBinding;

import com.lorvitro.roccab.R;

public abstract class FragmentRegisterMobilenoBinding extends ViewDataBinding {
  @NonNull
  public final TextView back;

  @NonNull
  public final TextView countryCode;

  /**
   * Container LinearLayout of the picker; countryFlag, countryCode and downToggleArrow are
   * separate fields, not reached through this view.
   */
  @NonNull
  public final LinearLayout countryCodePicker;

  @NonNull
  public final ImageView countryFlag;

  @NonNull
  public final ImageView downToggleArrow;

  @NonNull
  public final TextView fName;

  /**
   * Root of the layout, taken from slot 0 of the mapped array rather than an id entry.
   */
  @NonNull
  public final LinearLayout layoutVerifyotp;

  @NonNull
  public final LinearLayout mobileBlock;

  @NonNull
  public final EditText mobileno;

  @NonNull
  public final TextView next;

  /**
   * Views are stored in this parameter order; swapping same-typed arguments, such as back and
   * next, still compiles but binds the wrong view.
   */
  protected FragmentRegisterMobilenoBinding(Object _bindingComponent, View _root,
      int _localFieldCount, TextView back, TextView countryCode, LinearLayout countryCodePicker,
      ImageView countryFlag, ImageView downToggleArrow, TextView fName, LinearLayout layoutVerifyotp,
      LinearLayout mobileBlock, EditText mobileno, TextView next) {
    // The base constructor runs first and records the component, the root and the observed-field
    // count.
    super(_bindingComponent, _root, _localFieldCount);
    this.back = back;
    this.countryCode = countryCode;
    this.countryCodePicker = countryCodePicker;
    this.countryFlag = countryFlag;
    this.downToggleArrow = downToggleArrow;
    this.fName = fName;
    this.layoutVerifyotp = layoutVerifyotp;
    this.mobileBlock = mobileBlock;
    this.mobileno = mobileno;
    this.next = next;
  }

  @NonNull
  public static FragmentRegisterMobilenoBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup root, boolean attachToRoot) {
    // Delegates with the default binding component.
    return inflate(inflater, root, attachToRoot, DataBindingUtil.getDefaultComponent());
  }

  @NonNull
  @Deprecated
  public static FragmentRegisterMobilenoBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup root, boolean attachToRoot, @Nullable Object component) {
    // When attachToRoot is false, root only supplies layout parameters and the inflated view is
    // not added to it.
    return ViewDataBinding.<FragmentRegisterMobilenoBinding>inflateInternal(inflater, R.layout.fragment_register_mobileno, root, attachToRoot, component);
  }

  @NonNull
  public static FragmentRegisterMobilenoBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, DataBindingUtil.getDefaultComponent());
  }

  @NonNull
  @Deprecated
  public static FragmentRegisterMobilenoBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable Object component) {
    // Parent is null and attachToRoot false, so the caller attaches the returned root view.
    return ViewDataBinding.<FragmentRegisterMobilenoBinding>inflateInternal(inflater, R.layout.fragment_register_mobileno, null, false, component);
  }

  public static FragmentRegisterMobilenoBinding bind(@NonNull View view) {
    return bind(view, DataBindingUtil.getDefaultComponent());
  }

  @Deprecated
  public static FragmentRegisterMobilenoBinding bind(@NonNull View view,
      @Nullable Object component) {
    // Wraps a view already inflated from fragment_register_mobileno and casts the base result to
    // this type.
    return (FragmentRegisterMobilenoBinding)bind(component, view, R.layout.fragment_register_mobileno);
  }
}
