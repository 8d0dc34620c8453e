/*
 * Result-or-error callback for HttpRequest; execute calls exactly one of these once, on the main
 * thread.
 */
package com.tortatix.activity.net;

public interface HttpCallback<T> {
    void onSuccess(T result);

    void onFailure(Throwable throwable);
}
