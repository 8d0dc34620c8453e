/*
 * How the game answers a page's call: as JSON text or as a map.
 */
package com.tortatix.activity.callback;

import java.util.HashMap;

public interface ResultCallBack {
    void onResult(String json);

    void onResultMap(HashMap<String, Object> map);
}
