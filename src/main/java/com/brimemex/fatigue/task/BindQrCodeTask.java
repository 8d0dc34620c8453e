/*
 * Binds a QR value to a user over the SDK sender and reports the result to an ApiCallback. create
 * packs appId, channel, uid, token and the QR value into one RequestCommon. The constructor then
 * replaces the base sender with SdkRequestSender. Response code 0 goes to onSuccess, any other
 * server code goes to onFail, and transport failures go to onError with a code from
 * NetErrorHelper.
 */
package com.brimemex.fatigue.task;

import android.content.Context;

import com.android.volley.VolleyError;
import com.brimemex.fatigue.bean.BaseResponseCommon;
import com.brimemex.fatigue.bean.RequestCommon;
import com.brimemex.fatigue.callback.ApiCallback;
import com.brimemex.fatigue.network.NetErrorHelper;
import com.brimemex.fatigue.network.SdkRequestSender;
import com.brimemex.fatigue.util.Logger;

public class BindQrCodeTask extends BaseTask<BaseResponseCommon> {

    private RequestCommon request;
    private static String url = "https://apidev.example/newapi/qr/sdkBindLoginQR";
    private ApiCallback callback;

    public static BindQrCodeTask create(Context context, int appId, int channel, String key, String uid, String token, String qrValue, ApiCallback callback) {
        RequestCommon request = new RequestCommon(appId, channel);
        request.setUserId(uid);
        request.setToken(token);
        request.setQrValue(qrValue);
        return new BindQrCodeTask(context, key, request, callback);
    }


    private BindQrCodeTask(Context context, String key, RequestCommon request, ApiCallback callback) {
        super(context, key, url, BaseResponseCommon.class);
        // Replaces the RequestSender built by the super constructor, so send, pause and release
        // for this task all go through SdkRequestSender.
        this.sender = new SdkRequestSender(context);
        this.request = request;
        this.callback = callback;
    }


    @Override
    protected void onSuccess(BaseResponseCommon response) {
        Logger.debug("FatiguePlatform", "BindQrCodeTask code: " + response.getCode() + ", message: " + response.getMsg());
        // Only a code of exactly 0 is reported as success. For example, code 3 goes to onFail with
        // the server's message.
        if (response.getCode() == 0) {
            callback.onSuccess(response, response.getMsg());
        } else {
            callback.onFail(response.getCode(), response.getMsg());
        }
    }

    @Override
    protected void onError(VolleyError error) {
        // The integer code comes from NetErrorHelper, not from the HTTP status. The message is
        // Volley's own.
        int code = NetErrorHelper.getErrorCode(error);
        callback.onError(code, error.getMessage());
    }

    @Override
    public RequestCommon getRequest() {
        return request;
    }

}
