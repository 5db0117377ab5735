package com.lorvitro.models;

/**
 * A reason the driver picked for cancelling: its row in the cancelReasons array and its text.
 */
public class CancelReason {
    private int id;
    private String text;

    public CancelReason(int id, String text) {
        this.id = id;
        this.text = text;
    }
}
