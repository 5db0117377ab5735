/*
 * Holds typed references to the views of the fragment_register_otp layout: four single EditTexts
 * otpET1 to otpET4, a TextView etOtp, and back and next controls. Callers get instances only from
 * the static inflate or bind methods. Each passes the layout resource to the ViewDataBinding base
 * class, whose resulting instance sets these final fields once in the constructor. Forms without a
 * component use the DataBindingUtil default.
 */
package com.lorvitro.roccab.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.databinding.DataBindingUtil;
import androidx.databinding.ViewDataBinding;

import com.lorvitro.roccab.R;

public abstract class FragmentRegisterOtpBinding extends ViewDataBinding {
  @NonNull
  public final TextView back;

  /**
   * Despite its prefix, etOtp is declared as a TextView, not an EditText; the four entry boxes are
   * otpET1 to otpET4.
   */
  @NonNull
  public final TextView etOtp;

  @NonNull
  public final TextView fName;

  /**
   * Root view, filled from slot 0 of the mapped array.
   */
  @NonNull
  public final LinearLayout layoutVerifyotp;

  @NonNull
  public final LinearLayout loginInputs;

  @NonNull
  public final TextView next;

  @NonNull
  public final EditText otpET1;

  @NonNull
  public final EditText otpET2;

  @NonNull
  public final EditText otpET3;

  @NonNull
  public final EditText otpET4;

  /**
   * The four EditTexts share a type, so swapping any two arguments compiles but reorders the boxes
   * the fields point to.
   */
  protected FragmentRegisterOtpBinding(Object _bindingComponent, View _root, int _localFieldCount,
      TextView back, TextView etOtp, TextView fName, LinearLayout layoutVerifyotp,
      LinearLayout loginInputs, TextView next, EditText otpET1, EditText otpET2, EditText otpET3,
      EditText otpET4) {
    // The base constructor records the component, the root and the observed-field count before the
    // fields are assigned.
    super(_bindingComponent, _root, _localFieldCount);
    this.back = back;
    this.etOtp = etOtp;
    this.fName = fName;
    this.layoutVerifyotp = layoutVerifyotp;
    this.loginInputs = loginInputs;
    this.next = next;
    this.otpET1 = otpET1;
    this.otpET2 = otpET2;
    this.otpET3 = otpET3;
    this.otpET4 = otpET4;
  }

  @NonNull
  public static FragmentRegisterOtpBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup root, boolean attachToRoot) {
    return inflate(inflater, root, attachToRoot, DataBindingUtil.getDefaultComponent());
  }

  @NonNull
  @Deprecated
  public static FragmentRegisterOtpBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup root, boolean attachToRoot, @Nullable Object component) {
    // When attachToRoot is false, root only supplies layout parameters and is not given the new
    // view.
    return ViewDataBinding.<FragmentRegisterOtpBinding>inflateInternal(inflater, R.layout.fragment_register_otp, root, attachToRoot, component);
  }

  @NonNull
  public static FragmentRegisterOtpBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, DataBindingUtil.getDefaultComponent());
  }

  @NonNull
  @Deprecated
  public static FragmentRegisterOtpBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable Object component) {
    // Inflates with no parent, leaving the caller to attach the root view.
    return ViewDataBinding.<FragmentRegisterOtpBinding>inflateInternal(inflater, R.layout.fragment_register_otp, null, false, component);
  }

  public static FragmentRegisterOtpBinding bind(@NonNull View view) {
    return bind(view, DataBindingUtil.getDefaultComponent());
  }

  @Deprecated
  public static FragmentRegisterOtpBinding bind(@NonNull View view, @Nullable Object component) {
    // Binds an existing fragment_register_otp view and casts the base result to this type.
    return (FragmentRegisterOtpBinding)bind(component, view, R.layout.fragment_register_otp);
  }
}
