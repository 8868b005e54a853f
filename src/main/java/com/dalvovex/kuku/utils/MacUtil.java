/*
 * Returns the MAC address from the Wi-Fi connection info, looked up through the application
 * context.
 */
package com.dalvovex.kuku.utils;

import android.content.Context;
import android.net.wifi.WifiManager;

public class MacUtil {
    public static String getMacAddress(Context context){
        WifiManager wifiManager = (WifiManager) context.getApplicationContext().getSystemService(Context.WIFI_SERVICE);
        return wifiManager.getConnectionInfo().getMacAddress();
    }
}
