/*
 * Holds typed handles to the four id-bearing views of the customer top-up layout: two text inputs,
 * an add button and a close label. The subclass finds the views and hands them to the protected
 * constructor, which fills the public final fields once. The layout declares no variables, so
 * nothing must be set before the binding is used.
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

public abstract class FragmentCustomerTopupBinding extends ViewDataBinding {
  @NonNull
  public final Button add;

  @NonNull
  public final TextView close;

  @NonNull
  public final EditText customerNumber;

  @NonNull
  public final EditText topupAmount;

  protected FragmentCustomerTopupBinding(Object _bindingComponent, View _root, int _localFieldCount, Button add, TextView close, EditText customerNumber, EditText topupAmount) {
    super(_bindingComponent, _root, _localFieldCount);
    this.add = add;
    this.close = close;
    this.customerNumber = customerNumber;
    this.topupAmount = topupAmount;
  }

  /**
   * Inflates without a parent, with the default DataBindingComponent.
   */
  @NonNull
  public static FragmentCustomerTopupBinding inflate(@NonNull LayoutInflater inflater) {
    // A null parent with attach set to false leaves the caller to place the returned root.
    return ViewDataBinding.<FragmentCustomerTopupBinding>inflateInternal(inflater, R.layout.fragment_customer_topup, null, false, DataBindingUtil.getDefaultComponent());
  }
}
