/*
 * Declares typed handles for the notification list layout: a clear label, a close label and a
 * RecyclerView. The protected constructor fills them once from views the subclass finds. No
 * variables are declared, so the binding is ready to use as soon as it is inflated.
 */
package com.lorvitro.roccab.databinding;

import android.support.annotation.NonNull;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.TextView;

import androidx.databinding.DataBindingUtil;
import androidx.databinding.ViewDataBinding;

import com.lorvitro.roccab.R;

public abstract class FragmentNotificationListBinding extends ViewDataBinding {
  @NonNull
  public final TextView clear;

  @NonNull
  public final TextView closeNotificationList;

  @NonNull
  public final RecyclerView notificationsList;

  protected FragmentNotificationListBinding(Object _bindingComponent, View _root, int _localFieldCount, TextView clear, TextView closeNotificationList, RecyclerView notificationsList) {
    super(_bindingComponent, _root, _localFieldCount);
    this.clear = clear;
    this.closeNotificationList = closeNotificationList;
    this.notificationsList = notificationsList;
  }

  /**
   * Inflates without a parent, with the default DataBindingComponent.
   */
  @NonNull
  public static FragmentNotificationListBinding inflate(@NonNull LayoutInflater inflater) {
    // Attach is false with a null parent, so the caller must place the returned root.
    return ViewDataBinding.<FragmentNotificationListBinding>inflateInternal(inflater, R.layout.fragment_notification_list, null, false, DataBindingUtil.getDefaultComponent());
  }
}
