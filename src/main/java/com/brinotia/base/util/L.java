package com.brinotia.base.util;

import android.util.Log;

/**
 * Debug log with one tag for the whole app.
 */
public class L {

    private static final String TAG = "aiword";

    public static void d(String msg) {
        Log.d(TAG, String.valueOf(msg));
    }
}
