/*
 * Parses JSON into the given type, with a new Gson for each call.
 */
package com.brimemex.userterm;

import com.google.gson.Gson;

import java.lang.reflect.Type;

public class GsonUtil {

    public static <T> T fromJson(String json, Type type) {
        return new Gson().fromJson(json, type);
    }
}
