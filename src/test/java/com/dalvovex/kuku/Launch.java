/*
 * Test helpers that start MainActivity the way a fresh process would and find its WebView and
 * bridge. run is a test that calls the bridge methods named in the calls system property and
 * prints each result along with the addresses the page then loads.
 */
package com.dalvovex.kuku;

import android.content.Intent;
import android.os.IBinder;
import android.view.ViewGroup;
import android.webkit.WebView;

import com.dalvovex.kuku.modules.home.view.MainActivity;
import com.dalvovex.kuku.utils.FileUtil;
import com.liulishuo.filedownloader.services.FileDownloadService.SeparateProcessService;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.*;
import org.robolectric.shadows.*;

import java.lang.reflect.Method;
import java.util.*;

import static org.robolectric.Shadows.shadowOf;

/** The app's start, with the bridge calls of -Dcalls (README). */
@RunWith(RobolectricTestRunner.class)
public class Launch {
    private static IBinder downloader;

    @Test
    public void run() throws Exception {
        // Sends Robolectric log output to stdout, so plugin and app logs appear with the results.
        ShadowLog.stream = System.out;
        MainActivity activity = start();
        WebView webView = webView(activity);
        System.out.println("page: " + shadowOf(webView).getLastLoadedUrl());
        System.out.println("user agent: " + webView.getSettings().getUserAgentString());
        for (String call : System.getProperty("calls", "").split(";")) {
            // Limit -1 keeps empty arguments, so downloadFile,u,a.apk,,0 passes an empty third
            // argument.
            String[] parts = call.trim().split(",", -1);
            for (Method method : JsBridge.class.getMethods()) {
                Class<?>[] types = method.getParameterTypes();
                // Every public method with this name and argument count is called; an empty calls
                // property matches none.
                if (method.getName().equals(parts[0]) && types.length == parts.length - 1) {
                    Object[] args = new Object[types.length];
                    for (int i = 0; i < args.length; i++) {
                        // int parameters are parsed from their text, and all others get the string
                        // as it is.
                        args[i] = types[i] == int.class ? (Object) Integer.parseInt(parts[i + 1]) : parts[i + 1];
                    }
                    Object result = method.invoke(bridge(activity), args);
                    List<String> loaded = settle(webView);
                    System.out.println(parts[0] + " -> " + result);
                    for (String url : loaded) {
                        System.out.println("  loaded: " + url);
                    }
                }
            }
        }
    }

    /** Runs the main looper until the page has been quiet for 2 s; returns what it loaded meanwhile. */
    static List<String> settle(WebView webView) throws InterruptedException {
        List<String> loaded = new ArrayList<String>();
        String last = shadowOf(webView).getLastLoadedUrl();
        // The quiet timer restarts on each new address. Only the latest address in each poll is
        // seen, so a load replaced within one 20 ms poll, or a repeat of the same address, isn't
        // recorded.
        for (long quiet = System.currentTimeMillis(); System.currentTimeMillis() - quiet < 2000; Thread.sleep(20)) {
            ShadowLooper.runUiThreadTasksIncludingDelayedTasks();
            if (!shadowOf(webView).getLastLoadedUrl().equals(last)) {
                loaded.add(last = shadowOf(webView).getLastLoadedUrl());
                quiet = System.currentTimeMillis();
            }
        }
        return loaded;
    }

    /** Starts MainActivity as a new process would; FileDownloader's service, in a process of its own, serves the JVM. */
    static MainActivity start() {
        AppInfo.context = MyApplication.getAppContext();
        AppInfo.packageManager = AppInfo.context.getPackageManager();
        // Registers 1 << 20 = 1048576 blocks for total, free and available space, so free-space
        // checks find room.
        ShadowStatFs.registerStats(FileUtil.getDownloadDir(), 1 << 20, 1 << 20, 1 << 20);
        Intent service = new Intent(RuntimeEnvironment.getApplication(), SeparateProcessService.class);
        // The download service is bound once per JVM and its binder reused, so every test's new
        // application reaches the same service.
        if (downloader == null) {
            downloader = Robolectric.setupService(SeparateProcessService.class).onBind(service);
        }
        shadowOf(RuntimeEnvironment.getApplication()).setComponentNameAndServiceForBindService(service.getComponent(), downloader);
        // setup runs the activity through create, start and resume, so onCreate has already loaded
        // the page.
        return Robolectric.buildActivity(MainActivity.class).setup().get();
    }

    static JsBridge bridge(MainActivity activity) {
        return (JsBridge) shadowOf(webView(activity)).getJavascriptInterface(MainActivity.BRIDGE_NAME);
    }

    static WebView webView(MainActivity activity) {
        // The WebView is the only child that setContentView put in the content frame.
        return (WebView) ((ViewGroup) activity.findViewById(android.R.id.content)).getChildAt(0);
    }
}
