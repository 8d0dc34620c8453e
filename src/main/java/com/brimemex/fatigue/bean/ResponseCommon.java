/*
 * Has no setters, so it is filled only when Gson parses a reply. result is null when the reply
 * carries no result object, so callers check it before use; timerClose is 0 when the field is
 * absent.
 */
package com.brimemex.fatigue.bean;

import com.brimemex.fatigue.open.FatigueManageBaseInfo;

/**
 * Reply of the anti-addiction server: the user's info, the caller's IP as the server saw it, and
 * timerClose 1 when the heartbeat timer is to stop.
 */
public class ResponseCommon extends BaseResponseCommon {
    private String requestIp;
    private int timerClose;
    private FatigueManageBaseInfo result;

    public String getRequestIp() {
        return requestIp;
    }

    public int getTimerClose() {
        return timerClose;
    }

    public FatigueManageBaseInfo getResult() {
        return result;
    }
}
