/*
 * Guesses whether the device is an emulator from Build fields, where any one match is enough; a
 * fingerprint starting with generic returns true.
 */
package com.dalvovex.kuku.utils;

import android.os.Build;

public class EmulatorUtil {
    public static boolean isEmulator(){
        return Build.FINGERPRINT.startsWith("generic") || Build.FINGERPRINT.contains("emulator")
                || Build.MODEL.contains("Emulator") || Build.MODEL.contains("Android SDK built for")
                || Build.HARDWARE.equals("goldfish") || Build.HARDWARE.equals("ranchu");
    }

    public static String getInfo(){
        return "fingerprint=" + Build.FINGERPRINT + ",model=" + Build.MODEL + ",brand=" + Build.BRAND + ",hardware=" + Build.HARDWARE;
    }
}
