/*
 * Builds and handles one signed redeem-code verification call. newRequest packs the app, channel,
 * role, user, token and code into a RequestCommon. The private constructor points the base task at
 * the verify URL and installs a RequestDispatcher as the sender. The parsed reply or network
 * failure is then routed to exactly one ApiCallback method, and getRequest hands the prepared
 * RequestCommon back to the base task.
 */
package com.brimemex.fatigue.redeem.net;

import android.content.Context;

import com.android.volley.VolleyError;
import com.brimemex.fatigue.callback.ApiCallback;
import com.brimemex.fatigue.bean.RequestCommon;
import com.brimemex.fatigue.network.NetErrorHelper;
import com.brimemex.fatigue.util.Logger;
import com.brimemex.fatigue.redeem.net.bean.RedeemVerifyBean;
import com.brimemex.fatigue.task.BaseTask;

import java.util.HashMap;

import org.json.JSONObject;

public class RedeemVerifyRequest extends BaseTask<RedeemVerifyBean> {
    /**
     * The endpoint for every verification, passed to the base task with RedeemVerifyBean as the
     * class the response is parsed into.
     */
    private static String redeemVerifyUrl = "https://api.platform.example/c/api/redeemCode/verify";

    private RequestCommon common;
    private ApiCallback callback;

    /**
     * Since the constructor is private, this is the only way to create the request. The channel
     * goes into RequestCommon with the app id, unlike the token and role requests.
     */
    public static RedeemVerifyRequest newRequest(final Context context,
                                                 final int appId,
                                                 final String appKey,
                                                 final int channel,
                                                 final String roleId,
                                                 final String roleLevel,
                                                 final String roleVipLevel,
                                                 final int serverId,
                                                 final String userId,
                                                 final String token,
                                                 final String redeemCode,
                                                 final HashMap<String, String> extraMap,
                                                 final ApiCallback callback) {
        RequestCommon common = new RequestCommon(appId, channel);
        common.setUserId(userId);
        common.setToken(token);
        common.setRoleId(roleId);
        common.setRoleLevel(roleLevel);
        common.setRoleVipLevel(roleVipLevel);
        common.setServerId(serverId);
        common.setRedeemCode(redeemCode);
        // Every redeem request carries the user type "oneSdk", whatever the arguments are.
        common.setUserType("oneSdk");
        // A null or empty map leaves the redeem extra unset. Otherwise the whole map is sent as
        // one JSON string, so a map of a to 1 becomes the text {"a":"1"}.
        if (extraMap != null && !extraMap.isEmpty()) {
            //设置额外字段
            JSONObject json = new JSONObject(extraMap);
            Logger.log("FatiguePlatform", "extraMap=" + extraMap.toString());
            common.setRedeemExtra(json.toString());
        }
        return new RedeemVerifyRequest(context, appKey, common, callback);
    }

    private RedeemVerifyRequest(final Context context, final String appKey, final RequestCommon common, final ApiCallback callback) {
        super(context, appKey, redeemVerifyUrl, RedeemVerifyBean.class);
        // Replaces the inherited sender with a RequestDispatcher, which stamps the time and device
        // info and signs the call before queuing it.
        sender = new RequestDispatcher(context);
        this.common = common;
        this.callback = callback;
    }

    @Override
    protected void onSuccess(final RedeemVerifyBean result) {
        Logger.log("FatiguePlatform", "code: " + result.getCode() + ", message: " + result.getMsg());
        // Only code 0 is success. Other codes go to onFail, and network errors go to onError
        // with the code from NetErrorHelper.
        if (result.getCode() == 0) {
            callback.onSuccess(result, result.getMsg());
        } else {
            callback.onFail(result.getCode(), result.getMsg());
        }
    }

    @Override
    protected void onError(final VolleyError result) {
        int code = NetErrorHelper.getErrorCode(result);
        Logger.log("FatiguePlatform", "code: " + code + ", result: " + result);
        callback.onError(code, result.getMessage());
    }

    @Override
    public RequestCommon getRequest() {
        return common;
    }
}
