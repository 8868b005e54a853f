/*
 * Stores the given user info string in the user_info preferences under userInfo, written
 * synchronously.
 */
package com.dalvovex.kuku.utils;

import android.content.Context;

import com.dalvovex.kuku.MyApplication;

public class UserInfoUtil {
    public static void save(String userInfo){
        MyApplication.getAppContext().getSharedPreferences("user_info", Context.MODE_PRIVATE).edit().putString("userInfo", userInfo).commit();
    }
}
