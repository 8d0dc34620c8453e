/*
 * Holds one Volley queue per sender, made from the application context. send restarts the queue;
 * sendRequest then stamps the current time and a device JSON onto the RequestCommon, signs its map
 * with the given key through Signer, and queues a Request built from the same map plus the sign.
 * Subclasses override sendRequest, sign or addDeviceInfo to change these steps. Replies reach the
 * listeners through Volley.
 */
package com.brimemex.fatigue.network;

import android.content.Context;

import com.android.volley.Request;
import com.android.volley.RequestQueue;
import com.android.volley.Response;
import com.android.volley.toolbox.Volley;
import com.brimemex.fatigue.bean.Device;
import com.brimemex.fatigue.bean.RequestCommon;
import com.brimemex.fatigue.util.ContextUtils;
import com.brimemex.fatigue.util.FatigueInfoFormatter;
import com.brimemex.userterm.net.Signer;

/**
 * Sends a task's request over Volley: timestamp and device go into the request, the map is signed
 * with the app key and posted as form fields. A task may send again after release.
 */
public class RequestSender {
    protected Context context;
    protected RequestQueue requestQueue;

    public RequestSender(Context context) {
        // Only the application context is kept, so a sender made from an Activity does not hold
        // it; the queue is built on it.
        this.context = context.getApplicationContext();
        requestQueue = Volley.newRequestQueue(this.context);
    }

    public <T> void send(String url, RequestCommon common, String key, Class<T> responseClass,
                         Response.Listener<T> listener, Response.ErrorListener errorListener) {
        // start runs on every send, so a queue stopped by release works again; Volley's start
        // first stops any running threads.
        requestQueue.start();
        sendRequest(url, common, key, responseClass, listener, errorListener);
    }

    protected <T> void sendRequest(String url, RequestCommon common, String sign, Class<T> clazz,
                                   Response.Listener<T> listener, Response.ErrorListener errorListener) {
        // Timestamp and device are set before sign runs, so both are covered by the sign; a resend
        // gets a new timestamp and so a new sign.
        common.setTimestamp(String.valueOf(System.currentTimeMillis()));
        addDeviceInfo(common);
        // The sign is computed before build, and both read getMap on the same state, so the posted
        // fields match the signed ones.
        requestQueue.add(new com.brimemex.fatigue.net.Request.Builder<T>()
                .url(url)
                .common(common)
                .signedUrl(sign(common, sign))
                .listener(listener)
                .errorListener(errorListener)
                .responseClass(clazz).build());
    }

    protected String sign(RequestCommon common, String sign) {
        // Signs with the key given to send, over a map that has no sign entry, since getMap builds
        // it fresh.
        return Signer.sign(sign, common.getMap());
    }

    protected void addDeviceInfo(RequestCommon common) {
        // Only ndid and a fixed SDK version string are set; every other device field stays null.
        Device device = new Device();
        device.setNdid(ContextUtils.getNdid(context));
        device.setSdkVersion("1.9.9");
        common.setDevice(FatigueInfoFormatter.toJson(device, Device.class));
    }

    /**
     * Drops what is still queued.
     */
    public void pause() {
        requestQueue.cancelAll(new RequestQueue.RequestFilter() {
            @Override
            public boolean apply(Request<?> request) {
                // Matches every request, so all pending requests of this queue are cancelled, and
                // Volley delivers nothing to their listeners.
                return true;
            }
        });
    }

    /**
     * Stops the queue's threads; the next send starts them again.
     */
    public void release() {
        requestQueue.stop();
    }
}
