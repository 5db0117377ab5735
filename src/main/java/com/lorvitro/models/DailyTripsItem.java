/*
 * Holds one trip row as strings. Most getters return fields unchanged. getWaitingTime and
 * getDuration convert "h:m:s" text into whole minutes followed by the literal suffix " د".
 * getDistance parses the distance into a Double, writes the normalised text back into the field
 * and appends " كم".
 */
package com.lorvitro.models;

public class DailyTripsItem {
    private String bookingId;
    private String date;
    private String from;
    private String to;
    private String amount;
    private String discount;
    private String distance;
    private String duration;
    private String paymentMethod;
    private String orderPayment;
    private String waitingTime;
    private String status;

    public void setWaitingTime(String waitingTime) {
        this.waitingTime = waitingTime;
    }

    public void setStatus(String status) {
        this.status = status;
    }

    /**
     * Each part is parsed on its own, and a missing or non-numeric part counts as 0. Seconds are
     * integer-divided by 60, so under a minute adds nothing. Example: "01:25:40" gives 60 + 25 + 0
     * = 85, returned as "85 د". A null waitingTime throws on split, outside the try blocks.
     */
    public String getWaitingTime() {
        String[] wTime = waitingTime.split(":");
        Integer hour = 0, min = 0, sec = 0;
        try {
            // With fewer than three parts, wTime[2] throws ArrayIndexOutOfBoundsException, which
            // is caught, so "25" alone yields hour = 25 * 60.
            sec = (Integer.parseInt(wTime[2]) / 60);
        } catch (Exception e) {
        }
        try {
            min = Integer.parseInt(wTime[1]);
        } catch (Exception e) {
        }
        try {
            hour = Integer.parseInt(wTime[0]) * 60;
        } catch (Exception e) {
        }
        return Math.round((hour + min + sec)) + " د";
    }

    public String getStatus() {
        return status;
    }

    public String getBookingId() {
        return bookingId;
    }

    public String getDate() {
        return date;
    }

    public String getFrom() {
        return from;
    }

    public String getTo() {
        return to;
    }

    public String getDiscount() {
        return discount;
    }

    /**
     * A null or unparsable distance is caught and becomes 0.0.
     */
    public String getDistance() {
        Double kms = 0.0;
        try {
            kms = Double.parseDouble(distance);
        } catch (Exception e) {
        }
        // The field is overwritten with the normalised text. "3" becomes "3.0" on the first call,
        // and unparsable text is replaced by "0.0" for every later call.
        distance = kms.toString();
        return distance + " كم";
    }

    /**
     * Same conversion as getWaitingTime: "0:7:59" gives 0 + 7 + 0 = 7, returned as "7 د".
     */
    public String getDuration() {
        String[] wTime = duration.split(":");
        Integer hour = 0, min = 0, sec = 0;
        try {
            sec = (Integer.parseInt(wTime[2]) / 60);
        } catch (Exception e) {
        }
        try {
            min = Integer.parseInt(wTime[1]);
        } catch (Exception e) {
        }
        try {
            hour = Integer.parseInt(wTime[0]) * 60;
        } catch (Exception e) {
        }
        return Math.round((hour + min + sec)) + " د";
    }

    public String getPaymentMethod() {
        return paymentMethod;
    }

    public String getOrderPayment() {
        return orderPayment;
    }

    public void setBookingId(String bookingId) {
        this.bookingId = bookingId;
    }

    public void setDate(String date) {
        this.date = date;
    }

    public void setFrom(String from) {
        this.from = from;
    }

    public void setTo(String to) {
        this.to = to;
    }

    public void setAmount(String amount) {
        this.amount = amount;
    }

    public void setDiscount(String discount) {
        this.discount = discount;
    }

    public void setDistance(String distance) {
        this.distance = distance;
    }

    public void setDuration(String duration) {
        this.duration = duration;
    }

    public void setPaymentMethod(String paymentMethod) {
        this.paymentMethod = paymentMethod;
    }

    public void setOrderPayment(String orderPayment) {
        this.orderPayment = orderPayment;
    }

    public String getAmount() {
        return amount;
    }

}
