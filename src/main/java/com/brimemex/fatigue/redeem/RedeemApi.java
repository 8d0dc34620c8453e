/*
 * Sends a redeem-code verification for a player's role and reports the outcome to the caller's
 * callback and to RedeemEventReporter. A process-wide singleton holds the app id, key and channel
 * id stored by init, which must run first because every request reads them. The public
 * verifyRedeemCode forwards with no extra parameters to a private overload that logs the inputs
 * with a non-empty token masked. doRedeemVerify then checks the network before sending. The
 * callback gets true and the server message on success, and false with a message on failure or
 * error.
 */
package com.brimemex.fatigue.redeem;

import android.content.Context;
import android.text.TextUtils;

import com.brimemex.fatigue.callback.ApiCallback;
import com.brimemex.fatigue.bean.BaseResponseCommon;
import com.brimemex.fatigue.certify.util.ToastUtil;
import com.brimemex.fatigue.util.FatigueInfoFormatter;
import com.brimemex.fatigue.util.Logger;
import com.brimemex.userterm.util.NetworkChecker;
import com.brimemex.fatigue.redeem.net.RedeemVerifyRequest;
import com.brimemex.fatigue.redeem.open.IVerifyRedeemCallback;

import java.util.HashMap;

public class RedeemApi {
    private int mAppId;
    private String mAppKey;
    private int mChannelId;

    /**
     * Holder idiom: the instance is built the first time getInstance touches this class, and class
     * initialisation makes that creation thread-safe.
     */
    private static class InstanceHolder {
        public static final RedeemApi instance = new RedeemApi();
    }

    private RedeemApi() {

    }

    public static RedeemApi getInstance() {
        return InstanceHolder.instance;
    }


    /**
     * 初始化
     */
    public void init(int appId, String appKey, int channelId) {
        // Values are only stored; a verification before init sends appId 0, channel 0 and a null
        // key.
        mAppId = appId;
        mAppKey = appKey;
        mChannelId = channelId;
    }

    /**
     * 验证兑换码
     */
    public void verifyRedeemCode(Context context, String userId, String oneToken, String roleId,
                                 String roleLevel, String roleVipLevel, int serverId, String redeemCode, IVerifyRedeemCallback callback) {
        Logger.debug("FatiguePlatform", "verifyRedeemCode userId=" + userId);

        verifyRedeemCode(context, userId, oneToken, roleId, roleLevel, roleVipLevel, serverId, redeemCode,
                null, callback);
    }

    /**
     * extraParams passes straight to the request; the public entry always gives null.
     */
    private void verifyRedeemCode(Context context, String userId, String oneToken, String roleId,
                                  String roleLevel, String roleVipLevel, int serverId, String redeemCode,
                                  HashMap<String, String> extraParams, IVerifyRedeemCallback callback) {

        // A null callback is only logged: the request still runs and events are still reported,
        // with the result delivered nowhere else.
        if (callback == null) {
            Logger.error("FatiguePlatform", "verifyRedeemCode IVerifyRedeemCodeCallback can't be NULL!!!");
        }
        Logger.debug("FatiguePlatform", "verifyRedeemCode userId=" + userId + " roleId=" + roleId + " roleLevel=" + roleLevel + " roleVipLevel=" + roleVipLevel + " serverId=" + serverId + " redeemCode=" + redeemCode + " oneToken=" + (TextUtils.isEmpty(oneToken) ? oneToken : "***") + " extraMap=" + extraParams);

        doRedeemVerify(context, userId, oneToken, roleId, roleLevel, roleVipLevel, serverId, redeemCode, extraParams, callback);
    }

    /**
     * 请求兑换页验证码接口
     */
    private void doRedeemVerify(final Context context, final String userId, final String oneToken, final String roleId,
                                String roleLevel, String roleVipLevel, int serverId, final String redeemCode,
                                HashMap<String, String> extraParams, final IVerifyRedeemCallback callback) {
        int netConnType = NetworkChecker.getInstance(context).getNetworkType();
        // With network type -1 the request is skipped after a toast and the callback is never
        // called, so the caller gets no answer in that case.
        if (netConnType == -1) {
            Logger.debug("FatiguePlatform", "doRedeemVerify Network error");
            ToastUtil.showToast(context, "网络连接不可用，请检查您当前的网络连接是否正常.");
            return;
        }

        RedeemVerifyRequest.newRequest(context, mAppId, mAppKey, mChannelId, roleId, roleLevel, roleVipLevel,
                serverId, userId, oneToken, redeemCode, extraParams, new ApiCallback<BaseResponseCommon>() {
                    @Override
                    public void onSuccess(BaseResponseCommon baseResponse, String msg) {
                        Logger.debug("FatiguePlatform", "doRedeemVerify onSuccess code=" + FatigueInfoFormatter.format(baseResponse) + " msg=" + msg);
                        if (callback != null) {
                            callback.verifyRedeem(true, msg);
                        }
                        // The success event carries the user id, role id and the redeemed code.
                        RedeemEventReporter.INSTANCE.reportVerifySuccess(context, userId, roleId, redeemCode);
                    }

                    @Override
                    public void onFail(int code, String result) {
                        Logger.debug("FatiguePlatform", "doRedeemVerify onFail code=" + code + " msg=" + result);
                        if (callback != null) {
                            callback.verifyRedeem(false, result);
                        }
                        RedeemEventReporter.INSTANCE.reportVerifyFail(context, userId, roleId, redeemCode);
                    }

                    @Override
                    public void onError(int code, String msg) {
                        Logger.debug("FatiguePlatform", "doRedeemVerify onError code=" + code + " msg=" + msg);
                        if (callback != null) {
                            // Code -5 has its message replaced by a fixed text and is left out of
                            // the failure event below; any other error code passes msg through and
                            // is reported.
                            callback.verifyRedeem(false, code == -5 ? "兑换失败，验证超时，请稍后重试" : msg);
                        }
                        if (code != -5) {
                            RedeemEventReporter.INSTANCE.reportVerifyFail(context, userId, roleId, redeemCode);
                        }
                    }
                }).execute();
    }

}
