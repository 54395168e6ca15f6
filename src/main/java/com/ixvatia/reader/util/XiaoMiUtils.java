package com.ixvatia.reader.util;

import android.content.Context;
import android.view.Window;

/**
 * Xiaomi notch (display cutout) support.
 */
public class XiaoMiUtils {

    /**
     * Whether the device has a Xiaomi notch: the system property ro.miui.notch is 1.
     */
    public static boolean isDisplayNotch(Context context) {
        try {
            Class<?> properties = context.getClassLoader().loadClass("android.os.SystemProperties");
            return (Integer) properties.getMethod("getInt", String.class, int.class).invoke(null, "ro.miui.notch", 0) == 1;
        } catch (Exception e) {
            return false;
        }
    }

    /**
     * Lets the window lay out into the cutout area of the short edges (Android 9 and later).
     */
    public static void setFullScreenWindowLayoutInDisplayCutout(Window window) {
        HWUtils.setFullScreenWindowLayoutInDisplayCutout(window);
    }
}
