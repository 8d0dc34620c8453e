/*
 * onFail gets the reply's nonzero code; onError gets NetErrorHelper's negative code and Volley's
 * message.
 */
package com.brimemex.fatigue.callback;

/**
 * Outcome of an SDK API request: success (code 0), a server failure, or a network error.
 */
public interface ApiCallback<T> {
    void onSuccess(T result, String msg);

    void onFail(int code, String msg);

    void onError(int code, String msg);
}
