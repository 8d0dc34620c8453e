/*
 * AgreeSubmitRequest's three outcomes: success, a nonzero reply code, a network error.
 */
package com.brimemex.userterm.net.callback;

public interface TipIResponseCallback {
    void onSuccess(Object data);

    void onFail(int status, String msg);

    void onError(int status, String msg);
}
