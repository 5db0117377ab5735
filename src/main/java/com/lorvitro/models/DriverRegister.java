package com.lorvitro.models;

/**
 * The sign-up form, sent with Gson as the "driver" object of POST register: the field names are
 * the JSON keys. The image fields hold Base64 photos.
 */
public class DriverRegister {
    private String mobile;
    private String name;
    private String plateNo;
    private String carModel;
    private String imei;
    private int cityId;
    private String serviceType;
    private String personalImg;
    private String externalImg;
    private String internalImg;
    private String driverIdImg;
    private String driverLicenseImg;
    private String vehicleLicenseImg;

    public DriverRegister(String mobile, String name, String plateNo, String carModel, String imei, int cityId,
                          String serviceType, String personalImg, String externalImg, String internalImg,
                          String driverIdImg, String driverLicenseImg, String vehicleLicenseImg) {
        this.mobile = mobile;
        this.name = name;
        this.plateNo = plateNo;
        this.carModel = carModel;
        this.imei = imei;
        this.cityId = cityId;
        this.serviceType = serviceType;
        this.personalImg = personalImg;
        this.externalImg = externalImg;
        this.internalImg = internalImg;
        this.driverIdImg = driverIdImg;
        this.driverLicenseImg = driverLicenseImg;
        this.vehicleLicenseImg = vehicleLicenseImg;
    }
}
