/*
 * Like IPreLoginCallback, but adds the reply's timer flag as a boolean.
 */
package com.brimemex.fatigue.open;

public interface IPreLoginServerCallback {
    void getFatigueManageBaseInfo(FatigueManageBaseInfo info, boolean isTimerClose);
}
