/*
 * Network helpers: they open an address in the browser, tell whether the active network is Wi-Fi,
 * and ask a server for a resource's size.
 */
package com.dalvovex.kuku.utils;

import android.content.Context;
import android.content.Intent;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.net.Uri;

import com.dalvovex.kuku.MyApplication;

import java.io.IOException;
import java.net.HttpURLConnection;
import java.net.URL;

public class NetUtil {
    public static void openInBrowser(String url){
        Intent intent = new Intent(Intent.ACTION_VIEW, Uri.parse(url));
        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        MyApplication.getAppContext().startActivity(intent);
    }

    public static boolean isWifi(Context context){
        NetworkInfo networkInfo = ((ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE)).getActiveNetworkInfo();
        // With no active network, as when offline, the result is not Wi-Fi.
        return networkInfo != null && networkInfo.getType() == ConnectivityManager.TYPE_WIFI;
    }

    public static long getUrlContentLength(String url){
        // The request runs on the calling thread; a missing length header or any I/O failure,
        // including a malformed address, gives -1.
        try {
            HttpURLConnection connection = (HttpURLConnection) new URL(url).openConnection();
            try {
                return connection.getContentLengthLong();
            } finally {
                connection.disconnect();
            }
        } catch (IOException e) {
            return -1;
        }
    }
}
