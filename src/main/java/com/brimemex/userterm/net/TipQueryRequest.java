/*
 * Asks the server for the tips status of one app and channel and hands the parsed reply to a
 * single callback. Success and failure share that callback, with null standing for failure.
 */
package com.brimemex.userterm.net;

import android.content.Context;

import com.android.volley.VolleyError;
import com.brimemex.userterm.net.bean.TipRequestCommon;
import com.brimemex.userterm.net.bean.WhetherAgreeTips;
import com.brimemex.userterm.net.callback.TipCheckCallback;

/**
 * Asks the platform whether the terms' tips are to be shown to a user who agreed before.
 */
public class TipQueryRequest extends TermRequest<WhetherAgreeTips> {
    private static final String URL = "https://api.platform.example/c/api/userterm/tips";
    private final TipRequestCommon common;
    private final TipCheckCallback callback;

    public static TipQueryRequest query(Context context, int appId, String appKey, int channelId, TipCheckCallback callback) {
        return new TipQueryRequest(context, appKey, new TipRequestCommon(appId, channelId), callback);
    }

    private TipQueryRequest(Context context, String appKey, TipRequestCommon common, TipCheckCallback callback) {
        super(context, appKey, URL, WhetherAgreeTips.class);
        this.common = common;
        this.callback = callback;
    }

    @Override
    protected void onSuccess(WhetherAgreeTips response) {
        // The reply is passed on whatever its code, so the callback has to check the code and
        // status itself.
        callback.getWhetherAgreeTips(response);
    }

    @Override
    protected void onError(VolleyError error) {
        // The error itself is dropped; only null reaches the callback.
        callback.getWhetherAgreeTips(null);
    }

    @Override
    public TipRequestCommon buildRequestCommon() {
        return common;
    }
}
