package com.ixvatia.reader.util;

import android.text.TextUtils;
import android.widget.Toast;

import com.ixvatia.reader.ReaderApplication;

/**
 * Short toasts on the application context, so they can be shown from anywhere on the main
 * thread. A null or empty message (a reply without "message") shows nothing.
 */
public class ToastUtil {

    public static void showToast(String msg) {
        if (TextUtils.isEmpty(msg)) {
            return;
        }
        Toast.makeText(ReaderApplication.getInstance(), msg, Toast.LENGTH_SHORT).show();
    }
}
