/*
 * Sends each debug message to the Android log under the fixed tag VApp.
 */
package com.calvalix.ratel.va.container;

import android.util.Log;

public class LogUtils {
    public static void d(String msg) {
        Log.d("VApp", msg);
    }
}
