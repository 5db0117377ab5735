package com.lorvitro.models;

/**
 * One entry of the region grid. Id -1 is an inert filler cell and -2 the cancel cell; every other
 * id is a company region.
 */
public class RegionsList {
    private long id;
    private String name;

    public RegionsList(long id, String name) {
        this.id = id;
        this.name = name;
    }

    public long getId() {
        return id;
    }

    public String getName() {
        return name;
    }
}
