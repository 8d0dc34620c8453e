/*
 * Hands out two cached default FatigueManageBaseInfo profiles, one with pass values and one with
 * reject values. Each profile is built on the first call to its getter and stored in a field of
 * the enum singleton. Later calls return that same object and change only its userId and
 * requestIp. Every caller therefore shares one mutable object per profile. The appId argument is
 * used only on the first call.
 */
package com.brimemex.fatigue.open;

public enum FatigueManageBaseInfoApi {
    INSTANCE;
    
    /**
     * Built once by getPassDefaultFatigueManageBaseInfo and returned to every caller, so a change
     * made by one caller shows up for all of them.
     */
    private FatigueManageBaseInfo mPassFatigueManageBaseInfo;
    private FatigueManageBaseInfo mRejectFatigueManageBaseInfo;

    /**
     * For example, a first call with appId "1001" stores 1001, and a later call with "2002" still
     * returns 1001 while taking the new userId and requestIp.
     */
    public FatigueManageBaseInfo getPassDefaultFatigueManageBaseInfo(String userId, String appId, String requestIp) {
        if (this.mPassFatigueManageBaseInfo == null) {
            this.mPassFatigueManageBaseInfo = new FatigueManageBaseInfo();
            try {
                // A null or non-numeric appId makes parseLong throw NumberFormatException, which
                // is printed; appId then keeps whatever value the constructor gave it and the
                // other defaults are still filled in.
                this.mPassFatigueManageBaseInfo.setAppId(Long.parseLong(appId));
            } catch (Exception e) {
                e.printStackTrace();
            }
            // These values are fixed for the pass profile and differ from the reject profile in
            // the status, banned-type, realUser, accountType, civicType and age fields.
            this.mPassFatigueManageBaseInfo.setStatus(0);
            this.mPassFatigueManageBaseInfo.setMStatus(0);
            this.mPassFatigueManageBaseInfo.setHeartbeatInterval(5);
            this.mPassFatigueManageBaseInfo.setBannedType(0);
            this.mPassFatigueManageBaseInfo.setMBannedType(0);
            this.mPassFatigueManageBaseInfo.setBannedReason("");
            this.mPassFatigueManageBaseInfo.setMBannedReason("");
            this.mPassFatigueManageBaseInfo.setRealUser(1);
            this.mPassFatigueManageBaseInfo.setAccountType(1);
            this.mPassFatigueManageBaseInfo.setBreakNotice("");
            this.mPassFatigueManageBaseInfo.setMBreakNotice("");
            this.mPassFatigueManageBaseInfo.setCivicType(1);
            this.mPassFatigueManageBaseInfo.setAge(18);
            this.mPassFatigueManageBaseInfo.setGender(0);
            this.mPassFatigueManageBaseInfo.setDayOnlineDuration(0);
        }
        // Runs on every call, so the object returned to the previous caller now carries the new
        // user and IP as well.
        this.mPassFatigueManageBaseInfo.setUserId(userId);
        this.mPassFatigueManageBaseInfo.setRequestIp(requestIp);
        return this.mPassFatigueManageBaseInfo;
    }

    /**
     * Works the same way as the pass getter but keeps its own separately cached object.
     */
    public FatigueManageBaseInfo getRejectDefaultFatigueManageBaseInfo(String userId, String appId, String requestIp) {
        if (this.mRejectFatigueManageBaseInfo == null) {
            this.mRejectFatigueManageBaseInfo = new FatigueManageBaseInfo();
            try {
                this.mRejectFatigueManageBaseInfo.setAppId(Long.parseLong(appId));
            } catch (Exception e) {
                e.printStackTrace();
            }
            this.mRejectFatigueManageBaseInfo.setStatus(1);
            this.mRejectFatigueManageBaseInfo.setMStatus(1);
            this.mRejectFatigueManageBaseInfo.setHeartbeatInterval(5);
            this.mRejectFatigueManageBaseInfo.setBannedType(2);
            this.mRejectFatigueManageBaseInfo.setMBannedType(2);
            // The same fixed reason text goes into both reason fields.
            this.mRejectFatigueManageBaseInfo.setBannedReason("健康系统参数或配置错误");
            this.mRejectFatigueManageBaseInfo.setMBannedReason("健康系统参数或配置错误");
            this.mRejectFatigueManageBaseInfo.setRealUser(0);
            this.mRejectFatigueManageBaseInfo.setAccountType(0);
            this.mRejectFatigueManageBaseInfo.setBreakNotice("");
            this.mRejectFatigueManageBaseInfo.setMBreakNotice("");
            this.mRejectFatigueManageBaseInfo.setCivicType(0);
            this.mRejectFatigueManageBaseInfo.setAge(0);
            this.mRejectFatigueManageBaseInfo.setGender(0);
            this.mRejectFatigueManageBaseInfo.setDayOnlineDuration(0);
        }
        this.mRejectFatigueManageBaseInfo.setUserId(userId);
        this.mRejectFatigueManageBaseInfo.setRequestIp(requestIp);
        return this.mRejectFatigueManageBaseInfo;
    }
}
