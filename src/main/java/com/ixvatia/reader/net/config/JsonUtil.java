/*
 * Null-tolerant helpers around org.json and Gson. Each typed getter returns a fallback instead of
 * throwing when the container is null, the key is absent, the index is past the end, or the
 * library raises JSONException; in the last case the stack trace is printed first. Fallbacks are 0
 * for numbers, false for booleans and null for strings, dates and nested values, unless an
 * overload takes its own default. getMessage and getSuccess read response fields through these
 * same getters.
 */
package com.ixvatia.reader.net.config;

import com.google.gson.Gson;
import com.google.gson.JsonSyntaxException;
import com.solviro.reader.utils.DateUtils;

import java.util.Date;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class JsonUtil {

    /**
     * Also returns 0 when the value exists but cannot be read as a double, so a stored 0 and a bad
     * value look the same to callers.
     */
    public static double getDouble(JSONObject json, String key) {
        try {
            if (json != null && json.has(key)) {
                return json.getDouble(key);
            }
        } catch (JSONException e) {
            e.printStackTrace();
        }
        return 0;
    }

    public static int getInt(JSONObject json, String key) {
        return getInt(json, key, 0);
    }

    /**
     * Shared body of both getInt overloads. A value the library cannot convert lands in the catch
     * and yields defaultValue; for example, getInt(json, "page", 1) returns 1 for a missing key.
     */
    public static int getInt(JSONObject json, String key, int defaultValue) {
        try {
            if (json != null && json.has(key)) {
                return json.getInt(key);
            }
        } catch (JSONException e) {
            e.printStackTrace();
        }
        return defaultValue;
    }

    public static boolean getBoolean(JSONObject json, String key) {
        try {
            if (json != null && json.has(key)) {
                return json.getBoolean(key);
            }
        } catch (JSONException e) {
            e.printStackTrace();
        }
        return false;
    }

    /**
     * Returns true once the value is stored, or false if json is null or the library rejects the
     * put.
     */
    public static boolean put(JSONObject json, String key, Object value) {
        if (json != null) {
            try {
                json.put(key, value);
                return true;
            } catch (JSONException e) {
                e.printStackTrace();
            }
        }
        return false;
    }

    public static String getString(JSONObject json, String key) {
        try {
            if (json != null && json.has(key)) {
                return json.getString(key);
            }
        } catch (JSONException e) {
            e.printStackTrace();
        }
        return null;
    }

    public static String getString(JSONObject json, String key, String defaultValue) {
        try {
            if (json != null && json.has(key)) {
                return json.getString(key);
            }
        } catch (JSONException e) {
            e.printStackTrace();
        }
        return defaultValue;
    }

    public static long getLong(JSONObject json, String key) {
        try {
            if (json != null && json.has(key)) {
                return json.getLong(key);
            }
        } catch (JSONException e) {
            e.printStackTrace();
        }
        return 0;
    }

    /**
     * Only the upper bound is checked here; an index at or past length() gives null, and any other
     * index the library rejects is caught and also gives null.
     */
    public static String getString(JSONArray json, int index) {
        try {
            if (json != null && json.length() > index) {
                return json.getString(index);
            }
        } catch (JSONException e) {
            e.printStackTrace();
        }
        return null;
    }

    /**
     * Only a JSONException from reading the key is handled here; the result of DateUtils.parse is
     * returned as given.
     */
    public static Date getDate(JSONObject json, String key) {
        try {
            if (json != null && json.has(key)) {
                return DateUtils.parse(json.getString(key));
            }
        } catch (JSONException e) {
            e.printStackTrace();
        }
        return null;
    }

    public static JSONObject getJSONObject(JSONArray json, int index) {
        try {
            if (json != null && json.length() > index) {
                return json.getJSONObject(index);
            }
        } catch (JSONException e) {
            e.printStackTrace();
        }
        return null;
    }

    public static JSONObject getJSONObject(JSONObject json, String key) {
        try {
            if (json != null && json.has(key)) {
                return json.getJSONObject(key);
            }
        } catch (JSONException e) {
            e.printStackTrace();
        }
        return null;
    }

    /**
     * Treats null, the empty string and the literal text null as no object without parsing;
     * malformed text is caught and also returns null.
     */
    public static JSONObject getJSONObject(String data) {
        try {
            if (data != null && !"".equals(data) && !"null".equals(data)) {
                return new JSONObject(data);
            }
        } catch (JSONException e) {
            e.printStackTrace();
        }
        return null;
    }

    /**
     * Only data is parsed. The literal text null is not filtered out here, but parsing it as an
     * array raises JSONException, so the result is still null.
     */
    public static JSONArray getJSONArray(String key, String data) {
        try {
            if (data != null && !"".equals(data)) {
                return new JSONArray(data);
            }
        } catch (JSONException e) {
            e.printStackTrace();
        }
        return null;
    }

    /**
     * There is no has() check: a missing key or non-array value makes getJSONArray throw, and the
     * catch turns that into null.
     */
    public static JSONArray getJSONArray(JSONObject json, String key) {
        try {
            if (json == null) {
                return null;
            }
            return json.getJSONArray(key);
        } catch (JSONException e) {
            e.printStackTrace();
        }
        return null;
    }

    /**
     * Bean 转 Json
     *
     * @param src Bean对象
     * @param <T>
     * @return
     */
    public static <T> String beanToJson(T src) {
        // A new Gson is created per call; a null src serializes to the text null.
        Gson gson = new Gson();
       return gson.toJson(src);
    }


    /**
     * Json  转  Bean
     *
     * @param json  文本
     * @param clazz Bean字节码
     * @param <T>
     * @return
     */
    public static <T> T jsonToBean(String json, Class clazz) {
        T t = null;
        try {
            Gson gson = new Gson();
            // Only JsonSyntaxException is caught, giving null for malformed text. The cast to T is
            // unchecked, so a clazz that doesn't match the caller's T fails only where the result
            // is assigned.
            t = (T) gson.fromJson(json, clazz);
        } catch (JsonSyntaxException e) {
            e.printStackTrace();
        }
        return t;
    }

    /**
     * Json  转  Bean
     *
     * @param jsonObject 对象
     * @param clazz      Bean字节码
     * @param <T>
     * @return
     */
    public static <T> T jsonToBean(JSONObject jsonObject, Class clazz) {
        T t = null;
        try {
            Gson gson = new Gson();
            // jsonObject must not be null, since toString() runs first and the resulting
            // NullPointerException is not caught.
            t = (T) gson.fromJson(jsonObject.toString(), clazz);
        } catch (JsonSyntaxException e) {
            e.printStackTrace();
        }
        return t;
    }

    /**
     * 返回处理
     *
     * @param jsonObject
     * @return
     */
    public static String getMessage(JSONObject jsonObject) {
        // Null when the message field is missing or jsonObject is null.
        return JsonUtil.getString(jsonObject, "message");
    }

    /**
     * A missing or non-boolean success field reads as false, the same as an explicit failure.
     */
    public static boolean getSuccess(JSONObject json) {
        return JsonUtil.getBoolean(json, "success");
    }

}
