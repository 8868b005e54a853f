/*
 * Persists whether the user agreed to download off Wi-Fi, in the download_settings preferences;
 * each get wraps the same stored file, so a new instance sees earlier choices.
 */
package com.dalvovex.kuku.utils;

import android.content.Context;
import android.content.SharedPreferences;

public class DownloadSettings {
    private final SharedPreferences preferences;

    private DownloadSettings(SharedPreferences preferences){
        this.preferences = preferences;
    }

    public static DownloadSettings get(Context context){
        return new DownloadSettings(context.getSharedPreferences("download_settings", Context.MODE_PRIVATE));
    }

    public boolean isAgreed(){
        return preferences.getBoolean("agreed", false);
    }

    public void setAgreed(boolean agreed){
        // commit writes synchronously, so the next check sees the change.
        preferences.edit().putBoolean("agreed", agreed).commit();
    }
}
