/*
 * Sends a request through the Volley request queue after filling in time and device fields and
 * signing them. sendRequest stamps the current time, calls addDeviceInfo and then sign, and only
 * after that builds the Request. This order means the signature is computed over a RequestCommon
 * that already holds those fields. The caller's RequestCommon is changed in place, so sending it
 * again overwrites its timestamp and device.
 */
package com.brimemex.fatigue.redeem.net;

import android.content.Context;

import com.android.volley.DefaultRetryPolicy;
import com.android.volley.Response;
import com.brimemex.fatigue.bean.Device;
import com.brimemex.fatigue.bean.RequestCommon;
import com.brimemex.fatigue.net.Request;
import com.brimemex.fatigue.net.RequestSender;
import com.brimemex.fatigue.util.ContextUtils;
import com.brimemex.fatigue.util.FatigueInfoFormatter;
import com.brimemex.fatigue.util.Logger;
import com.brimemex.userterm.net.Signer;

public class RequestDispatcher extends RequestSender {

    public RequestDispatcher(final Context context) {
        super(context);
    }

    @Override
    public <T> void sendRequest(final String url, final RequestCommon common, final String sign,
                                final Class<T> clazz,
                                final Response.Listener<T> listener,
                                final Response.ErrorListener errorListener) {
        common.setTimestamp(String.valueOf(System.currentTimeMillis()));
        addDeviceInfo(common);
        // The signed URL comes from the sign argument and common.getMap(). Calling this before the
        // timestamp or device is set would leave them out of the map being signed.
        String signedUrl = sign(common, sign);

        Request<T> req = new Request.Builder<T>()
                .url(url)
                .common(common)
                .signedUrl(signedUrl)
                .listener(listener)
                .errorListener(errorListener)
                .responseClass(clazz).build();
        // Volley gets a 10000 ms timeout, zero retries and a backoff multiplier of 1.0. Each call
        // is therefore tried once and fails if no answer comes within about ten seconds.
        req.setRetryPolicy(new DefaultRetryPolicy(10000, 0, 1.0f));
        requestQueue.add(req);
    }

    @Override
    protected String sign(final RequestCommon common, final String sign) {
        return Signer.sign(sign, common.getMap());
    }

    @Override
    protected void addDeviceInfo(final RequestCommon common) {
        // Every request sent from here has its OS field set to 2.
        common.setOs(2);
        String deviceId = ContextUtils.getDeviceId(context);
        Device device = new Device();
        try {
            device.setDeviceId(deviceId);
            device.setDeviceModel(ContextUtils.getDeviceModel());
            device.setDeviceSys(ContextUtils.getDeviceSys());
            // The same device id fills both deviceId and ndid.
            device.setNdid(deviceId);
            device.setUdid(ContextUtils.getUdid(context));
            device.setIdfa(ContextUtils.getIdfa(context));
            device.setDeviceType(ContextUtils.getDeviceType());
            // The version text joins the version name and code with a dash, so name "2.1" with
            // code 21 gives "2.1-21".
            device.setAppVersion(ContextUtils.getAppVersionName(context)
                    + "-" + ContextUtils.getAppVersionCode(context));
            device.setSdkVersion("1.9.9");
            device.setPackageName(context.getPackageName());
        } catch (Exception e) {
            Logger.log("FatiguePlatform", e.getMessage());
        }
        String deviceJson = FatigueInfoFormatter.toJson(device, Device.class);
        Logger.log("FatiguePlatform", "deiceJson=" + deviceJson);
        common.setDevice(deviceJson);
    }
}
