/*
 * Locates the app's external download directory, reports its free space, and hands a downloaded
 * APK to the system installer.
 */
package com.dalvovex.kuku.utils;

import android.app.Activity;
import android.content.Intent;
import android.os.Environment;
import android.support.v4.content.FileProvider;

import com.dalvovex.kuku.MyApplication;

import java.io.File;

public class FileUtil {
    public static File getDownloadDir(){
        return MyApplication.getAppContext().getExternalFilesDir(Environment.DIRECTORY_DOWNLOADS);
    }

    public static long getAvailableSize(){
        return getDownloadDir().getUsableSpace();
    }

    public static void installApk(Activity activity, String path){
        Intent intent = new Intent(Intent.ACTION_VIEW);
        // The file is shared through a content URI from the app's FileProvider, whose authority is
        // the package name plus .fileprovider, and the read grant lets the installer open it.
        intent.setDataAndType(FileProvider.getUriForFile(activity, activity.getPackageName() + ".fileprovider", new File(path)),
                "application/vnd.android.package-archive");
        intent.addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION);
        activity.startActivity(intent);
    }
}
