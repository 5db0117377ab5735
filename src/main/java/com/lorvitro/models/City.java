package com.lorvitro.models;

/**
 * A city of the sign-up form. Id 0 is the prompt entry, which counts as no choice.
 */
public class City {
    private String name;
    private int id;

    public City(String name, int id) {
        this.name = name;
        this.id = id;
    }

    public int getId() {
        return id;
    }

    public boolean isEmpty() {
        return id == 0;
    }

    @Override
    public String toString() {
        return name;
    }
}
