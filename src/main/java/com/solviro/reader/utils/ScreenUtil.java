package com.solviro.reader.utils;

import android.util.DisplayMetrics;

import com.solviro.reader.LibApplication;

/**
 * Holds the full window size (status bar included) that the home screen measures. Until a size
 * has been set, the display size of the library context is returned, so the reading views never
 * get a zero size.
 */
public class ScreenUtil {

    private static ScreenUtil instance;

    private int screenWidth;
    private int screenHeight;

    public static ScreenUtil getInstance() {
        if (instance == null) {
            instance = new ScreenUtil();
        }
        return instance;
    }

    public void setScreenWidth(int screenWidth) {
        this.screenWidth = screenWidth;
    }

    public void setScreenHeight(int screenHeight) {
        this.screenHeight = screenHeight;
    }

    public int getScreenWidth() {
        if (screenWidth <= 0) {
            return getDisplayMetrics().widthPixels;
        }
        return screenWidth;
    }

    public int getScreenHeight() {
        if (screenHeight <= 0) {
            return getDisplayMetrics().heightPixels;
        }
        return screenHeight;
    }

    private DisplayMetrics getDisplayMetrics() {
        return LibApplication.context.getResources().getDisplayMetrics();
    }
}
