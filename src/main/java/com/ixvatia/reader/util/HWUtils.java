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
     * Whether the device has a Huawei notch. This build has no Huawei notch interface to ask, so it
     * reports no notch.
     */
    public static boolean isDisplayNotch(Context context) {
        return false;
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
