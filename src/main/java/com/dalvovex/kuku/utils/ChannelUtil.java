/*
 * Reads the channel stamped into the installed APK as an entry name under META-INF, and falls back
 * to defaultChannel when no such entry exists or the APK can't be read.
 */
package com.dalvovex.kuku.utils;

import android.content.Context;

import java.io.IOException;
import java.util.Enumeration;
import java.util.zip.ZipEntry;
import java.util.zip.ZipFile;

/**
 * 渠道打包时写入 APK 的渠道：META-INF/channel_渠道名
 * */
public class ChannelUtil {
    private static final String CHANNEL_ENTRY = "META-INF/channel_";

    public static String getChannel(Context context, String defaultChannel){
        try (ZipFile apk = new ZipFile(context.getApplicationInfo().sourceDir)) {
            Enumeration<? extends ZipEntry> entries = apk.entries();
            while (entries.hasMoreElements()){
                String name = entries.nextElement().getName();
                // The first matching entry wins, and its name after the prefix is the channel; for
                // example META-INF/channel_abc gives abc.
                if (name.startsWith(CHANNEL_ENTRY)){
                    return name.substring(CHANNEL_ENTRY.length());
                }
            }
        } catch (IOException e) {
            e.printStackTrace();
        }
        return defaultChannel;
    }
}
