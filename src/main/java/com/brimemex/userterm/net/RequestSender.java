/*
 * Sends one signed POST per call on a Volley queue that the instance creates and owns. send stamps
 * the current time and device JSON into the request body, signs the body's map with the app key,
 * builds a GsonRequest and queues it for a single two-second attempt; stop halts the queue.
 */
package com.brimemex.userterm.net;

import android.content.Context;

import com.android.volley.DefaultRetryPolicy;
import com.android.volley.RequestQueue;
import com.android.volley.Response;
import com.android.volley.toolbox.HurlStack;
import com.android.volley.toolbox.Volley;
import com.brimemex.fatigue.util.ContextUtils;
import com.brimemex.fatigue.bean.Device;
import com.brimemex.fatigue.util.FatigueInfoFormatter;
import com.brimemex.userterm.net.bean.TipRequestCommon;

import javax.net.ssl.SSLSocketFactory;

class RequestSender {
    private Context context;
    private RequestQueue requestQueue;

    RequestSender(Context context) {
        this.context = context.getApplicationContext();
        requestQueue = Volley.newRequestQueue(this.context, new HurlStack(null, (SSLSocketFactory) SSLSocketFactory.getDefault()));
    }

    <T> void send(String url,
                  TipRequestCommon common,
                  String appKey,
                  Class<T> responseClass,
                  Response.Listener<T> successListener,
                  Response.ErrorListener errorListener) {
        // Timestamp and device must be set before signing, since the signature covers
        // common.getMap() and the same map becomes the request body.
        common.setTimestamp(String.valueOf(System.currentTimeMillis()));
        fillDevice(common);
        String sign = buildSign(common, appKey);

        GsonRequest<T> request = new GsonRequest.Builder<T>()
                .setUrl(url)
                .setBody(common)
                .setSign(sign)
                .setSuccessListener(successListener)
                .setErrorListener(errorListener)
                .setResponseClass(responseClass)
                .build();

        // 2000 ms timeout, zero retries, backoff multiplier 1.0: each request gets exactly one
        // attempt.
        DefaultRetryPolicy retryPolicy = new DefaultRetryPolicy(2000, 0, 1.0f);
        request.setRetryPolicy(retryPolicy);

        requestQueue.add(request);
    }

    private String buildSign(TipRequestCommon common, String appKey) {
        return Signer.sign(appKey, common.getMap());
    }

    private void fillDevice(TipRequestCommon common){
        String ndid = ContextUtils.getNdid(context);
        Device device = new Device();
        device.setNdid(ndid);
        // The device JSON carries a fixed SDK version string and the ndid from ContextUtils.
        device.setSdkVersion("1.9.9");
        common.setDevice(FatigueInfoFormatter.toJson(device, Device.class));
    }

    public void stop(){
        if(requestQueue != null){
            // Stops the queue's dispatcher threads; nothing here restarts them, so requests added
            // later stay unprocessed.
            requestQueue.stop();
        }
    }
}
