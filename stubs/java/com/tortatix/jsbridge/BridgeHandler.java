/*
 * Stand-in for the maker's JS-bridge library: a native handler the page can call by name.
 */
package com.tortatix.jsbridge;

public interface BridgeHandler {
    void handle(String data, Callback callback);
}
