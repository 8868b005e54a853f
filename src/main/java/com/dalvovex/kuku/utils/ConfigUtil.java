/*
 * Loads config.properties from the assets on first use and serves its values; the method is
 * synchronized so that concurrent first calls load the file only once.
 */
package com.dalvovex.kuku.utils;

import com.dalvovex.kuku.MyApplication;

import java.io.IOException;
import java.io.InputStream;
import java.util.Properties;

public class ConfigUtil {
    private static Properties config;

    public static synchronized String get(String key){
        if (config == null){
            config = new Properties();
            try (InputStream in = MyApplication.getAppContext().getAssets().open("config.properties")) {
                config.load(in);
            } catch (IOException e) {
                // A failed load leaves an empty set that is never retried, so every key then
                // returns null.
                e.printStackTrace();
            }
        }
        return config.getProperty(key);
    }
}
