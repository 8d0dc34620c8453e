/*
 * A Volley request that posts a RequestCommon's map plus its sign as form fields and decodes the
 * reply with Gson into the given class. RequestSender builds it through the Builder, which needs
 * common, sign and responseClass set before build. On success the listener gets the parsed object;
 * when decoding fails, the error listener gets a ParseError.
 */
package com.brimemex.fatigue.net;

import com.android.volley.NetworkResponse;
import com.android.volley.ParseError;
import com.android.volley.Response;
import com.android.volley.toolbox.HttpHeaderParser;
import com.brimemex.android.volley.plus.RequestPro;
import com.brimemex.fatigue.bean.RequestCommon;
import com.google.gson.Gson;

import java.util.Map;

/**
 * Posts a request's fields and its sign as a form; the JSON reply is parsed into the response
 * class.
 */
public class Request<T> extends RequestPro<T> {
    /**
     * The class token for Gson, kept because T is erased at runtime.
     */
    private final Class<T> responseClass;

    private Request(String url, Map<String, String> params, Response.Listener<T> listener,
                    Response.ErrorListener errorListener, Class<T> responseClass) {
        super(Method.POST, url, params, listener, errorListener);
        this.responseClass = responseClass;
    }

    @Override
    protected Response<T> parseNetworkResponse(NetworkResponse response) {
        try {
            // Uses the charset named in the response headers; Volley's HttpHeaderParser falls back
            // to ISO-8859-1 when none is given.
            String json = new String(response.data, HttpHeaderParser.parseCharset(response.headers));
            // Cache headers are kept so Volley's cache rules apply to the reply; a fresh Gson per
            // reply shares no state.
            return Response.success(new Gson().fromJson(json, responseClass), HttpHeaderParser.parseCacheHeaders(response));
        } catch (Exception e) {
            // Any failure, such as a bad charset, malformed JSON or a type mismatch, reaches the
            // error listener as a ParseError.
            return Response.error(new ParseError(e));
        }
    }

    public static class Builder<T> {
        private String url;
        private RequestCommon common;
        private String sign;
        private Response.Listener<T> listener;
        private Response.ErrorListener errorListener;
        private Class<T> responseClass;

        public Builder<T> url(String url) {
            this.url = url;
            return this;
        }

        public Builder<T> common(RequestCommon common) {
            this.common = common;
            return this;
        }

        /**
         * Stores the computed sign, which build posts under the key sign.
         */
        public Builder<T> signedUrl(String sign) {
            this.sign = sign;
            return this;
        }

        public Builder<T> listener(Response.Listener<T> listener) {
            this.listener = listener;
            return this;
        }

        public Builder<T> errorListener(Response.ErrorListener errorListener) {
            this.errorListener = errorListener;
            return this;
        }

        public Builder<T> responseClass(Class<T> responseClass) {
            this.responseClass = responseClass;
            return this;
        }

        public Request<T> build() {
            // getMap gives a new map, so adding the sign here leaves the signed values untouched;
            // the sign must be computed from common before build, and a null common fails here.
            Map<String, String> params = common.getMap();
            params.put("sign", sign);
            return new Request<>(url, params, listener, errorListener, responseClass);
        }
    }
}
