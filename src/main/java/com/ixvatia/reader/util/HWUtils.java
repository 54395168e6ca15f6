package com.ixvatia.reader.util;

import android.content.Context;
import android.os.Build;
import android.view.Window;
import android.view.WindowManager;

/**
 * Huawei notch (display cutout) support.
 */
public class HWUtils {

    /**
     * Whether the device has a Huawei notch, as Huawei's notch utility answers; without it, no notch.
     */
    public static boolean isDisplayNotch(Context context) {
        try {
            Class<?> util = context.getClassLoader().loadClass("com.huawei.android.util.HwNotchSizeUtil");
            return (Boolean) util.getMethod("hasNotchInScreen").invoke(util);
        } catch (Exception e) {
            return false;
        }
    }

    /**
     * Lets the window lay out into the cutout area of the short edges (Android 9 and later).
     */
    public static void setFullScreenWindowLayoutInDisplayCutout(Window window) {
        if (window == null || Build.VERSION.SDK_INT < Build.VERSION_CODES.P) {
            return;
        }
        WindowManager.LayoutParams params = window.getAttributes();
        params.layoutInDisplayCutoutMode = WindowManager.LayoutParams.LAYOUT_IN_DISPLAY_CUTOUT_MODE_SHORT_EDGES;
        window.setAttributes(params);
    }
}
