/*
 * Checks a user's token against the validate endpoint. newRequest packs the app id, user id,
 * token, role id and server id into a RequestCommon. The constructor installs a RequestDispatcher
 * to sign and send it. The parsed BaseResponseCommon or network error then becomes a single
 * ApiCallback call, and getRequest returns the same RequestCommon to the base task.
 */
package com.brimemex.fatigue.redeem.net;

import android.content.Context;

import com.android.volley.VolleyError;
import com.brimemex.fatigue.callback.ApiCallback;
import com.brimemex.fatigue.bean.BaseResponseCommon;
import com.brimemex.fatigue.bean.RequestCommon;
import com.brimemex.fatigue.network.NetErrorHelper;
import com.brimemex.fatigue.util.Logger;
import com.brimemex.fatigue.task.BaseTask;

public class TokenValidateRequest extends BaseTask<BaseResponseCommon> {
    /**
     * The target of every token check. Replies are parsed as BaseResponseCommon, which this code
     * reads only for its code and message.
     */
    private static String validateTokenUrl = "https://api.platform.example/c/api/validate/token";

    private RequestCommon common;
    private ApiCallback callback;

    /**
     * No channel is passed here, and the server id is always set, even when it is negative.
     */
    public static TokenValidateRequest newRequest(final Context context,
                                             final int appId,
                                             final String appKey,
                                             final String roleId,
                                             final int serverId,
                                             final String userId,
                                             final String token,
                                             final ApiCallback callback) {
        RequestCommon common = new RequestCommon(appId);
        common.setUserId(userId);
        common.setToken(token);
        common.setRoleId(roleId);
        common.setServerId(serverId);
        return new TokenValidateRequest(context, appKey, common, callback);
    }

    /**
     * This constructor is public, so a caller can pass a RequestCommon built elsewhere, and the
     * fields that newRequest would set are then up to that caller.
     */
    public TokenValidateRequest(final Context context,
                           final String appKey,
                           final RequestCommon common,
                           final ApiCallback callback) {
        super(context, appKey, validateTokenUrl, BaseResponseCommon.class);
        // Swaps in the dispatcher that stamps the time and device info and signs the call before
        // queuing it.
        sender = new RequestDispatcher(context);
        this.common = common;
        this.callback = callback;
    }

    @Override
    protected void onSuccess(final BaseResponseCommon result) {
        Logger.log("FatiguePlatform", "code: " + result.getCode() + ", message: " + result.getMsg());
        // Code 0 means the token is valid. Any other code goes to onFail with the server
        // message. Transport errors arrive in onError instead.
        if (result.getCode() == 0) {
            // The callback receives the whole response object as well as its message.
            callback.onSuccess(result, result.getMsg());
        } else {
            callback.onFail(result.getCode(), result.getMsg());
        }
    }

    @Override
    protected void onError(final VolleyError result) {
        // The code is mapped the same way as in the other requests: a number from NetErrorHelper,
        // with the message taken from the VolleyError, which can be null.
        int code = NetErrorHelper.getErrorCode(result);
        Logger.log("FatiguePlatform", "code: " + code + ", result: " + result);
        callback.onError(code, result.getMessage());
    }

    @Override
    public RequestCommon getRequest() {
        return common;
    }
}
