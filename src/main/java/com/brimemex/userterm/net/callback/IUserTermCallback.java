/*
 * The two answers the terms flow gives the app: agree or disagree.
 */
package com.brimemex.userterm.net.callback;

public interface IUserTermCallback {
    void agree();

    void disagree();
}
