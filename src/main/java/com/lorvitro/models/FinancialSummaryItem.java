package com.lorvitro.models;

/**
 * The day's total of one payment type: a negative amount is a debit.
 */
public class FinancialSummaryItem {
    private String desc;
    private double amount;

    public FinancialSummaryItem(String desc, double amount) {
        this.desc = desc;
        this.amount = amount;
    }

    public String getDesc() {
        return desc;
    }

    public double getAmount() {
        return amount;
    }
}
