/*
 * Writes debug-level log lines under the fixed tag kuku.
 */
package com.dalvovex.kuku.utils;

import android.util.Log;

public class LogUtil {
    public static void log(String message){
        Log.d("kuku", message);
    }
}
