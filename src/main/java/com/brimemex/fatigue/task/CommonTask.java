/*
 * Forms the shared base for the fatigue-platform requests, which parse into ResponseCommon and
 * forward to a FatigueCallback. There are three outcomes: a result with the timer-close flag, a
 * server failure code with that flag, or a network error code. Each response also records its
 * request IP in a static field that subclass callbacks read. Every network error is reported
 * through DfgaReporter after the callback runs.
 */
package com.brimemex.fatigue.task;

import android.content.Context;

import com.android.volley.ParseError;
import com.android.volley.VolleyError;
import com.brimemex.fatigue.bean.RequestCommon;
import com.brimemex.fatigue.bean.ResponseCommon;
import com.brimemex.fatigue.callback.FatigueCallback;
import com.brimemex.fatigue.network.NetErrorHelper;
import com.brimemex.fatigue.platform.DfgaReporter;
import com.brimemex.fatigue.util.Logger;

/**
 * 封装通用任务，但是由于统一，一般不再需要 再设置 回调参数
 */
public class CommonTask extends BaseTask<ResponseCommon> {
    private static final String TAG = "FatiguePlatform";
    /**
     * Static and shared by all CommonTask instances. Every response from any of them overwrites
     * it, and subclass callbacks read it to fill default info objects. It is null until the first
     * response arrives.
     */
    protected static String requestIp;
    private Context context;
    private FatigueCallback callback;
    private RequestCommon request;
    private String url;

    CommonTask(Context context, String variableUrl, String key, RequestCommon request, FatigueCallback callback) {
        super(context, key, variableUrl, ResponseCommon.class);
        this.context = context;
        this.url = variableUrl;
        this.callback = callback;
        this.request = request;
    }

    @Override
    public RequestCommon getRequest() {
        return request;
    }

    @Override
    protected void onSuccess(ResponseCommon response) {
        Logger.debug(TAG, "code: " + response.getCode() + ", message: " + response.getMsg());
        // Stored before the code check, so failure responses update it too. Subclass onFailure
        // handlers then read the value from this same response.
        requestIp = response.getRequestIp();
        if (response.getCode() == 0) {
            if (response.getResult() != null) {
                response.getResult().setRequestIp(requestIp);
                // Copies banned type, status, banned reason and break notice into their setM
                // counterparts on the same result object, before the callback sees it.
                response.getResult().setMBannedType(response.getResult().getBannedType());
                response.getResult().setMStatus(response.getResult().getStatus());
                response.getResult().setMBannedReason(response.getResult().getBannedReason());
                response.getResult().setMBreakNotice(response.getResult().getBreakNotice());
                callback.onSuccess(response.getResult(), response.getTimerClose());
            } else {
                // Code 0 with no result is turned into a ParseError. The callback then gets
                // onError and a network-error report instead of onSuccess.
                onError(new ParseError());
            }
        } else {

            callback.onFailure(response.getCode(), response.getMsg(), response.getTimerClose());
        }
    }

    @Override
    protected void onError(VolleyError error) {
        int code = NetErrorHelper.getErrorCode(error);
        // When the error carries no HTTP response, the reported status is -1.
        int statusCode = error.networkResponse != null ? error.networkResponse.statusCode : -1;
        callback.onError(code, error.getMessage());
        // Reports the request's user, server and role ids as they are. For tasks such as
        // PreLoginTask that never set server or role, the report carries whatever RequestCommon
        // holds by default.
        DfgaReporter.INSTANCE.reportNetworkError(context, request.getUserId(), request.getServerId(), request.getRoleId(), statusCode, code, url, error.getMessage());
    }
}
