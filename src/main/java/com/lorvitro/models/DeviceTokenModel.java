package com.lorvitro.models;

/**
 * A device's push token, sent with Gson as the "deviceObj" of POST RegisterDeviceToken: the field
 * names are the JSON keys.
 */
public class DeviceTokenModel {
    private String userId;
    private String tokenId;
    private String appCode;
    private String pushToken;

    public void setUserId(String userId) {
        this.userId = userId;
    }

    public void setTokenId(String tokenId) {
        this.tokenId = tokenId;
    }

    public void setAppCode(String appCode) {
        this.appCode = appCode;
    }

    public void setPushToken(String pushToken) {
        this.pushToken = pushToken;
    }
}
