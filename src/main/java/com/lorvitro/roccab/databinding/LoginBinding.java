/*
 * Holds the login screen's views, including the username, password and IMEI fields, the
 * remember-login checkbox, buttons and labels. It also holds an optional LoginData variable kept
 * in mLoginData. A subclass supplies the views to the constructor and implements setLoginData. No
 * inflate method is declared here, so an instance comes from a subclass constructor.
 */
package com.lorvitro.roccab.databinding;

import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.view.View;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.databinding.ViewDataBinding;

import com.lorvitro.models.LoginData;

public abstract class LoginBinding extends ViewDataBinding {
  @NonNull
  public final EditText ImeiNumber;

  @NonNull
  public final ImageView car1;

  @NonNull
  public final Button downloadMaps;

  @NonNull
  public final TextView enableLogin;

  @NonNull
  public final EditText etpassword;

  @NonNull
  public final EditText etusername;

  @NonNull
  public final TextView register;

  @NonNull
  public final CheckBox remeberLogin;

  @NonNull
  public final TextView remeberLoginText;

  @NonNull
  public final Button signbtn;

  @NonNull
  public final TextView versionCode;

  /**
   * This stays null until setLoginData stores a value. Nothing in this class reads it.
   */
  @Nullable
  protected LoginData mLoginData;

  /**
   * Parameters are in character order of field name: ImeiNumber comes first because an uppercase
   * letter sorts before lowercase ones, followed by car1 and downloadMaps. A subclass must pass
   * the views in that order.
   */
  protected LoginBinding(Object _bindingComponent, View _root, int _localFieldCount, EditText ImeiNumber, ImageView car1, Button downloadMaps, TextView enableLogin, EditText etpassword, EditText etusername, TextView register, CheckBox remeberLogin, TextView remeberLoginText, Button signbtn, TextView versionCode) {
    super(_bindingComponent, _root, _localFieldCount);
    this.ImeiNumber = ImeiNumber;
    this.car1 = car1;
    this.downloadMaps = downloadMaps;
    this.enableLogin = enableLogin;
    this.etpassword = etpassword;
    this.etusername = etusername;
    this.register = register;
    this.remeberLogin = remeberLogin;
    this.remeberLoginText = remeberLoginText;
    this.signbtn = signbtn;
    this.versionCode = versionCode;
  }

  /**
   * Subclasses implement this. It can be called directly or reached through setVariable with the
   * loginData id.
   */
  public abstract void setLoginData(@Nullable LoginData loginData);
}
