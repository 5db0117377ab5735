/*
 * Carries one message with int fields did and compid, the message text and an imei string. The
 * fields are public, so direct field access and the accessors read and write the same state.
 */
package com.lorvitro.models;

public class Msg {
    public int did;
    public int compid;
    public String msg;
    public String imei;

    public void setImei(String imei) {
        this.imei = imei;
    }

    public void setDid(int did) {
        this.did = did;
    }

    public void setMsg(String msg) {
        this.msg = msg;
    }

    public void setCompid(int compid) {
        this.compid = compid;
    }

    public String getImei() {
        return imei;
    }

    public int getDid() {
        return did;
    }

    public String getMsg() {
        return msg;
    }

    public int getCompid() {
        return compid;
    }
}
