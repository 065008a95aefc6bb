/*
 * Logs error messages under one fixed tag, which tests filter by.
 */
package com.melridor.sdk.utils;

import android.util.Log;

public class ALog {
    private static final String TAG = "MelridorSDK";

    public static void e(String msg) {
        Log.e(TAG, msg);
    }
}
