package com.solviro.reader;

import android.app.Application;
import android.content.Context;

/**
 * Library initialisation. The host application calls onCreate(Application) from its own onCreate,
 * after which context holds the application context for the library's classes.
 */
public class LibApplication {

    public static Context context;

    public static void onCreate(Application application) {
        context = application.getApplicationContext();
    }
}
