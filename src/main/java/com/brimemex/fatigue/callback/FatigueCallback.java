/*
 * Both server answers, success and failure, carry the timer flag as an int; onError, for a request
 * with no usable reply, carries none.
 */
package com.brimemex.fatigue.callback;

import com.brimemex.fatigue.open.FatigueManageBaseInfo;

/**
 * Outcome of an anti-addiction server request; isTimerClose is the reply's timerClose.
 */
public interface FatigueCallback {
    void onSuccess(FatigueManageBaseInfo info, int isTimerClose);

    void onFailure(int errorCode, String errorMsg, int isTimerClose);

    void onError(int errorCode, String t);
}
