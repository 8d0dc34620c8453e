/*
 * Has no setters, so its code and message are filled only when Gson parses a reply into a
 * subclass.
 */
package com.brimemex.fatigue.bean;

/**
 * The part every server reply has: a code, 0 for success, and a message.
 */
public class BaseResponseCommon {
    private int code;
    private String msg;

    public int getCode() {
        return code;
    }

    public String getMsg() {
        return msg;
    }
}
