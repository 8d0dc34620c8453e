/*
 * Collects a URL, a method, and ordered params and headers. execute then starts a new thread that
 * runs perform and posts the body or the exception back to the main looper. perform applies
 * 10-second connect and read timeouts and the headers, and writes the params as a form only for
 * POST. Any status outside 2xx becomes an IOException.
 */
package com.tortatix.activity.net;

import android.net.Uri;
import android.os.Handler;
import android.os.Looper;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.nio.charset.StandardCharsets;
import java.util.LinkedHashMap;
import java.util.Map;

/**
 * One HTTP request, made off the main thread; the answer comes back on the main thread. POST sends
 * the params as a form.
 */
public class HttpRequest {
    public enum HttpMethod {
        GET, POST
    }

    private final String url;
    private final HttpMethod method;
    /**
     * LinkedHashMap keeps insertion order, so fields and headers go out in the order added; adding
     * a key twice keeps its first position but the last value.
     */
    private final Map<String, String> params = new LinkedHashMap<>();
    private final Map<String, String> headers = new LinkedHashMap<>();

    public HttpRequest(String url, HttpMethod method) {
        this.url = url;
        this.method = method;
    }

    public void addParam(String key, String value) {
        params.put(key, value);
    }

    public void addHeader(String key, String value) {
        headers.put(key, value);
    }

    public void execute(final HttpCallback<String> callback) {
        // Built on the calling thread but bound to the main looper, so results land on the UI
        // thread whichever thread calls execute.
        final Handler main = new Handler(Looper.getMainLooper());
        new Thread(new Runnable() {
            @Override
            public void run() {
                try {
                    // Any exception from perform, including the IOException for a bad status, is
                    // routed to onFailure instead of ending the thread silently.
                    final String body = perform();
                    main.post(new Runnable() {
                        @Override
                        public void run() {
                            callback.onSuccess(body);
                        }
                    });
                } catch (final Exception e) {
                    main.post(new Runnable() {
                        @Override
                        public void run() {
                            callback.onFailure(e);
                        }
                    });
                }
            }
        }, "activity-http").start();
    }

    private String perform() throws IOException {
        // openConnection does no network I/O; the connection is made at getOutputStream or
        // getResponseCode.
        HttpURLConnection connection = (HttpURLConnection) new URL(url).openConnection();
        try {
            connection.setConnectTimeout(10000);
            connection.setReadTimeout(10000);
            connection.setRequestMethod(method.name());
            for (Map.Entry<String, String> header : headers.entrySet()) {
                connection.setRequestProperty(header.getKey(), header.getValue());
            }
            if (method == HttpMethod.POST) {
                Uri.Builder form = new Uri.Builder();
                for (Map.Entry<String, String> param : params.entrySet()) {
                    form.appendQueryParameter(param.getKey(), param.getValue());
                }
                // Uri.Builder percent-encodes keys and values, so a=1 and b="x y" become the body
                // a=1&b=x%20y.
                byte[] data = String.valueOf(form.build().getEncodedQuery()).getBytes(StandardCharsets.UTF_8);
                connection.setDoOutput(true);
                connection.setRequestProperty("Content-Type", "application/x-www-form-urlencoded");
                // The body has to be written before getResponseCode, because once the response is
                // read the request can no longer change.
                try (OutputStream out = connection.getOutputStream()) {
                    out.write(data);
                }
            }
            int code = connection.getResponseCode();
            // Only 200–299 succeed. A 404, for example, reaches onFailure as "HTTP 404", and its
            // error body is never read.
            if (code < 200 || code >= 300) {
                throw new IOException("HTTP " + code);
            }
            try (InputStream in = connection.getInputStream()) {
                ByteArrayOutputStream bytes = new ByteArrayOutputStream();
                byte[] buffer = new byte[4096];
                // Reads 4 KB chunks to end of stream and then decodes the whole body at once as
                // UTF-8, so a multi-byte character split across chunks still decodes correctly.
                for (int n; (n = in.read(buffer)) != -1; ) {
                    bytes.write(buffer, 0, n);
                }
                return bytes.toString("UTF-8");
            }
        } finally {
            // Runs on every path, including a failed write or a bad status, so the connection is
            // released even when perform throws.
            connection.disconnect();
        }
    }
}
