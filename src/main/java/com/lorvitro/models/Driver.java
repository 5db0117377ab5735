package com.lorvitro.models;

/**
 * A row of the drivers table: a driver who may use this car.
 */
public class Driver {
    private String name;
    private String mobile;

    public Driver(String name, String mobile) {
        this.name = name;
        this.mobile = mobile;
    }

    public String getName() {
        return name;
    }

    public String getMobile() {
        return mobile;
    }
}
