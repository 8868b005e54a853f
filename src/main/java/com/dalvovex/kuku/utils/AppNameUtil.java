/*
 * Returns the application's label as the package manager reports it.
 */
package com.dalvovex.kuku.utils;

import android.content.Context;

public class AppNameUtil {
    public static String getAppName(Context context){
        return context.getApplicationInfo().loadLabel(context.getPackageManager()).toString();
    }
}
