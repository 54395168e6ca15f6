/*
 * Holds process-wide app state and helpers. onCreate publishes the singleton, starts the shared
 * library and config store, registers NetModel for activity lifecycle callbacks, then restores the
 * session token saved under config_cookie_string. login and logout keep UserDao, the stored cookie
 * and the in-memory token in step, and login also posts a shelf refresh event over EventBus. The
 * remaining methods answer version, storage-path and connectivity queries.
 */
package com.ixvatia.reader;

import android.app.Application;
import android.content.Context;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.Environment;

import com.solviro.reader.LibApplication;
import com.solviro.reader.config.ConfigService;
import com.solviro.reader.utils.AppInfo;
import com.solviro.reader.utils.LogUtil;
import com.ixvatia.reader.bean.UserInfo;
import com.ixvatia.reader.dao.MessageEvent;
import com.ixvatia.reader.dao.UserDao;
import com.ixvatia.reader.net.netmodel.NetModel;

import java.io.File;

import org.greenrobot.eventbus.EventBus;

public class ReaderApplication extends Application {
    private String TAG = "ReaderApplication";

    /**
     * Set in onCreate, so getInstance returns null for any caller running before the application
     * is created.
     */
    private static ReaderApplication instance;
    private String userToken;
    private boolean isDebug = true;

    public static ReaderApplication getInstance() {
        return instance;
    }


    @Override
    public void onCreate() {
        super.onCreate();
        instance = this;
        LibApplication.onCreate(this);
        registerActivityLifecycleCallbacks(new NetModel());
        // ConfigService.init has to run before the getStringValue call below reads the saved
        // token.
        ConfigService.init(this);
        LogUtil.setDebug(isDebug);
        setToken(ConfigService.getStringValue("config_cookie_string"));
    }

    public void setToken(String token){
        userToken = token;
    }

    public String getToken(){
        return userToken;
    }

    public int getVersionCode(){
        return AppInfo.getVersionCode(instance);
    }

    public String getVersionName(){
        return AppInfo.getVersionName(instance);
    }

    /**
     * An empty directory name resolves to the app's own root external files directory.
     */
    public String getBasePath() {
        return getExternalFilesDir("").getAbsolutePath();
    }

    public String getBasePath(String dir) {
        return getExternalFilesDir(dir).getAbsolutePath();
    }

    public File getBaseFile() {
        return new File(getBasePath());
    }


    /**
     * Only MEDIA_MOUNTED counts; read-only or absent storage gives false.
     */
    public boolean isSdcardExisting() {
        if(Environment.getExternalStorageState().equals(Environment.MEDIA_MOUNTED)){
            return true;
        } else{
            return false;
        }
    }

    public boolean isNetworkConnected() {
        ConnectivityManager cm = (ConnectivityManager) getSystemService(Context.CONNECTIVITY_SERVICE);
        NetworkInfo networkInfo = cm.getActiveNetworkInfo();
        if (networkInfo == null)
            return false;
        else
            return networkInfo.isAvailable();
    }


    /**
     * Login is judged by UserDao's stored user id, not by the token.
     */
    public boolean isLogin() {
        return UserDao.getInstance().getUserId() != null;
    }

    public void logout(){
        UserDao.getInstance().clear();
        ConfigService.remove("config_cookie_string");
        setToken("");
    }

    public void login(UserInfo userInfo){
        UserDao.getInstance().saveUserInfo(userInfo);
        refreshBookShelf();
    }


    public void refreshBookShelf(){
        EventBus.getDefault().post(new MessageEvent(MessageEvent.BOOK_SHELF_REFRESH, null));
    }
}
