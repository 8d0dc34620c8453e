/*
 * Collects the parameters of one request to the server. A task creates it with the app id, and
 * optionally the channel, and fills the rest through setters. RequestSender then stamps the
 * timestamp and device JSON, and getMap turns the set fields into the form that is signed and
 * posted. Numeric fields are boxed Integers, so an unset number stays null and is left out rather
 * than sent as 0. Every value leaves as a string.
 */
package com.brimemex.fatigue.bean;

import java.lang.reflect.Field;
import java.lang.reflect.Modifier;
import java.util.HashMap;
import java.util.Map;

/**
 * The fields a request posts. Only the fields that were set go out, under their names here.
 */
public class RequestCommon {
    private String appId;
    private Integer channelId;
    private String userId;
    private String token;
    private String serverId;
    private String roleId;
    private String roleLevel;
    private String roleVipLevel;
    private String appVersion;
    private String sdkVersion;
    private Integer version;
    private String realName;
    private String idNumber;
    private String qrValue;
    private String exchangeCode;
    private String redeemCode;
    private String redeemExtra;
    private String userType;
    private Integer os;
    /**
     * Set by RequestSender just before signing, so each send carries the time of that send.
     */
    private String timestamp;
    /**
     * JSON text of a Device, set by RequestSender on every send.
     */
    private String device;

    public RequestCommon(int appId) {
        // Kept as a string because every posted value is one; channelId stays null and is not
        // sent.
        this.appId = String.valueOf(appId);
    }

    public RequestCommon(int appId, int channelId) {
        this(appId);
        this.channelId = channelId;
    }

    /**
     * The set fields as form values; this is what is signed and posted.
     */
    public Map<String, String> getMap() {
        // A new map on every call, so a caller may add keys, as Request.Builder adds the sign,
        // without changing what a later call returns.
        Map<String, String> map = new HashMap<>();
        // Reads only fields declared on RequestCommon itself, so fields of a subclass never go
        // out; the unspecified field order does not matter since a HashMap is filled.
        for (Field field : RequestCommon.class.getDeclaredFields()) {
            // Static fields are not per-request values and are skipped.
            if (Modifier.isStatic(field.getModifiers())) {
                continue;
            }
            try {
                Object value = field.get(this);
                // A null value means unset and adds no key. Example: new RequestCommon(7, 2) with
                // userId "u1" gives appId=7, channelId=2, userId=u1, all as strings.
                if (value != null) {
                    map.put(field.getName(), String.valueOf(value));
                }
            } catch (IllegalAccessException e) {
                // The fields are read from code in their own class, so Java's access check passes;
                // the wrapper only meets the checked exception that getMap does not declare.
                throw new IllegalStateException(e);
            }
        }
        return map;
    }

    public String getAppId() {
        return appId;
    }

    public String getUserId() {
        return userId;
    }

    public String getServerId() {
        return serverId;
    }

    public String getRoleId() {
        return roleId;
    }

    public void setUserId(String userId) {
        this.userId = userId;
    }

    public void setToken(String token) {
        this.token = token;
    }

    /**
     * Stored as a string, so getServerId returns exactly what is posted.
     */
    public void setServerId(int serverId) {
        this.serverId = String.valueOf(serverId);
    }

    public void setRoleId(String roleId) {
        this.roleId = roleId;
    }

    public void setRoleLevel(String roleLevel) {
        this.roleLevel = roleLevel;
    }

    public void setRoleVipLevel(String roleVipLevel) {
        this.roleVipLevel = roleVipLevel;
    }

    public void setAppVersion(String appVersion) {
        this.appVersion = appVersion;
    }

    /**
     * Sets the field sdkVersion, and the map key comes from the field name, not from this method's
     * name.
     */
    public void setSDKVersion(String sdkVersion) {
        this.sdkVersion = sdkVersion;
    }

    public void setVersion(int version) {
        this.version = version;
    }

    public void setRealName(String realName) {
        this.realName = realName;
    }

    public void setIdNumber(String idNumber) {
        this.idNumber = idNumber;
    }

    public void setQrValue(String qrValue) {
        this.qrValue = qrValue;
    }

    public void setExchangeCode(String exchangeCode) {
        this.exchangeCode = exchangeCode;
    }

    public void setRedeemCode(String redeemCode) {
        this.redeemCode = redeemCode;
    }

    public void setRedeemExtra(String redeemExtra) {
        this.redeemExtra = redeemExtra;
    }

    public void setUserType(String userType) {
        this.userType = userType;
    }

    public void setOs(int os) {
        this.os = os;
    }

    public void setTimestamp(String timestamp) {
        this.timestamp = timestamp;
    }

    public void setDevice(String device) {
        this.device = device;
    }
}
