package com.lorvitro.models;

/**
 * A vehicle type of the sign-up form. Id 0 is the prompt entry, which counts as no choice.
 */
public class ServiceType {
    private String name;
    private int id;

    public ServiceType(String name, int id) {
        this.name = name;
        this.id = id;
    }

    public String getName() {
        return name;
    }

    public boolean isEmpty() {
        return id == 0;
    }

    @Override
    public String toString() {
        return name;
    }
}
