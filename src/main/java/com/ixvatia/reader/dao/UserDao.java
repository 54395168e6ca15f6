package com.ixvatia.reader.dao;

import android.text.TextUtils;

import com.google.gson.Gson;
import com.solviro.reader.config.ConfigService;
import com.ixvatia.reader.bean.UserInfo;

/**
 * The signed-in user, kept as JSON in ConfigService so the login survives a restart.
 * getUserInfo() hands out one shared instance: screens edit it in place. The instance is parsed
 * again only when the stored JSON changes (a save, a clear, or a fresh store).
 */
public class UserDao {
    private static final String KEY_USER_INFO = "key_user_info";

    private static UserDao instance;

    private final Gson gson = new Gson();
    private UserInfo userInfo;
    private String userJson;

    private UserDao() {
    }

    public static synchronized UserDao getInstance() {
        if (instance == null) {
            instance = new UserDao();
        }
        return instance;
    }

    /**
     * Null when logged out.
     */
    public synchronized UserInfo getUserInfo() {
        String json = ConfigService.getStringValue(KEY_USER_INFO);
        if (TextUtils.isEmpty(json)) {
            userInfo = null;
            userJson = null;
        } else if (!json.equals(userJson)) {
            userInfo = gson.fromJson(json, UserInfo.class);
            userJson = json;
        }
        return userInfo;
    }

    /**
     * Null when logged out.
     */
    public String getUserId() {
        UserInfo user = getUserInfo();
        return user == null ? null : user.getId();
    }

    public synchronized void saveUserInfo(UserInfo user) {
        if (user == null) {
            clear();
            return;
        }
        userJson = gson.toJson(user);
        userInfo = user;
        ConfigService.saveValue(KEY_USER_INFO, userJson);
    }

    public synchronized void clear() {
        userInfo = null;
        userJson = null;
        ConfigService.remove(KEY_USER_INFO);
    }
}
