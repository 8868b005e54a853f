/*
 * Package and shortcut helpers: they check for and launch other installed apps, and build
 * home-screen shortcuts whose intent reopens MainActivity on a given address. Building a shortcut
 * fetches its icon over the network on the calling thread, then hands the finished shortcut to a
 * callback, which addDesktopShortcut uses to request pinning.
 */
package com.dalvovex.kuku.utils;

import android.app.Activity;
import android.app.Application;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.content.pm.ShortcutInfo;
import android.content.pm.ShortcutManager;
import android.graphics.BitmapFactory;
import android.graphics.drawable.Icon;

import com.dalvovex.kuku.MyApplication;
import com.dalvovex.kuku.modules.home.view.MainActivity;

import java.io.InputStream;
import java.net.URL;
import java.util.List;

public class AppUtil {
    public interface ShortcutCallback {
        void onCreated(ShortcutInfo shortcutInfo);
    }

    /**
     * True only in the process named by the package's application info, not in any other process
     * the app runs.
     */
    public static boolean needsInit(Context context) throws PackageManager.NameNotFoundException {
        return context.getPackageManager().getApplicationInfo(context.getPackageName(), 0).processName.equals(Application.getProcessName());
    }

    public static boolean isInstalled(String packageName){
        try {
            MyApplication.getAppContext().getPackageManager().getPackageInfo(packageName, 0);
            return true;
        } catch (PackageManager.NameNotFoundException e) {
            return false;
        }
    }

    public static void openApp(String packageName){
        Context context = MyApplication.getAppContext();
        Intent intent = context.getPackageManager().getLaunchIntentForPackage(packageName);
        if (intent != null){
            // The intent is started from the application context, not from an activity, so it
            // needs a new task.
            intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
            context.startActivity(intent);
        }
    }

    public static void addDesktopShortcut(final Activity activity, String label, String url, String icoUrl){
        createShortcut(activity, label, url, icoUrl, new ShortcutCallback() {
            @Override
            public void onCreated(ShortcutInfo shortcutInfo) {
                activity.getSystemService(ShortcutManager.class).requestPinShortcut(shortcutInfo, null);
            }
        });
    }

    public static void createShortcut(Activity activity, String label, String url, String icoUrl, ShortcutCallback callback){
        // The address doubles as the shortcut id, so a second shortcut for the same address reuses
        // that id.
        ShortcutInfo.Builder builder = new ShortcutInfo.Builder(activity, url).setShortLabel(label)
                .setIntent(new Intent(Intent.ACTION_VIEW, null, activity, MainActivity.class).putExtra(MainActivity.EXTRA_URL, url));
        // If fetching or decoding the icon fails, the error is printed and the shortcut is still
        // built, just without an icon.
        try (InputStream in = new URL(icoUrl).openStream()) {
            builder.setIcon(Icon.createWithBitmap(BitmapFactory.decodeStream(in)));
        } catch (Exception e) {
            e.printStackTrace();
        }
        callback.onCreated(builder.build());
    }

    /**
     * Replaces the app's whole set of dynamic shortcuts with this list.
     */
    public static void setDynamicShortcuts(Activity activity, List<ShortcutInfo> shortcutInfos){
        activity.getSystemService(ShortcutManager.class).setDynamicShortcuts(shortcutInfos);
    }
}
