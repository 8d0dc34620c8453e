/*
 * Posts the user's agreement for one app and channel and sorts the outcome into the callback's
 * three paths. submit builds the request around fixed request fields, and the reply is parsed as a
 * TipResponseCommon.
 */
package com.brimemex.userterm.net;

import android.content.Context;

import com.android.volley.VolleyError;
import com.brimemex.fatigue.network.NetErrorHelper;
import com.brimemex.userterm.net.bean.TipRequestCommon;
import com.brimemex.userterm.net.callback.TipIResponseCallback;

/**
 * Tells the platform that the user agreed to the terms.
 */
public class AgreeSubmitRequest extends TermRequest<TipResponseCommon> {
    private static final String URL = "https://api.platform.example/c/api/userterm/agree";
    private final TipRequestCommon common;
    private final TipIResponseCallback callback;

    public static AgreeSubmitRequest submit(Context context, int appId, String appKey, int channelId, TipIResponseCallback callback) {
        return new AgreeSubmitRequest(context, appKey, new TipRequestCommon(appId, channelId), callback);
    }

    private AgreeSubmitRequest(Context context, String appKey, TipRequestCommon common, TipIResponseCallback callback) {
        super(context, appKey, URL, TipResponseCommon.class);
        this.common = common;
        this.callback = callback;
    }

    @Override
    protected void onSuccess(TipResponseCommon response) {
        // Only code 0 counts as success; any other code goes to onFail with the server's message.
        if (response.getCode() == 0) {
            callback.onSuccess(response);
        } else {
            callback.onFail(response.getCode(), response.getMsg());
        }
    }

    @Override
    protected void onError(VolleyError error) {
        // The error code comes from NetErrorHelper; a null error gives a null message.
        callback.onError(NetErrorHelper.getErrorCode(error), error == null ? null : error.getMessage());
    }

    @Override
    public TipRequestCommon buildRequestCommon() {
        // Every call returns the same object that was made in submit.
        return common;
    }
}
