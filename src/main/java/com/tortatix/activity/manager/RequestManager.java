/*
 * Sends HTTP requests for the activity SDK. sendRequest checks the network, adds common and
 * optionally signed parameters, attaches a JSON header with device and user data, and reports the
 * outcome to a data listener. getDeviceUuid and buildHeaderData only feed that header. With no
 * network the request is not sent, and the listener gets the -3 error message at once.
 */
package com.tortatix.activity.manager;

import android.content.Context;
import android.text.TextUtils;
import android.widget.Toast;

import com.brimemex.framework.base.device.DeviceUtils;
import com.brimemex.userterm.net.Signer;
import com.tortatix.activity.ActivitySDK;
import com.tortatix.activity.models.BaseParamsBuilder;
import com.tortatix.activity.models.GameUserInfoHolder;
import com.tortatix.activity.net.HttpCallback;
import com.tortatix.activity.net.HttpRequest;
import com.tortatix.activity.utils.Logger;
import com.tortatix.activity.utils.UrlUtils;

import java.util.HashMap;
import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

public class RequestManager {

    /**
     * Get RequestManager instance
     *
     * @return RequestManager
     */
    public static RequestManager getInstance() {
        return InstanceHolder.INSTANCE;
    }

    private static class InstanceHolder {
        public static final RequestManager INSTANCE = new RequestManager();
    }

    private RequestManager() {
    }

    /**
     * get device uuid
     *
     * @param context context
     * @return uuid
     */
    private String getDeviceUuid(Context context) {
        // Any Exception or Error from DeviceUtils gives null, including NoClassDefFoundError when
        // that class is absent at runtime.
        String uuid = null;
        try {
            uuid = DeviceUtils.getDeviceUUID(context);
        } catch (Exception e1) {
            e1.printStackTrace();
        } catch (NoClassDefFoundError e) {
            e.printStackTrace();
        } catch (Error error) {
            error.printStackTrace();
        }
        return uuid;
    }

    /**
     * build header data
     *
     * @param context context
     * @param appId   appId
     * @return json
     */
    private String buildHeaderData(Context context, String backUpId, String serviceId, String appId) {
        // Base fields come from BaseParamsBuilder and appId is added next. User info fields then
        // overwrite same-named keys, such as serviceId.
        JSONObject headerData = BaseParamsBuilder.getInstance().build(context.getApplicationContext(), backUpId, serviceId);
        try {
            headerData.put("appId", appId);
            JSONObject gameUserInfo = GameUserInfoHolder.getInstance().getUserInfo(context);
            // Without user info, deviceid and the user fields are not added here.
            if (gameUserInfo != null) {
                // the user info holds the login token, so only its keys are logged
                Logger.debug("getHeaderData gameUserInfo keys=" + gameUserInfo.names());
                if (gameUserInfo.has("roleId")) {
                    headerData.put("roleId", gameUserInfo.get("roleId"));
                }
                if (gameUserInfo.has("uid")) {
                    headerData.put("uid", gameUserInfo.get("uid"));
                }
                if (gameUserInfo.has("serviceId")) {
                    headerData.put("serviceId", gameUserInfo.get("serviceId"));
                }
                headerData.put("deviceid", getDeviceUuid(context));
                if (gameUserInfo.has("token")) {
                    headerData.put("token", gameUserInfo.get("token"));
                }
            }
            return headerData.toString();
        } catch (JSONException e) {
            Logger.error(e.toString());
            return headerData != null ? headerData.toString() : null;
        }
    }

    /**
     * send request to service
     *
     * @param context      context
     * @param url          request url
     * @param appId        appId
     * @param appKey       appKey
     * @param params       request param hashMap
     * @param hasSign      whether to sign the params
     * @param isGet        whether to send as GET
     * @param backUpId     backUpId
     * @param serviceId    roleInfo serviceId
     * @param dataListener data listener
     */
    public void sendRequest(Context context, String url, String appId, String appKey
                            , HashMap<String, String> params, boolean hasSign, boolean isGet
                            , String backUpId, String serviceId, ActivitySDK.OnActivityDataListener dataListener) {
        if (!UrlUtils.isNetworkAvailable(context)) {
            // The toast and the listener both get the -3 network message.
            Toast.makeText(
                    context,
                    ErrorMessageManager.getInstance().getErrorMessage(-3),
                    Toast.LENGTH_SHORT).show();
            if (null != dataListener) {
                dataListener.onActivityData(false,
                                            ErrorMessageManager.getInstance().getErrorMessage(-3));
            }
            return;
        }
        Logger.info("activitysdk_log", "sendRequest url=" + url);
        // A non-null params map is the same object that receives ostype, sdkVersion and t, so the
        // caller's map changes.
        HashMap<String, String> baseParams = params;

        if (baseParams == null) {
            baseParams = new HashMap<>();
        }
        String sign = "";
        baseParams.put("ostype", "android");
        baseParams.put("sdkVersion", "1.8.6");
        // Signing needs hasSign and a non-empty appKey. The timestamp t is added first, so it is
        // part of the signed set; sign itself is not.
        if (hasSign && !TextUtils.isEmpty(appKey)) {
            String t = String.valueOf(System.currentTimeMillis());
            baseParams.put("t", t);
            sign = Signer.sign(appKey, baseParams);
            Logger.info("sendRequest", "sendRequest sign=" + sign);
        }
        // For GET, each param is appended unencoded as key=value&, followed by sign. Unsigned a=1
        // gives url?a=1&ostype=android&sdkVersion=1.8.6& in HashMap order, trailing & included.
        if (isGet) {
            StringBuilder stringBuilder = new StringBuilder();
            stringBuilder.append("?");
            for (Map.Entry<String, String> entry : baseParams.entrySet()) {
                stringBuilder.append(entry.getKey()).append("=").append(entry.getValue()).append("&");
            }
            if (!TextUtils.isEmpty(sign)) {
                stringBuilder.append("sign=").append(sign);
            }
            url = url + stringBuilder.toString();
            Logger.debug("sendRequest isGet url=" + url);
        }

        // finalUrl keeps the URL with any query string for the callbacks' logs.
        final String finalUrl = url;
        HttpRequest request = new HttpRequest(url, isGet ? HttpRequest.HttpMethod.GET : HttpRequest.HttpMethod.POST);
        // For POST, the same params and sign go as request params rather than in the URL.
        if (!isGet) {
            for (Map.Entry<String, String> entry : baseParams.entrySet()) {
                request.addParam(entry.getKey(), entry.getValue());
            }
            if (!TextUtils.isEmpty(sign)) {
                request.addParam("sign", sign);
            }
        }
        String headerData = buildHeaderData(context, backUpId, serviceId, appId);
        // the header data holds the login token, so it is not logged
        Logger.info("activitysdk_log", "sendRequest headerData attached");
        // The header JSON is sent as X-Client-Data for both GET and POST.
        request.addHeader("X-Client-Data", headerData);
        // Success passes true with the raw response string; failure passes false with the
        // throwable's toString.
        request.execute(new HttpCallback<String>() {
            @Override
            public void onSuccess(String result) {
                Logger.debug("activitysdk_log", "finalUrl=" + finalUrl);
                Logger.debug("activitysdk_log", "result=" + result);
                if (null != dataListener) {
                    dataListener.onActivityData(true, result);
                }
            }

            @Override
            public void onFailure(Throwable throwable) {
                Logger.debug("activitysdk_log", "url=" + finalUrl);
                Logger.debug("activitysdk_log", "throwable=" + throwable.toString());
                if (null != dataListener) {
                    dataListener.onActivityData(false, throwable.toString());
                }
            }
        });
    }
}
