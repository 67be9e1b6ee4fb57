/*
 * Both methods share one static Gson with default settings, mapping Java fields to JSON keys of
 * the same name.
 */
package com.welvavan.framework.base.json;

import com.google.gson.Gson;

/**
 * JSON mapping by field name (Gson).
 */
public class JsonUtils {

    private static final Gson GSON = new Gson();

    /**
     * Throws com.google.gson.JsonParseException when json does not fit clazz.
     */
    public static <T> T fromJson(String json, Class<T> clazz) {
        return GSON.fromJson(json, clazz);
    }

    public static String toJson(Object object) {
        return GSON.toJson(object);
    }
}
