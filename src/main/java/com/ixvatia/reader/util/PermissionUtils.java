package com.ixvatia.reader.util;

import android.app.Activity;
import android.content.pm.PackageManager;
import android.support.v4.app.ActivityCompat;
import android.support.v4.content.ContextCompat;

import com.ixvatia.reader.ReaderApplication;

/**
 * Runtime permission checks against the application context.
 */
public class PermissionUtils {

    /**
     * True when the permission has not been granted.
     */
    public static boolean lacksPermission(String permission) {
        return ContextCompat.checkSelfPermission(ReaderApplication.getInstance(), permission)
                != PackageManager.PERMISSION_GRANTED;
    }

    public static void requestPermissions(Activity activity, int requestCode, String... permissions) {
        ActivityCompat.requestPermissions(activity, permissions, requestCode);
    }

    /**
     * True when every result is PERMISSION_GRANTED (and there is at least one).
     */
    public static boolean isAllPermissionsGranted(int[] grantResults) {
        if (grantResults == null || grantResults.length == 0) {
            return false;
        }
        for (int result : grantResults) {
            if (result != PackageManager.PERMISSION_GRANTED) {
                return false;
            }
        }
        return true;
    }
}
