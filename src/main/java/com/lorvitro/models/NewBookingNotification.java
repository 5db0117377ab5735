package com.lorvitro.models;

/**
 * Tells the home screen that a booking was pushed, so it fetches the booking's details.
 */
public class NewBookingNotification {
    private String bookingId;

    public String getBookingId() {
        return bookingId;
    }

    public void setBookingId(String bookingId) {
        this.bookingId = bookingId;
    }
}
