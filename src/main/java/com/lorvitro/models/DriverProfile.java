/*
 * Carries one driver's full registration as 23 private String fields set once by the constructor.
 * The class has no getters or setters, so in Java the values are read only by reflection, which is
 * how Gson turns the instance into the request body.
 */
package com.lorvitro.models;

/**
 * The registration wizard's answers, sent with Gson as the "driver" object of POST register: the
 * field names are the JSON keys. The image fields hold Base64 photos.
 */
public class DriverProfile {
    private String mobile;
    private String name;
    private String gender;
    private String birthdate;
    private String nationality;
    private String idNo;
    private String city;
    private String area;
    private String make;
    private String model;
    private String color;
    private String year;
    private String plateNumbers;
    private String plateLetters;
    private String plateSerialNo;
    private String carType;
    private String imei;
    private String personalImg;
    private String externalImg;
    private String internalImg;
    private String driverIdImg;
    private String driverLicenseImg;
    private String vehicleLicenseImg;

    /**
     * Every parameter is a String assigned by position, so passing two arguments in swapped order
     * still compiles and sends each value under the other's key. A null argument leaves its field
     * null, which Gson by default leaves out of the JSON.
     */
    public DriverProfile(String mobile, String name, String gender, String birthdate, String nationality, String idNo,
                         String city, String area, String make, String model, String color, String year,
                         String plateNumbers, String plateLetters, String plateSerialNo, String carType, String imei,
                         String personalImg, String externalImg, String internalImg, String driverIdImg,
                         String driverLicenseImg, String vehicleLicenseImg) {
        this.mobile = mobile;
        this.name = name;
        this.gender = gender;
        this.birthdate = birthdate;
        this.nationality = nationality;
        this.idNo = idNo;
        this.city = city;
        this.area = area;
        this.make = make;
        this.model = model;
        this.color = color;
        this.year = year;
        // The plate is split into three values (numbers, letters and serial number), each sent
        // under its own key.
        this.plateNumbers = plateNumbers;
        this.plateLetters = plateLetters;
        this.plateSerialNo = plateSerialNo;
        this.carType = carType;
        this.imei = imei;
        this.personalImg = personalImg;
        this.externalImg = externalImg;
        this.internalImg = internalImg;
        this.driverIdImg = driverIdImg;
        this.driverLicenseImg = driverLicenseImg;
        this.vehicleLicenseImg = vehicleLicenseImg;
    }
}
