package com.lorvitro.models;

/**
 * A country the app works in. fileName names its map files ("palestine" gives palestine.zip and
 * palestine.map); id "0" is the prompt entry.
 */
public class Country {
    private String id;
    private String countryName;
    private String fileName;

    public Country(String id, String countryName, String fileName) {
        this.id = id;
        this.countryName = countryName;
        this.fileName = fileName;
    }

    public String getId() {
        return id;
    }

    public String getCountryName() {
        return countryName;
    }

    public String getFileName() {
        return fileName;
    }

    @Override
    public String toString() {
        return countryName;
    }
}
