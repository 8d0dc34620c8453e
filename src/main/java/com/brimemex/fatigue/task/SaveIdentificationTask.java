/*
 * Submits a user's real name and ID number, along with token and version fields, to the fatigue
 * server. All three CommonTask outcomes are folded into a single CertifyCallback.onResult call of
 * code, message and info. Success reports code 0 with the returned info. Server failures and
 * network errors report their own code and message with null info, so the caller tells them apart
 * only by the code. Nothing here chooses between pass and reject.
 */
package com.brimemex.fatigue.task;

import android.content.Context;

import com.brimemex.fatigue.bean.RequestCommon;
import com.brimemex.fatigue.callback.FatigueCallback;
import com.brimemex.fatigue.certify.callback.CertifyCallback;
import com.brimemex.fatigue.open.FatigueManageBaseInfo;
import com.brimemex.fatigue.platform.FatiguePlatform;
import com.brimemex.fatigue.util.Logger;

public class SaveIdentificationTask extends CommonTask {
    private static final String TAG = FatiguePlatform.class.getSimpleName();

    public static SaveIdentificationTask create(Context context, String versionName, String sdkVersionName, int protocol, int appId,
                                                String appKey, int channelId, String userId, String token, String name, String idCard,
                                                CertifyCallback callback) {
        RequestCommon request = new RequestCommon(appId, channelId);
        request.setUserId(userId);
        request.setToken(token);
        request.setRealName(name);
        request.setIdNumber(idCard);
        request.setAppVersion(versionName);
        request.setSDKVersion(sdkVersionName);
        request.setVersion(protocol);
        return new SaveIdentificationTask(context, appKey, request, callback);
    }

    private static String url = "https://antifatigue.example/sdkapi/saveUserIdentification";

    private SaveIdentificationTask(Context context, String appKey, RequestCommon request,
                                   final CertifyCallback callback) {
        super(context, url, appKey, request, new FatigueCallback() {

            @Override
            public void onSuccess(FatigueManageBaseInfo info, int isTimerClose) {
                Logger.debug(TAG, "上报实名信息：服务器访问成功!");
                // Success always reports code 0 with a null message, regardless of the server's
                // message.
                callback.onResult(0, null, info);
            }

            @Override
            public void onFailure(int errorCode, String errorMsg, int isTimerClose) {
                Logger.debug(TAG, "code:" + errorCode + "msg:" + errorMsg);
                // Every server failure code is passed straight through. There is no special case
                // for codes of 90000 and above, as there is in the login tasks.
                callback.onResult(errorCode, errorMsg, null);
            }

            @Override
            public void onError(int errorCode, String t) {
                Logger.debug(TAG, "上报实名信息：" + "onError code=" + errorCode + " msg=" + t);
                // The network error code from NetErrorHelper shares the same code argument as
                // server failures, with null info.
                callback.onResult(errorCode, t, null);
            }
        });
    }
}
