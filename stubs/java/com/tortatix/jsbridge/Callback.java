/*
 * Stand-in for the maker's JS-bridge library: an answer from the other side of the bridge.
 */
package com.tortatix.jsbridge;

public interface Callback {
    void onCallback(String data);
}
