/*
 * Both outcomes receive the user's FatigueManageBaseInfo, so callers can show its ban details.
 */
package com.brimemex.fatigue.open;

public interface IFatigueCheckCallback {
    void continueGame(FatigueManageBaseInfo info);

    void fobidGame(FatigueManageBaseInfo info);
}
