/*
 * Turns objects into JSON with one shared Gson instance, which is thread-safe.
 */
package com.brimemex.fatigue.util;

import com.google.gson.Gson;

import java.lang.reflect.Type;

/**
 * Writes the SDK's beans as JSON, for the log and for request fields.
 */
public class FatigueInfoFormatter {
    private static final Gson GSON = new Gson();

    public static String format(Object info) {
        return GSON.toJson(info);
    }

    /**
     * Takes a Type so generic values, whose type arguments are erased at run time, serialize
     * fully.
     */
    public static String toJson(Object src, Type type) {
        return GSON.toJson(src, type);
    }
}
