/*
 * Queries the activation codes for a user on a server over the SDK sender and reports to an
 * ApiCallback. The response parses into QueryCdkey, not ResponseCommon. Code 0 with a result means
 * success. Code 0 without a result becomes a ParseError and flows to onError. Other codes go to
 * onFail.
 */
package com.brimemex.fatigue.task;

import android.content.Context;

import com.android.volley.ParseError;
import com.android.volley.VolleyError;
import com.brimemex.fatigue.bean.RequestCommon;
import com.brimemex.fatigue.callback.ApiCallback;
import com.brimemex.fatigue.cdkey.net.bean.QueryCdkey;
import com.brimemex.fatigue.network.NetErrorHelper;
import com.brimemex.fatigue.network.SdkRequestSender;
import com.brimemex.fatigue.platform.FatiguePlatform;
import com.brimemex.fatigue.util.Logger;

public class QueryCdkeyTask extends BaseTask<QueryCdkey> {
    private RequestCommon request;
    private static String url = "https://apidev.example/newapi/actcode/query";
    private ApiCallback callback;
    private static final String TAG = FatiguePlatform.class.getSimpleName();

    public static QueryCdkeyTask create(Context context, int appId, int serverId, String key, String uid, String token, ApiCallback callback) {

        // Uses the single-argument RequestCommon constructor, so no channel is set.
        RequestCommon request = new RequestCommon(appId);
        request.setUserId(uid);
        request.setToken(token);
        request.setServerId(serverId);
        return new QueryCdkeyTask(context, key, request, callback);
    }


    private QueryCdkeyTask(Context context, String key, RequestCommon request, ApiCallback callback) {
        super(context, key, url, QueryCdkey.class);
        // The SdkRequestSender replaces the default sender before any send.
        this.sender = new SdkRequestSender(context);
        this.request = request;
        this.callback = callback;
    }


    @Override
    protected void onSuccess(QueryCdkey response) {
        Logger.debug(TAG, "code: " + response.getCode() + ", message: " + response.getMsg());
        if (response.getCode() == 0) {
            // A successful code is not enough on its own: the result must also be present.
            // Otherwise the caller sees onError with the ParseError's code.
            if (response.getResult() != null) {
                // Passes the whole QueryCdkey response, not only its result, so the caller reads
                // the result from it.
                callback.onSuccess(response, response.getMsg());
            } else {
                onError(new ParseError());
            }
        } else {
            callback.onFail(response.getCode(), response.getMsg());
        }
    }

    @Override
    protected void onError(VolleyError error) {
        int code = NetErrorHelper.getErrorCode(error);
        // The code comes from NetErrorHelper and the message from Volley.
        callback.onError(code, error.getMessage());
    }

    @Override
    public RequestCommon getRequest() {
        return request;
    }
}
