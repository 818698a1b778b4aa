/*
 * Wraps one shared Gson instance for parsing and serialising JSON. Both fromJson overloads pass
 * the text through CleanPath.cleanString before parsing, and toJson falls back to toString when
 * Gson throws.
 */
package com.garneren.lib.log.utils;

import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;

import java.lang.reflect.Type;
import java.util.HashMap;
import java.util.Map;

public class GSon {

    public static <T> T fromJson(String json, Class<T> type) {
        json = CleanPath.cleanString(json);
        return InstanceHolder.gson.fromJson(json, type);
    }

    public static <T> T fromJson(String json, Type tp) {
        json = CleanPath.cleanString(json);
        return InstanceHolder.gson.fromJson(json, tp);
    }

    public static Gson getGson() {
        return InstanceHolder.gson;
    }

    /**
     * The holder class defers creating the Gson instance until first use, and JVM class
     * initialisation makes that creation happen exactly once.
     */
    private static class InstanceHolder {
        public static Gson gson = new Gson();
    }

    public static Map<String, String> mapFromJson(String json) {
        // The anonymous TypeToken subclass keeps the generic HashMap<String, String> type, which
        // Gson needs to build the map.
        return fromJson(json, new TypeToken<HashMap<String, String>>() {
        }.getType());
    }

    public static String toJson(Object object) {
        try {
            return InstanceHolder.gson.toJson(object);
        } catch (Exception e) {
            return object.toString();
        }
    }
}
