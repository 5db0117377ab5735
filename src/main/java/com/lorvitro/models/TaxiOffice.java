package com.lorvitro.models;

/**
 * A taxi office: a circle (centre and radius in metres) where drivers queue. An office with only
 * a blank name clears the office shown on the home screen.
 */
public class TaxiOffice {
    private int oId;
    private String regionName;
    private Double centerLatitude;
    private Double centerLongitude;
    private Double radius;

    public TaxiOffice() {
    }

    public TaxiOffice(int oId, String regionName, Double centerLatitude, Double centerLongitude, Double radius) {
        this.oId = oId;
        this.regionName = regionName;
        this.centerLatitude = centerLatitude;
        this.centerLongitude = centerLongitude;
        this.radius = radius;
    }

    public int getoId() {
        return oId;
    }

    public String getRegionName() {
        return regionName;
    }

    public void setRegionName(String regionName) {
        this.regionName = regionName;
    }

    public Double getCenterLatitude() {
        return centerLatitude;
    }

    public Double getCenterLongitude() {
        return centerLongitude;
    }

    public Double getRadius() {
        return radius;
    }
}
