package com.solviro.reader.config;

import android.content.Context;
import android.content.SharedPreferences;

/**
 * Persistent key/value settings kept in one SharedPreferences file. init(Context) must run
 * (from Application.onCreate) before any getter or saver is used.
 */
public class ConfigService {

    private static final String CONFIG_NAME = "reader_config";

    private static SharedPreferences preferences;

    public static void init(Context context) {
        preferences = context.getApplicationContext().getSharedPreferences(CONFIG_NAME, Context.MODE_PRIVATE);
    }

    /**
     * Returns "" when the key is not set.
     */
    public static String getStringValue(String key) {
        return getStringValue(key, "");
    }

    public static String getStringValue(String key, String defValue) {
        return preferences.getString(key, defValue);
    }

    /**
     * Returns false when the key is not set.
     */
    public static boolean getBooleanValue(String key) {
        return getBooleanValue(key, false);
    }

    public static boolean getBooleanValue(String key, boolean defValue) {
        return preferences.getBoolean(key, defValue);
    }

    /**
     * Returns 0 when the key is not set.
     */
    public static int getIntValue(String key) {
        return getIntValue(key, 0);
    }

    public static int getIntValue(String key, int defValue) {
        return preferences.getInt(key, defValue);
    }

    public static float getFloatValue(String key, float defValue) {
        return preferences.getFloat(key, defValue);
    }

    public static void saveValue(String key, String value) {
        preferences.edit().putString(key, value).apply();
    }

    public static void saveValue(String key, int value) {
        preferences.edit().putInt(key, value).apply();
    }

    public static void saveValue(String key, boolean value) {
        preferences.edit().putBoolean(key, value).apply();
    }

    public static void saveValue(String key, float value) {
        preferences.edit().putFloat(key, value).apply();
    }

    public static void remove(String key) {
        preferences.edit().remove(key).apply();
    }
}
