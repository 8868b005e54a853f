/*
 * True when the installed application is built debuggable, read from its FLAG_DEBUGGABLE bit.
 */
package com.dalvovex.kuku.utils;

import android.content.pm.ApplicationInfo;

import com.dalvovex.kuku.MyApplication;

public class DebugUtil {
    public static boolean isDebug(){
        return (MyApplication.getAppContext().getApplicationInfo().flags & ApplicationInfo.FLAG_DEBUGGABLE) != 0;
    }
}
