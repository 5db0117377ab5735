/*
 * Holds typed references to the views of the fragment_register_documents layout, so callers reach
 * them as fields instead of looking them up by id. Callers get an instance only through the static
 * inflate or bind methods. Each of these hands the layout resource to the ViewDataBinding base
 * class and gets back an instance whose constructor has filled these fields from the view tree.
 * The fields are final and set once, so each one points at the same view for the binding's whole
 * life.
 */
package com.lorvitro.roccab.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.databinding.DataBindingUtil;
import androidx.databinding.ViewDataBinding;

import com.lorvitro.roccab.R;

public abstract class FragmentRegisterDocumentsBinding extends ViewDataBinding {
  @NonNull
  public final TextView back;

  @NonNull
  public final TextView carInternalBtn;

  @NonNull
  public final TextView carLicenseBtn;

  @NonNull
  public final TextView driverIdlBtn;

  @NonNull
  public final TextView fName;

  @NonNull
  public final ImageView imgDriverId;

  @NonNull
  public final ImageView imgInternal;

  @NonNull
  public final ImageView imgPersonal;

  @NonNull
  public final ImageView imgVehiclelicense;

  /**
   * Root view of the layout; the implementation fills it from slot 0 of the mapped view array, not
   * from an id entry.
   */
  @NonNull
  public final LinearLayout layoutVerifyotp;

  @NonNull
  public final TextView next;

  @NonNull
  public final TextView personalBtn;

  /**
   * Each argument is stored unchanged, so callers must pass the views in exactly this order;
   * swapping two arguments of the same type, such as two TextViews, still compiles but puts the
   * wrong view in a field.
   */
  protected FragmentRegisterDocumentsBinding(Object _bindingComponent, View _root,
      int _localFieldCount, TextView back, TextView carInternalBtn, TextView carLicenseBtn,
      TextView driverIdlBtn, TextView fName, ImageView imgDriverId, ImageView imgInternal,
      ImageView imgPersonal, ImageView imgVehiclelicense, LinearLayout layoutVerifyotp,
      TextView next, TextView personalBtn) {
    // The base constructor runs first and records the binding component, the root view and the
    // count of observed fields (the implementation passes 0).
    super(_bindingComponent, _root, _localFieldCount);
    this.back = back;
    this.carInternalBtn = carInternalBtn;
    this.carLicenseBtn = carLicenseBtn;
    this.driverIdlBtn = driverIdlBtn;
    this.fName = fName;
    this.imgDriverId = imgDriverId;
    this.imgInternal = imgInternal;
    this.imgPersonal = imgPersonal;
    this.imgVehiclelicense = imgVehiclelicense;
    this.layoutVerifyotp = layoutVerifyotp;
    this.next = next;
    this.personalBtn = personalBtn;
  }

  /**
   * Fills in the default binding component from DataBindingUtil and hands over to the
   * four-argument overload.
   */
  @NonNull
  public static FragmentRegisterDocumentsBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup root, boolean attachToRoot) {
    return inflate(inflater, root, attachToRoot, DataBindingUtil.getDefaultComponent());
  }

  /**
   * Inflates fragment_register_documents. As with LayoutInflater, when attachToRoot is false, root
   * only supplies layout parameters and the new view is not added to it.
   */
  @NonNull
  @Deprecated
  public static FragmentRegisterDocumentsBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup root, boolean attachToRoot, @Nullable Object component) {
    return ViewDataBinding.<FragmentRegisterDocumentsBinding>inflateInternal(inflater, R.layout.fragment_register_documents, root, attachToRoot, component);
  }

  @NonNull
  public static FragmentRegisterDocumentsBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, DataBindingUtil.getDefaultComponent());
  }

  /**
   * Inflates with a null parent and attachToRoot false, so the returned root view has no parent;
   * the caller must add it to a hierarchy.
   */
  @NonNull
  @Deprecated
  public static FragmentRegisterDocumentsBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable Object component) {
    return ViewDataBinding.<FragmentRegisterDocumentsBinding>inflateInternal(inflater, R.layout.fragment_register_documents, null, false, component);
  }

  public static FragmentRegisterDocumentsBinding bind(@NonNull View view) {
    return bind(view, DataBindingUtil.getDefaultComponent());
  }

  /**
   * Wraps a view already inflated from fragment_register_documents; the base bind returns a
   * ViewDataBinding, which is cast to this type here.
   */
  @Deprecated
  public static FragmentRegisterDocumentsBinding bind(@NonNull View view,
      @Nullable Object component) {
    return (FragmentRegisterDocumentsBinding)bind(component, view, R.layout.fragment_register_documents);
  }
}
