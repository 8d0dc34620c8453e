/*
 * Builds signed POST requests for Volley and parses each reply into an object of a caller-given
 * class. Builder collects the fields, and build() validates them and merges the body's map with
 * the sign into the parameter map passed to the private constructor. On a reply,
 * parseNetworkResponse decodes the bytes with the header charset and logs the transport delay. It
 * then turns an empty body into an error and any other body into a Gson-parsed success.
 */
package com.brimemex.userterm.net;

import android.text.TextUtils;

import com.android.volley.NetworkResponse;
import com.android.volley.ParseError;
import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.brimemex.android.volley.plus.RequestPro;
import com.android.volley.toolbox.HttpHeaderParser;
import com.brimemex.fatigue.util.Logger;
import com.google.gson.Gson;
import com.brimemex.userterm.net.bean.TipRequestCommon;

import java.io.UnsupportedEncodingException;
import java.util.HashMap;
import java.util.Map;

public class GsonRequest<T> extends RequestPro<T> {

    /**
     * Target type for Gson in parseNetworkResponse; build() rejects a missing class, so it is
     * never null on a built request.
     */
    private Class<T> responseClass;

    private GsonRequest(int method, String url, Map<String, String> params, Response.Listener<T> listener, Response.ErrorListener errorListener, Class<T> responseClass) {
        super(method, url, params, listener, errorListener);
        this.responseClass = responseClass;
    }

    @Override
    protected VolleyError parseNetworkError(VolleyError volleyError) {
        // An error whose message is exactly empty becomes a new VolleyError with null message and
        // no networkResponse, so listeners lose its status code; other errors go to the parent's
        // handling.
        if (volleyError.getMessage() != null && "".equals(volleyError.getMessage())) {
            return new VolleyError();
        }
        return super.parseNetworkError(volleyError);
    }

    @Override
    protected Response<T> parseNetworkResponse(NetworkResponse response) {
        try {
            // HttpHeaderParser.parseCharset reads the charset from Content-Type and falls back to
            // Volley's default when none is named; an unknown name surfaces as
            // UnsupportedEncodingException below.
            String jsonString = new String(response.data, HttpHeaderParser.parseCharset(response.headers));
            logDelay(response);

            Logger.debug("UserTerm Request","jsonString=" + jsonString);
            // An empty body is reported as an error instead of being passed to Gson, which would
            // yield a null success value.
            if(TextUtils.isEmpty(jsonString)){
                return Response.error(new VolleyError(""));
            }
            return Response.success(new Gson().fromJson(jsonString,
                    responseClass), HttpHeaderParser.parseCacheHeaders(response));
        } catch (UnsupportedEncodingException e) {
            return Response.error(new ParseError(e));
        }
    }

    private void logDelay(NetworkResponse response) {
        try {
            long receiveCurrentTime = System.currentTimeMillis();
            long serverTime = 0L;
            // Both headers must be present and non-null, otherwise serverTime stays 0 and the
            // logged value is the current time narrowed to int. Example: sent 1000 and received
            // 1250 give delay = 250.
            if (response.headers != null && response.headers.containsKey("X-Android-Sent-Millis") && response.headers.containsKey("X-Android-Received-Millis")) {
                String receiveMillis = response.headers.get("X-Android-Received-Millis");
                String sendMillis = response.headers.get("X-Android-Sent-Millis");
                if (receiveMillis != null && sendMillis != null) {
                    receiveCurrentTime = Long.parseLong(receiveMillis);
                    serverTime = Long.parseLong(sendMillis);
                }
            }
            int delay = (int)(receiveCurrentTime - serverTime);
            Logger.debug("UserTerm Request","delay = " + delay);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Mutable holder filled by Builder; method starts as POST and no setter changes it, so every
     * built request is a POST.
     */
    private static class RequestParams<T> {
        private int method = Method.POST;
        private String url;
        private String sign;
        private Response.Listener<T> successListener;
        private Response.ErrorListener errorListener;
        private TipRequestCommon body;
        private Class<T> responseClass;
    }

    static class Builder<T> {
        private RequestParams<T> params = new RequestParams<T>();

        Builder<T> setResponseClass(Class<T> responseClass){
            params.responseClass = responseClass;
            return this;
        }

        Builder<T> setUrl(String url) {
            params.url = url;
            return this;
        }

        Builder<T> setSign(String sign) {
            params.sign = sign;
            return this;
        }

        Builder<T> setSuccessListener(Response.Listener<T> successListener) {
            params.successListener = successListener;
            return this;
        }

        Builder<T> setErrorListener(Response.ErrorListener errorListener) {
            params.errorListener = errorListener;
            return this;
        }

        Builder<T> setBody(TipRequestCommon body) {
            params.body = body;
            return this;
        }


        /**
         * Checks url, sign, successListener, errorListener, responseClass and body in that order
         * and throws IllegalArgumentException for the first one missing; an empty url or sign
         * counts as missing.
         */
        GsonRequest<T> build() {
            if (TextUtils.isEmpty(params.url)) {
                throw new IllegalArgumentException("url not set");
            }
            if (TextUtils.isEmpty(params.sign)) {
                throw new IllegalArgumentException("sign not set");
            }
            if (params.successListener == null) {
                throw new IllegalArgumentException("successListener not set");
            }
            if (params.errorListener == null) {
                throw new IllegalArgumentException("errorListener not set");
            }
            if (params.responseClass == null) {
                throw new IllegalArgumentException("responseClass not set");
            }
            if (params.body == null) {
                throw new IllegalArgumentException("requestBody not set");
            }

            // The body's entries are put into a new map, and "sign" is put last, so it overrides
            // any body entry of that name.
            Map<String, String> body = new HashMap<>(11);
            body.putAll(params.body.getMap());
            body.put("sign", params.sign);

            return new GsonRequest<T>(
                    params.method,
                    params.url,
                    body,
                    params.successListener,
                    params.errorListener,
                    params.responseClass);
        }
    }
}
