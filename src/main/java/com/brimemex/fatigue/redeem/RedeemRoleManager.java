/*
 * Keeps per-process state for redeem-page role lookups: the last user and token that passed
 * validation, and the last role list fetched with the user it belongs to. init must supply the app
 * id and key first, and validateToken does nothing without them. validateToken skips the request
 * when that same user and token already succeeded, and stores the pair only on success.
 * getUserRoleInfoList always sends a request; on failure or error it answers from the cached list
 * when that list has entries, and otherwise passes an error code.
 */
package com.brimemex.fatigue.redeem;

import android.content.Context;
import android.text.TextUtils;

import com.brimemex.fatigue.callback.ApiCallback;
import com.brimemex.fatigue.bean.BaseResponseCommon;
import com.brimemex.fatigue.util.FatigueInfoFormatter;
import com.brimemex.fatigue.util.Logger;
import com.brimemex.fatigue.redeem.net.TokenValidateRequest;
import com.brimemex.fatigue.redeem.net.UserRoleRequest;
import com.brimemex.fatigue.redeem.net.bean.UserRoleInfoResult;
import com.brimemex.fatigue.redeem.open.IGetUserRoleInfoCallback;

import java.util.ArrayList;
import java.util.List;

public class RedeemRoleManager {
    private int appId;
    private String appKey;

    /**
     * Set only in doValidateToken's success callback; a failed check leaves the earlier pair in
     * place.
     */
    private String validatedUserId;
    private String validatedToken;
    /**
     * User the cached roleInfoList was fetched for, recorded on each successful role query.
     */
    private String roleListUserId;
    /**
     * Starts empty and is replaced, not merged, by each non-empty result; an empty server result
     * keeps the old list.
     */
    private List<UserRoleInfoResult.UserRoleInfoBean> roleInfoList = new ArrayList<>();

    private static class InstanceHolder {
        public static final RedeemRoleManager instance = new RedeemRoleManager();

    }

    private RedeemRoleManager() {

    }

    public static RedeemRoleManager getInstance() {
        return InstanceHolder.instance;
    }


    /**
     * 初始化
     */
    public void init(int appId, String appKey) {
        this.appId = appId;
        this.appKey = appKey;
    }

    /**
     * 验证Token,缓存只存在内存中
     */
    public void validateToken(Context context, final String userId, final String oneToken, String deviceImei, int serverId) {
        // All four are required; if any is missing, the inputs are logged with a non-empty token
        // masked and no request is made.
        if (appId == 0 || TextUtils.isEmpty(appKey) || TextUtils.isEmpty(userId) || TextUtils.isEmpty(oneToken)) {
            Logger.error("FatiguePlatform", "validateToken empty mAppId=" + appId + " userId=" + userId + " oneToken=" + (TextUtils.isEmpty(oneToken) ? oneToken : "***"));
            return;
        }

        // Example: validating user A with token T twice sends one request if the first has already
        // succeeded, while a new token for A sends another.
        if (userId.equals(validatedUserId) && oneToken.equals(validatedToken)) {
            //优先使用内存缓存
            Logger.debug("FatiguePlatform", "validateToken cache");
            //可能存在缓存过期的问题，暂不做处理
            return;
        }

        doValidateToken(context, userId, oneToken, deviceImei, serverId);
    }

    /**
     * 请求验证接口
     */
    private void doValidateToken(final Context context, final String userId, final String oneToken, String deviceImei, int serverId) {

        // deviceImei and serverId go only into the request and play no part in the cache check
        // above.
        TokenValidateRequest.newRequest(context, appId, appKey, deviceImei, serverId, userId, oneToken, new ApiCallback<BaseResponseCommon>() {
            @Override
            public void onSuccess(BaseResponseCommon baseResponse, String msg) {
                Logger.debug("FatiguePlatform", "doValidateToken onSuccess msg=" + msg);
                validatedUserId = userId;
                validatedToken = oneToken;
            }

            @Override
            public void onFail(int code, String result) {
                //接口返回失败的业务处理,错误UI显示由接口调用方处理
                Logger.debug("FatiguePlatform", "doValidateToken onFail code=" + code + " msg=" + result);
            }

            @Override
            public void onError(int code, String msg) {
                //网络请求异常的业务处理,错误UI显示由接口调用方处理
                Logger.debug("FatiguePlatform", "doValidateToken onError code=" + code + " msg=" + msg);
            }
        }).execute();
    }

    /**
     * 获取用户角色信息
     */
    public void getUserRoleInfoList(final Context context, final String userId, String oneToken, int serverId, final IGetUserRoleInfoCallback roleInfoCallback) {
        // A different user clears the previous user's roles before the request is sent; the same
        // user keeps the list as a fallback.
        if (!userId.equals(roleListUserId) && roleInfoList != null && roleInfoList.size() > 0) {
            roleInfoList.clear();
            Logger.debug("FatiguePlatform", "getUserRoleInfoList uid switch cache");
        }
        UserRoleRequest.newRequest(context, appId, appKey, serverId, userId, oneToken, new ApiCallback<UserRoleInfoResult>() {
            @Override
            public void onSuccess(UserRoleInfoResult infoResult, String msg) {
                Logger.debug("FatiguePlatform", "getUserRoleInfoList onSuccess msg=" + msg + " result" + FatigueInfoFormatter.format(infoResult));
                // The owner is recorded even when the result is empty, in which case the existing
                // list, possibly empty, is returned with code 0.
                roleListUserId = userId;
                if (infoResult != null && infoResult.getResult() != null && infoResult.getResult().size() > 0) {
                    roleInfoList = infoResult.getResult();
                }

                if (roleInfoCallback != null) {
                    // Code 0 with a null message marks success to the callback.
                    roleInfoCallback.onGetUserRoleInfo(0, null, roleInfoList);
                }
            }

            @Override
            public void onFail(int code, String msg) {
                //接口返回失败的业务处理
                RedeemEventReporter.INSTANCE.reportQueryRoleFail(context, userId, code, msg);
                Logger.debug("FatiguePlatform", "getUserRoleInfoList onFail code=" + code + " msg=" + msg);
                if (roleInfoCallback != null) {
                    // A non-empty cache turns the failure into a code-0 answer, so the callback
                    // cannot tell cached roles from fresh ones; the failure event above is still
                    // reported.
                    if (roleInfoList != null && roleInfoList.size() > 0) {
                        //使用缓存
                        Logger.debug("FatiguePlatform", "getUserRoleInfoList onFail cache");
                        roleInfoCallback.onGetUserRoleInfo(0, null, roleInfoList);
                    } else {
                        roleInfoCallback.onGetUserRoleInfo(code, msg, roleInfoList);
                    }
                }
            }

            @Override
            public void onError(int code, String msg) {
                //网络请求异常的业务处理
                RedeemEventReporter.INSTANCE.reportQueryRoleFail(context, userId, code, msg);
                Logger.debug("FatiguePlatform", "getUserRoleInfoList onError code=" + code + " msg=" + msg);
                if (roleInfoCallback != null) {
                    if (roleInfoList != null && roleInfoList.size() > 0) {
                        //使用缓存
                        Logger.debug("FatiguePlatform", "getUserRoleInfoList onError cache");
                        roleInfoCallback.onGetUserRoleInfo(0, null, roleInfoList);
                    } else {
                        // With no cache the callback gets the fixed code 10000 and message instead
                        // of the request's own code, while onFail above passes the server's code
                        // and message.
                        roleInfoCallback.onGetUserRoleInfo(10000, "查询超时，请稍后重试", roleInfoList);
                    }
                }
            }
        }).execute();
    }
}
