/*
 * Mutable holder for one stop, filled and read through plain setters and getters that check no
 * value. Pickup and drop each keep both address text and a latitude and longitude pair.
 */
package com.lorvitro.models;

/**
 * A stop of a route trip, as getRouteStation returns it. Status "p" means the pickup is next,
 * any other status the drop; arrivalMessageSent is kept on this device only.
 */
public class RouteStation {
    private String name;
    private String pickupAddress;
    private String dropAddress;
    private String mobile;
    /**
     * Coordinates are stored as text, so code that measures distance must parse them first:
     * Double.parseDouble("31.9") gives 31.9, while a blank or non-numeric value throws
     * NumberFormatException there.
     */
    private String pickup_lat;
    private String pickup_long;
    private String drop_lat;
    private String drop_long;
    private String id;
    private String bookingId;
    private String status;
    private String type;
    /**
     * A new instance starts at false, so no arrival message counts as sent until
     * setArrivalMessageSent(true) is called.
     */
    private boolean arrivalMessageSent;

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public String getPickupAddress() {
        return pickupAddress;
    }

    public void setPickupAddress(String pickupAddress) {
        this.pickupAddress = pickupAddress;
    }

    public String getDropAddress() {
        return dropAddress;
    }

    public void setDropAddress(String dropAddress) {
        this.dropAddress = dropAddress;
    }

    public String getMobile() {
        return mobile;
    }

    public void setMobile(String mobile) {
        this.mobile = mobile;
    }

    public String getPickup_lat() {
        return pickup_lat;
    }

    public void setPickup_lat(String pickup_lat) {
        this.pickup_lat = pickup_lat;
    }

    public String getPickup_long() {
        return pickup_long;
    }

    public void setPickup_long(String pickup_long) {
        this.pickup_long = pickup_long;
    }

    public String getDrop_lat() {
        return drop_lat;
    }

    public void setDrop_lat(String drop_lat) {
        this.drop_lat = drop_lat;
    }

    public String getDrop_long() {
        return drop_long;
    }

    public void setDrop_long(String drop_long) {
        this.drop_long = drop_long;
    }

    public String getId() {
        return id;
    }

    public void setId(String id) {
        this.id = id;
    }

    public void setBookingId(String bookingId) {
        this.bookingId = bookingId;
    }

    /**
     * Returns null when the status was never set. A test written as "p".equals(getStatus()) then
     * gives false, which chooses the drop.
     */
    public String getStatus() {
        return status;
    }

    public void setStatus(String status) {
        this.status = status;
    }

    public String getType() {
        return type;
    }

    public void setType(String type) {
        this.type = type;
    }

    public boolean isArrivalMessageSent() {
        return arrivalMessageSent;
    }

    /**
     * A stop built anew starts at false again, so the flag lasts only as long as this object does.
     */
    public void setArrivalMessageSent(boolean arrivalMessageSent) {
        this.arrivalMessageSent = arrivalMessageSent;
    }
}
