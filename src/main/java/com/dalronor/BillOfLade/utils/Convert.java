/*
 * Thin static wrappers that parse from a Gson stream reader using one shared Gson instance.
 */
package com.dalronor.BillOfLade.utils;

import com.google.gson.Gson;
import com.google.gson.stream.JsonReader;

import java.lang.reflect.Type;

/**
 * Gson 解析
 */
public class Convert {
    private static final Gson GSON = new Gson();

    public static <T> T fromJson(JsonReader reader, Class<T> classOfT) {
        return GSON.fromJson(reader, classOfT);
    }

    /**
     * The Type overload serves generic targets such as lists, whose element type a Class cannot
     * carry.
     */
    public static <T> T fromJson(JsonReader reader, Type typeOfT) {
        return GSON.fromJson(reader, typeOfT);
    }
}
