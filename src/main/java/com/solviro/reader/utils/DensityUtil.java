package com.solviro.reader.utils;

import android.content.Context;

/**
 * dp to px conversion with the context's display density.
 */
public class DensityUtil {

    public static int dip2px(Context context, float dpValue) {
        final float scale = context.getResources().getDisplayMetrics().density;
        return (int) (dpValue * scale + 0.5f);
    }
}
