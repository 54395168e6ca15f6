package com.ixvatia.reader.util;

import android.app.Activity;
import android.os.Build;
import android.view.View;

/**
 * Status bar icon colour. Light mode means dark icons for a light status bar; otherwise the
 * icons are light.
 */
public class SolviroStatusBarUtils {

    public static void setStatusBarLightMode(Activity activity, boolean isLightMode) {
        if (Build.VERSION.SDK_INT < Build.VERSION_CODES.M) {
            // Dark status bar icons exist from Android 6.0 on.
            return;
        }
        View decorView = activity.getWindow().getDecorView();
        int flags = decorView.getSystemUiVisibility();
        if (isLightMode) {
            flags |= View.SYSTEM_UI_FLAG_LIGHT_STATUS_BAR;
        } else {
            flags &= ~View.SYSTEM_UI_FLAG_LIGHT_STATUS_BAR;
        }
        decorView.setSystemUiVisibility(flags);
    }
}
