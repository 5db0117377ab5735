/*
 * Holds typed references to the views of the fragment_register_driverinfo layout: text inputs, two
 * gender radio buttons, three Spinners and two SearchableSpinners from the searchablespinner
 * library. Callers get an instance only through the static inflate or bind methods. Each passes
 * the layout resource to the ViewDataBinding base class, whose resulting instance fills these
 * final fields once in the constructor. The fields mirror the layout's ids, so renaming an id in
 * the layout changes the matching field and its constructor parameter.
 */
package com.lorvitro.roccab.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.RadioButton;
import android.widget.Spinner;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.databinding.DataBindingUtil;
import androidx.databinding.ViewDataBinding;

import com.lorvitro.roccab.R;

import gr.escsoft.michaelprimez.searchablespinner.SearchableSpinner;

public abstract class FragmentRegisterDriverinfoBinding extends ViewDataBinding {
  /**
   * AreaSpinner and CitySpinner keep the capitalised names of their layout ids, so they read like
   * type names but are instance fields.
   */
  @NonNull
  public final SearchableSpinner AreaSpinner;

  @NonNull
  public final SearchableSpinner CitySpinner;

  @NonNull
  public final TextView back;

  @NonNull
  public final Spinner day;

  @NonNull
  public final LinearLayout driverBt;

  /**
   * fName is a TextView and fname below is an EditText; the two names differ only by case and
   * refer to different views.
   */
  @NonNull
  public final TextView fName;

  @NonNull
  public final EditText fname;

  @NonNull
  public final EditText idno;

  /**
   * Root of the layout, filled from slot 0 of the mapped view array rather than from an id entry.
   */
  @NonNull
  public final LinearLayout layoutVerifyotp;

  @NonNull
  public final EditText lname;

  @NonNull
  public final LinearLayout mobileBlock;

  @NonNull
  public final Spinner month;

  @NonNull
  public final TextView next;

  /**
   * radioFemale and radioMale are separate fields; which one is checked must be read from each
   * button.
   */
  @NonNull
  public final RadioButton radioFemale;

  @NonNull
  public final RadioButton radioMale;

  @NonNull
  public final Spinner year;

  /**
   * Sixteen views are stored in parameter order. Passing two same-typed views in swapped
   * positions, such as radioFemale and radioMale, compiles but binds each field to the other
   * button.
   */
  protected FragmentRegisterDriverinfoBinding(Object _bindingComponent, View _root,
      int _localFieldCount, SearchableSpinner AreaSpinner, SearchableSpinner CitySpinner,
      TextView back, Spinner day, LinearLayout driverBt, TextView fName, EditText fname,
      EditText idno, LinearLayout layoutVerifyotp, EditText lname, LinearLayout mobileBlock,
      Spinner month, TextView next, RadioButton radioFemale, RadioButton radioMale, Spinner year) {
    // The base constructor must run before the fields are set; it records the component, the root
    // and the observed-field count (0 from the implementation).
    super(_bindingComponent, _root, _localFieldCount);
    this.AreaSpinner = AreaSpinner;
    this.CitySpinner = CitySpinner;
    this.back = back;
    this.day = day;
    this.driverBt = driverBt;
    this.fName = fName;
    this.fname = fname;
    this.idno = idno;
    this.layoutVerifyotp = layoutVerifyotp;
    this.lname = lname;
    this.mobileBlock = mobileBlock;
    this.month = month;
    this.next = next;
    this.radioFemale = radioFemale;
    this.radioMale = radioMale;
    this.year = year;
  }

  /**
   * Adds the default DataBindingUtil component and hands over to the four-argument overload.
   */
  @NonNull
  public static FragmentRegisterDriverinfoBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup root, boolean attachToRoot) {
    return inflate(inflater, root, attachToRoot, DataBindingUtil.getDefaultComponent());
  }

  @NonNull
  @Deprecated
  public static FragmentRegisterDriverinfoBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup root, boolean attachToRoot, @Nullable Object component) {
    // Inflates fragment_register_driverinfo; when attachToRoot is false, root only supplies layout
    // parameters and the view is not added to it.
    return ViewDataBinding.<FragmentRegisterDriverinfoBinding>inflateInternal(inflater, R.layout.fragment_register_driverinfo, root, attachToRoot, component);
  }

  @NonNull
  public static FragmentRegisterDriverinfoBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, DataBindingUtil.getDefaultComponent());
  }

  @NonNull
  @Deprecated
  public static FragmentRegisterDriverinfoBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable Object component) {
    // Uses a null parent with attachToRoot false, so the caller must place the returned root view
    // into a hierarchy itself.
    return ViewDataBinding.<FragmentRegisterDriverinfoBinding>inflateInternal(inflater, R.layout.fragment_register_driverinfo, null, false, component);
  }

  public static FragmentRegisterDriverinfoBinding bind(@NonNull View view) {
    return bind(view, DataBindingUtil.getDefaultComponent());
  }

  @Deprecated
  public static FragmentRegisterDriverinfoBinding bind(@NonNull View view,
      @Nullable Object component) {
    // Binds a view already inflated from fragment_register_driverinfo and casts the base result to
    // this type.
    return (FragmentRegisterDriverinfoBinding)bind(component, view, R.layout.fragment_register_driverinfo);
  }
}
