/*
 * Unlike FatigueCallback, the timer flag here is a boolean, and both outcomes pass the user's
 * info.
 */
package com.brimemex.fatigue.callback;

import com.brimemex.fatigue.open.FatigueManageBaseInfo;

/**
 * What a role login or heartbeat decided: the player may go on, or is stopped.
 */
public interface FatigueStatusCallback {
    void onPass(FatigueManageBaseInfo info, boolean isTimerClose);

    void onReject(FatigueManageBaseInfo info, boolean isTimerClose);
}
