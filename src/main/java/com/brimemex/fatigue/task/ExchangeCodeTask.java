/*
 * Exchanges an activation code for a user on a server over the SDK sender, reporting to an
 * ApiCallback. create builds a RequestCommon from appId alone, without a channel, and adds uid,
 * token, server id and the code. Response code 0 means success and other codes go to onFail.
 * Network failures are logged with their NetErrorHelper code and passed to onError.
 */
package com.brimemex.fatigue.task;

import android.content.Context;

import com.android.volley.VolleyError;
import com.brimemex.fatigue.bean.BaseResponseCommon;
import com.brimemex.fatigue.bean.RequestCommon;
import com.brimemex.fatigue.callback.ApiCallback;
import com.brimemex.fatigue.network.NetErrorHelper;
import com.brimemex.fatigue.network.SdkRequestSender;
import com.brimemex.fatigue.platform.FatiguePlatform;
import com.brimemex.fatigue.util.Logger;

public class ExchangeCodeTask extends BaseTask<BaseResponseCommon> {

    /**
     * The log tag is the simple name of FatiguePlatform, so these logs appear under that class's
     * tag.
     */
    private static final String TAG = FatiguePlatform.class.getSimpleName();
    private RequestCommon request;
    private static String url = "https://apidev.example/newapi/actcode/exchange";
    private ApiCallback callback;

    public static ExchangeCodeTask create(Context context, int appId, int serverId, String key, String uid, String token, String code, ApiCallback callback) {
        // Uses the single-argument RequestCommon constructor, so no channel is set on this
        // request.
        RequestCommon request = new RequestCommon(appId);
        request.setUserId(uid);
        request.setToken(token);
        request.setServerId(serverId);
        request.setExchangeCode(code);
        return new ExchangeCodeTask(context, key, request, callback);
    }


    private ExchangeCodeTask(Context context, String key, RequestCommon request, ApiCallback callback) {
        super(context, key, url, BaseResponseCommon.class);
        this.request = request;
        this.callback = callback;
        // Set after the fields and before execute, so the SdkRequestSender carries the request.
        this.sender = new SdkRequestSender(context);
    }


    @Override
    protected void onSuccess(BaseResponseCommon response) {
        Logger.debug(TAG, "code: " + response.getCode() + ", message: " + response.getMsg());
        // Only code 0 counts as success. Any other code is forwarded with the server message.
        if (response.getCode() == 0) {
            callback.onSuccess(response, response.getMsg());
        } else {
            callback.onFail(response.getCode(), response.getMsg());
        }
    }

    @Override
    protected void onError(VolleyError error) {
        int code = NetErrorHelper.getErrorCode(error);
        // Logs the whole error object, not just its message, so the Volley error type shows in the
        // log.
        Logger.debug(TAG, "code: " + code + ", result: " + error);
        callback.onError(code, error.getMessage());
    }

    @Override
    public RequestCommon getRequest() {
        return request;
    }
}
