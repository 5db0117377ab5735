/*
 * Integer ids naming bindable properties; zero stands for all properties.
 */
package com.lorvitro.roccab;

public class BR {
  public static final int _all = 0;

  public static final int dailyDriverReport = 1;

  public static final int ShowDatePickerDialog = 2;

  public static final int loginData = 3;
}
