/*
 * Exposes the add-credit coupon layout's add button, close text and coupon input as final typed
 * fields. A subclass fills them from the inflated view tree through the protected constructor.
 */
package com.lorvitro.roccab.databinding;

import android.support.annotation.NonNull;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.TextView;

import androidx.databinding.DataBindingUtil;
import androidx.databinding.ViewDataBinding;

import com.lorvitro.roccab.R;

public abstract class FragmentAddcreditCouponBinding extends ViewDataBinding {
  @NonNull
  public final Button add;

  @NonNull
  public final TextView close;

  @NonNull
  public final EditText couponText;

  protected FragmentAddcreditCouponBinding(Object _bindingComponent, View _root, int _localFieldCount, Button add, TextView close, EditText couponText) {
    super(_bindingComponent, _root, _localFieldCount);
    this.add = add;
    this.close = close;
    this.couponText = couponText;
  }

  /**
   * Inflates without a parent, with the default DataBindingComponent.
   */
  @NonNull
  public static FragmentAddcreditCouponBinding inflate(@NonNull LayoutInflater inflater) {
    // With a null parent and attachToParent false, the caller must place the returned root itself,
    // for example by returning getRoot() from onCreateView.
    return ViewDataBinding.<FragmentAddcreditCouponBinding>inflateInternal(inflater, R.layout.fragment_addcredit_coupon, null, false, DataBindingUtil.getDefaultComponent());
  }
}
