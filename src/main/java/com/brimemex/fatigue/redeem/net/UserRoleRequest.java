/*
 * Sends one signed role-list request and turns the reply into a callback. newRequest builds a
 * RequestCommon from the app id, user id, token and, when one is given, the server id. The
 * constructor points the base task at the roles URL with UserRoleInfoResult as the response class
 * and installs a RequestDispatcher to sign and queue the call. The reply code then decides between
 * onSuccess and onFail, and Volley errors become onError.
 */
package com.brimemex.fatigue.redeem.net;

import android.content.Context;

import com.android.volley.VolleyError;
import com.brimemex.fatigue.callback.ApiCallback;
import com.brimemex.fatigue.bean.RequestCommon;
import com.brimemex.fatigue.network.NetErrorHelper;
import com.brimemex.fatigue.util.Logger;
import com.brimemex.fatigue.redeem.net.bean.UserRoleInfoResult;
import com.brimemex.fatigue.task.BaseTask;

/**
 * Fetches role info for a user. The caller gets exactly one ApiCallback result: onSuccess,
 * onFail or onError.
 */
public class UserRoleRequest extends BaseTask<UserRoleInfoResult> {
    /**
     * The endpoint for the role lookup. Its reply body is parsed as UserRoleInfoResult.
     */
    private static String rolesUrl = "https://api.platform.example/c/api/get/roles";

    private RequestCommon common;
    private ApiCallback callback;

    public static UserRoleRequest newRequest(final Context context,
                                             final int appId,
                                             final String appKey,
                                             final int serverId,
                                             final String userId,
                                             final String token,
                                             final ApiCallback callback) {
        RequestCommon common = new RequestCommon(appId);
        common.setUserId(userId);
        common.setToken(token);
        // A negative server id leaves the field unset. A value of 0 or more is sent, while -1
        // sends no server id at all.
        if (serverId >= 0) {
            common.setServerId(serverId);
        }
        return new UserRoleRequest(context, appKey, common, callback);
    }

    /**
     * This constructor is public, so a RequestCommon built elsewhere can be passed in without
     * going through the server-id check in newRequest.
     */
    public UserRoleRequest(final Context context,
                           final String appKey,
                           final RequestCommon common,
                           final ApiCallback callback) {
        super(context, appKey, rolesUrl, UserRoleInfoResult.class);
        // Uses the same dispatcher as the other requests, so role lookups are also timestamped,
        // given device info and signed.
        sender = new RequestDispatcher(context);
        this.common = common;
        this.callback = callback;
    }

    @Override
    protected void onSuccess(final UserRoleInfoResult result) {
        Logger.log("FatiguePlatform", "code: " + result.getCode() + ", message: " + result.getMsg());
        // Only code 0 counts as success. Any other server code goes to onFail with the server
        // message. onError is reserved for network-level errors.
        if (result.getCode() == 0) {
            // onSuccess gets the full UserRoleInfoResult, so any role data must be read from the
            // result object rather than from the message.
            callback.onSuccess(result, result.getMsg());
        } else {
            callback.onFail(result.getCode(), result.getMsg());
        }
    }

    @Override
    protected void onError(final VolleyError result) {
        // The code comes from NetErrorHelper, and the message is taken directly from the
        // VolleyError, which can be null.
        int code = NetErrorHelper.getErrorCode(result);
        Logger.log("FatiguePlatform", "code: " + code + ", result: " + result);
        callback.onError(code, result.getMessage());
    }

    @Override
    public RequestCommon getRequest() {
        // Returns the same instance that has been held since construction.
        return common;
    }
}
