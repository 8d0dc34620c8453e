/*
 * Holds a user's anti-addiction values as plain fields, filled when a server reply is parsed into
 * ResponseCommon; the setters also let code build one by hand. Only the plain fields are read
 * back: the M-prefixed fields, appId and dayOnlineDuration have setters but no getters.
 * realNameAuthCategory and wmAuthTips have getters only, so only parsing sets them.
 */
package com.brimemex.fatigue.open;

/**
 * A user's anti-addiction state as the server gives it: status 1 stops play, with the ban's type,
 * reason and notice; the heartbeat interval in minutes; and the real-name facts. The M-prefixed
 * fields repeat the plain ones.
 */
public class FatigueManageBaseInfo {
    /**
     * A long here, while requests carry appId as a string.
     */
    private long appId;
    private String userId;
    private int status;
    /**
     * Written by setMStatus or by parsing, never read back in this class; the same holds for
     * mBannedType, mBannedReason and mBreakNotice.
     */
    private int mStatus;
    private int heartbeatInterval;
    private int bannedType;
    private int mBannedType;
    private String bannedReason;
    private String mBannedReason;
    private String breakNotice;
    private String mBreakNotice;
    /**
     * Like every int here, 0 when the reply omits it, so 0 cannot be told apart from a missing
     * value.
     */
    private int realUser;
    private int accountType;
    private int civicType;
    private int age;
    private int gender;
    private int dayOnlineDuration;
    /**
     * The IP as the server saw it; ResponseCommon also carries one at the top level of the reply.
     */
    private String requestIp;
    /**
     * Getter only, so only parsing sets it.
     */
    private int realNameAuthCategory;
    /**
     * Getter only; OfficialCertifyLauncher shows a non-empty tip of this name above its input.
     */
    private String wmAuthTips;

    public void setAppId(long appId) {
        this.appId = appId;
    }

    public String getUserId() {
        return userId;
    }

    public void setUserId(String userId) {
        this.userId = userId;
    }

    public int getStatus() {
        return status;
    }

    public void setStatus(int status) {
        this.status = status;
    }

    public void setMStatus(int mStatus) {
        this.mStatus = mStatus;
    }

    public int getHeartbeatInterval() {
        return heartbeatInterval;
    }

    public void setHeartbeatInterval(int heartbeatInterval) {
        this.heartbeatInterval = heartbeatInterval;
    }

    public int getBannedType() {
        return bannedType;
    }

    public void setBannedType(int bannedType) {
        this.bannedType = bannedType;
    }

    public void setMBannedType(int mBannedType) {
        this.mBannedType = mBannedType;
    }

    public String getBannedReason() {
        return bannedReason;
    }

    public void setBannedReason(String bannedReason) {
        this.bannedReason = bannedReason;
    }

    public void setMBannedReason(String mBannedReason) {
        this.mBannedReason = mBannedReason;
    }

    public String getBreakNotice() {
        return breakNotice;
    }

    public void setBreakNotice(String breakNotice) {
        this.breakNotice = breakNotice;
    }

    public void setMBreakNotice(String mBreakNotice) {
        this.mBreakNotice = mBreakNotice;
    }

    public int getRealUser() {
        return realUser;
    }

    public void setRealUser(int realUser) {
        this.realUser = realUser;
    }

    public int getAccountType() {
        return accountType;
    }

    public void setAccountType(int accountType) {
        this.accountType = accountType;
    }

    public int getCivicType() {
        return civicType;
    }

    public void setCivicType(int civicType) {
        this.civicType = civicType;
    }

    public int getAge() {
        return age;
    }

    public void setAge(int age) {
        this.age = age;
    }

    public int getGender() {
        return gender;
    }

    public void setGender(int gender) {
        this.gender = gender;
    }

    public void setDayOnlineDuration(int dayOnlineDuration) {
        this.dayOnlineDuration = dayOnlineDuration;
    }

    public String getRequestIp() {
        return requestIp;
    }

    public void setRequestIp(String requestIp) {
        this.requestIp = requestIp;
    }

    public int getRealNameAuthCategory() {
        return realNameAuthCategory;
    }

    public String getWmAuthTips() {
        return wmAuthTips;
    }
}
