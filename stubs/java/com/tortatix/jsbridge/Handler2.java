/*
 * Stand-in for the maker's JS-bridge library: a native handler the page can call by name.
 */
package com.tortatix.jsbridge;

public interface Handler2 {
    void handle(String data, Callback callback);
}
