/*
 * Holds the four TextViews of the fragment_wallet layout: back, coupon, payment channels and
 * wallet amount, each set once through the protected constructor. inflate creates the binding from
 * the layout without attaching it to a parent.
 */
package com.lorvitro.roccab.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.databinding.DataBindingUtil;
import androidx.databinding.ViewDataBinding;

import com.lorvitro.roccab.R;

public abstract class FragmentWalletBinding extends ViewDataBinding {
  @NonNull
  public final TextView back;

  @NonNull
  public final TextView coupon;

  @NonNull
  public final TextView paymentChannels;

  @NonNull
  public final TextView walletAmount;

  /**
   * Arguments follow alphabetical field order, so the subclass passes slots 4, 3, 2 and 1 in that
   * sequence.
   */
  protected FragmentWalletBinding(Object _bindingComponent, View _root, int _localFieldCount, TextView back, TextView coupon, TextView paymentChannels, TextView walletAmount) {
    super(_bindingComponent, _root, _localFieldCount);
    this.back = back;
    this.coupon = coupon;
    this.paymentChannels = paymentChannels;
    this.walletAmount = walletAmount;
  }

  /**
   * Inflates without a parent, with the default DataBindingComponent.
   */
  @NonNull
  public static FragmentWalletBinding inflate(@NonNull LayoutInflater inflater) {
    // The caller must attach getRoot() to a container, because no parent is given here.
    return ViewDataBinding.<FragmentWalletBinding>inflateInternal(inflater, R.layout.fragment_wallet, null, false, DataBindingUtil.getDefaultComponent());
  }
}
