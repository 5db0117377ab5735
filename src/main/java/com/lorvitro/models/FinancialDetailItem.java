/*
 * Immutable record of one transaction: the constructor sets all five fields and only getters
 * follow, so a changed entry must be built anew.
 */
package com.lorvitro.models;

/**
 * One financial transaction of the driver: a negative amount is a debit.
 */
public class FinancialDetailItem {
    private String desc;
    /**
     * Kept as a double, so summing amounts can show binary rounding, for example 0.1 + 0.2 gives
     * 0.30000000000000004.
     */
    private double amount;
    private String time;
    private String bookingId;
    private String notes;

    public FinancialDetailItem(String desc, double amount, String time, String bookingId, String notes) {
        this.desc = desc;
        this.amount = amount;
        this.time = time;
        this.bookingId = bookingId;
        this.notes = notes;
    }

    public String getDesc() {
        return desc;
    }

    public double getAmount() {
        return amount;
    }

    public String getTime() {
        return time;
    }

    public String getBookingId() {
        return bookingId;
    }

    public String getNotes() {
        return notes;
    }
}
