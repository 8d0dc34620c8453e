/*
 * Base for one signed call: subclasses supply the request body through buildRequestCommon and
 * handle the outcome in onSuccess or onError. execute sends through a RequestSender that each
 * instance creates, and after either callback onFinished stops that sender's queue.
 */
package com.brimemex.userterm.net;

import android.content.Context;

import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.brimemex.fatigue.network.NetErrorHelper;
import com.brimemex.fatigue.util.Logger;
import com.brimemex.userterm.net.bean.TipRequestCommon;

public abstract class TermRequest<T> {
    private static final String TAG = "UserTerm";
    public TermRequest(Context context, String appKey, String url, Class<T> responseClass) {
        this.appKey = appKey;
        this.url = url;
        this.responseClass = responseClass;
        // Each instance starts its own Volley queue here.
        this.requestSender = new RequestSender(context);
    }

    private RequestSender requestSender;
    private Class <T> responseClass;
    private String url;
    private String appKey;

    private void sendRequest() {
        // buildRequestCommon is called anew on each send, before the body is stamped and signed.
        requestSender.send(url, buildRequestCommon(), appKey, responseClass, new Response.Listener<T>() {
            @Override
            public void onResponse(T response) {
                onSuccess(response);
                // Runs after onSuccess so the queue stops once the reply is handled; the error
                // path does the same after onError.
                onFinished();
            }
        }, new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError error) {
                // The null check only guards logging; onError still receives the error, even when
                // it is null.
                if (error != null) {
                    if (error.networkResponse != null) {
                        Logger.debug(TAG, "statusCode = " + error.networkResponse.statusCode);
                    }

                    Logger.debug(TAG, "volleyErrorCode = " + NetErrorHelper.getErrorCode(error) + ", volleyError = " + error.getMessage());
                }

                onError(error);
                onFinished();
            }
        });
    }

    public void execute() {
        sendRequest();
    }

    void onFinished(){
        if(requestSender != null) {
            requestSender.stop();
        }
    }


    protected abstract void onSuccess(T response);

    protected abstract void onError(VolleyError error);

    public abstract TipRequestCommon buildRequestCommon();

}
