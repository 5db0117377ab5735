/*
 * Declares two no-argument callbacks for an implementing screen to supply.
 */
package com.lorvitro.interfaces;

public interface ShowDatePickerDialog {
    void ShowDatePickerDialog();
    void GetDailyBookingRequest();
}
