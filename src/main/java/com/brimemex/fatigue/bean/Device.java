/*
 * Holds identifiers of the requesting device and app, but only setters exist, so its values are
 * read only by serializing it. RequestSender.addDeviceInfo sets just the ndid and a fixed SDK
 * version string, leaving every other field null. It then turns the object into a JSON string that
 * becomes RequestCommon's device field, so the device goes out as one form value rather than as
 * separate fields.
 */
package com.brimemex.fatigue.bean;

/**
 * The device a request comes from, sent as JSON; fields left unset are left out.
 */
public class Device {
    private String deviceId;
    private String deviceModel;
    private String deviceSys;
    private String ndid;
    private String udid;
    private String idfa;
    private String deviceType;
    private String appVersion;
    private String sdkVersion;
    private String packageName;

    public void setDeviceId(String deviceId) {
        this.deviceId = deviceId;
    }

    public void setDeviceModel(String deviceModel) {
        this.deviceModel = deviceModel;
    }

    public void setDeviceSys(String deviceSys) {
        this.deviceSys = deviceSys;
    }

    public void setNdid(String ndid) {
        this.ndid = ndid;
    }

    public void setUdid(String udid) {
        this.udid = udid;
    }

    public void setIdfa(String idfa) {
        this.idfa = idfa;
    }

    public void setDeviceType(String deviceType) {
        this.deviceType = deviceType;
    }

    public void setAppVersion(String appVersion) {
        this.appVersion = appVersion;
    }

    public void setSdkVersion(String sdkVersion) {
        this.sdkVersion = sdkVersion;
    }

    public void setPackageName(String packageName) {
        this.packageName = packageName;
    }
}
