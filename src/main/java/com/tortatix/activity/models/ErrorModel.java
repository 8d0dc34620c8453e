/*
 * Immutable code and message pair, turned into the pages' JSON only when format is called.
 */
package com.tortatix.activity.models;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * An error as the pages receive it: {"code":-3,"msg":"..."}.
 */
public class ErrorModel {
    private final int code;
    private final String msg;

    public ErrorModel(int code, String msg) {
        this.code = code;
        this.msg = msg;
    }

    public String format() {
        try {
            // A null message is sent as "", so msg is always present. If building fails, a bare
            // {"code":N} string is assembled by hand instead.
            return new JSONObject().put("code", code).put("msg", msg == null ? "" : msg).toString();
        } catch (JSONException e) {
            return "{\"code\":" + code + "}";
        }
    }
}
