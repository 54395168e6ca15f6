package com.ixvatia.reader.util;

import android.content.Context;

import com.ixvatia.reader.ReaderApplication;

/**
 * dp to px conversion. The one-argument form uses the application's display density.
 */
public class DensityUtil {

    public static int dip2px(float dpValue) {
        return dip2px(ReaderApplication.getInstance(), dpValue);
    }

    public static int dip2px(Context context, float dpValue) {
        return com.solviro.reader.utils.DensityUtil.dip2px(context, dpValue);
    }
}
