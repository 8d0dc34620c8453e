/*
 * newRequest fills a RequestCommon with app, channel, user, token and the scanned value. The
 * constructor hands the key, the fixed URL and the reply class to BaseTask and sets an
 * SdkRequestSender as the sender. A parsed reply reaches the ApiCallback as success for code 0 and
 * as failure otherwise. A Volley error goes to onError with NetErrorHelper's code.
 */
package com.brimemex.fatigue.task;

import android.content.Context;

import com.android.volley.VolleyError;
import com.brimemex.fatigue.bean.RequestCommon;
import com.brimemex.fatigue.callback.ApiCallback;
import com.brimemex.fatigue.network.NetErrorHelper;
import com.brimemex.fatigue.network.SdkRequestSender;
import com.brimemex.fatigue.qrcode.net.bean.QrCodeValidateResult;
import com.brimemex.fatigue.util.Logger;

/**
 * Asks the SDK API whether a scanned code is a login code.
 */
public class QrCodeValidateRequest extends BaseTask<QrCodeValidateResult> {
    private static String url = "https://apidev.example/newapi/qr/sdkValidateLoginQR";
    private RequestCommon request;
    private ApiCallback<QrCodeValidateResult> callback;

    public static QrCodeValidateRequest newRequest(Context context, int appId, int channel, String key, String uid, String token,
                                                   String qrValue, ApiCallback<QrCodeValidateResult> callback) {
        RequestCommon request = new RequestCommon(appId, channel);
        request.setUserId(uid);
        request.setToken(token);
        request.setQrValue(qrValue);
        return new QrCodeValidateRequest(context, key, request, callback);
    }

    private QrCodeValidateRequest(Context context, String key, RequestCommon request, ApiCallback<QrCodeValidateResult> callback) {
        super(context, key, url, QrCodeValidateResult.class);
        // Sets the inherited sender to an SdkRequestSender made from the same context.
        this.sender = new SdkRequestSender(context);
        this.request = request;
        this.callback = callback;
    }

    @Override
    protected void onSuccess(QrCodeValidateResult response) {
        Logger.debug("FatiguePlatform", "QrCodeValidateRequest code: " + response.getCode() + ", message: " + response.getMsg());
        // Only code 0 counts as success; the whole reply goes on, so callers can read its data.
        if (response.getCode() == 0) {
            callback.onSuccess(response, response.getMsg());
        } else {
            callback.onFail(response.getCode(), response.getMsg());
        }
    }

    @Override
    protected void onError(VolleyError error) {
        // The message is Volley's and may be null when the error carries none.
        callback.onError(NetErrorHelper.getErrorCode(error), error.getMessage());
    }

    @Override
    public RequestCommon getRequest() {
        return request;
    }
}
