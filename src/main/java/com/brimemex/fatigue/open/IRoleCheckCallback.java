/*
 * Two outcomes with no arguments; unlike IFatigueCheckCallback, no user info is passed.
 */
package com.brimemex.fatigue.open;

public interface IRoleCheckCallback {
    void continueGame();

    void fobidGame();
}
