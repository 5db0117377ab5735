/*
 * Holds typed references to the views of the fragment_register_vehicleinfo layout: four
 * SearchableSpinner pickers, a plate EditText, two radio buttons, and back and next TextViews. A
 * subclass hands the views to the protected constructor, which keeps each one in a final field.
 * The static inflate method builds the binding from the layout with no parent and the default
 * binding component.
 */
package com.lorvitro.roccab.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.widget.EditText;
import android.widget.RadioButton;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.databinding.DataBindingUtil;
import androidx.databinding.ViewDataBinding;

import com.lorvitro.roccab.R;

import gr.escsoft.michaelprimez.searchablespinner.SearchableSpinner;

public abstract class FragmentRegisterVehicleinfoBinding extends ViewDataBinding {
  @NonNull
  public final TextView back;

  @NonNull
  public final SearchableSpinner color;

  @NonNull
  public final SearchableSpinner make;

  @NonNull
  public final SearchableSpinner model;

  @NonNull
  public final TextView next;

  @NonNull
  public final EditText plate;

  @NonNull
  public final RadioButton radioPrivate;

  @NonNull
  public final RadioButton radioTaxi;

  @NonNull
  public final SearchableSpinner year;

  /**
   * Parameters come in alphabetical order of field name, not layout order, so a subclass must pass
   * each view in the matching position. _localFieldCount goes to ViewDataBinding unchanged.
   */
  protected FragmentRegisterVehicleinfoBinding(Object _bindingComponent, View _root, int _localFieldCount, TextView back, SearchableSpinner color, SearchableSpinner make, SearchableSpinner model, TextView next, EditText plate, RadioButton radioPrivate, RadioButton radioTaxi, SearchableSpinner year) {
    super(_bindingComponent, _root, _localFieldCount);
    this.back = back;
    this.color = color;
    this.make = make;
    this.model = model;
    this.next = next;
    this.plate = plate;
    this.radioPrivate = radioPrivate;
    this.radioTaxi = radioTaxi;
    this.year = year;
  }

  /**
   * Inflates without a parent, with the default DataBindingComponent.
   */
  @NonNull
  public static FragmentRegisterVehicleinfoBinding inflate(@NonNull LayoutInflater inflater) {
    // A null parent with attach set to false leaves the root unattached, so the caller adds
    // getRoot() to a container itself.
    return ViewDataBinding.<FragmentRegisterVehicleinfoBinding>inflateInternal(inflater, R.layout.fragment_register_vehicleinfo, null, false, DataBindingUtil.getDefaultComponent());
  }
}
