/*
 * Converts JSON text to objects and back through one shared Gson; both parsing overloads end in
 * the Type one, which turns failures into null.
 */
package com.torrotix.xiu.util;

import com.google.gson.Gson;

import java.lang.reflect.Type;

public class JsonUtil {
    private static final Gson gson = new Gson();

    /** 解析失败返回null */
    public static <T> T Json2T(String json, Class<T> clazz) {
        return Json2T(json, (Type) clazz);
    }

    public static <T> T Json2T(String json, Type type) {
        try {
            return gson.fromJson(json, type);
        } catch (Exception e) {
            // Callers only ever see null, so this debug log is the sole trace of why parsing
            // failed.
            LogUtil.d("json error: " + e.getMessage());
            return null;
        }
    }

    public static String Object2Json(Object o) {
        return gson.toJson(o);
    }
}
