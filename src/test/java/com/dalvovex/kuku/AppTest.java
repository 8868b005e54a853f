/*
 * Robolectric tests that drive the app through the JsBridge its MainActivity exposes, and check
 * what reaches plugins, preferences, the package manager, started intents, shortcuts and the page.
 * A local HTTP server streams a seeded random body slowly, so download tests can see progress,
 * answer the consent dialog, pause midway and compare the saved file byte for byte. JUnit builds a
 * new instance for each test, so each test gets its own server, activity and bridge.
 */
package com.dalvovex.kuku;

import android.Manifest;
import android.app.Application;
import android.content.Intent;
import android.content.pm.*;
import android.net.*;
import android.telephony.TelephonyManager;
import android.text.format.Formatter;
import android.webkit.WebView;

import com.dalvovex.kuku.modules.home.view.MainActivity;
import com.dalvovex.kuku.utils.DownloadTask;
import com.sun.net.httpserver.*;

import org.junit.*;
import org.junit.runner.RunWith;
import org.robolectric.*;
import org.robolectric.shadows.*;

import java.io.*;
import java.net.InetSocketAddress;
import java.nio.file.Files;
import java.util.*;
import java.util.concurrent.locks.LockSupport;
import java.util.zip.*;

import static android.content.DialogInterface.*;
import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
public class AppTest {
    private final Application app = RuntimeEnvironment.getApplication();
    private final byte[] body = new byte[200000];
    /**
     * The server holds a reference to body, so it serves the random bytes that the constructor
     * writes after these initializers run.
     */
    private final HttpServer server = serve(body);
    private final String url = "http://127.0.0.1:" + server.getAddress().getPort() + "/game.apk";
    /**
     * Launch.start builds the activity, so page loads caused by the bridge show up on this
     * WebView.
     */
    private final MainActivity activity = Launch.start();
    private final WebView webView = Launch.webView(activity);
    private final JsBridge bridge = Launch.bridge(activity);

    public AppTest() throws IOException {
        new Random(7).nextBytes(body);
    }

    /** Serves body as one range, 10 kB every 100 ms. */
    private static HttpServer serve(final byte[] body) throws IOException {
        // Port 0 lets the system choose a free loopback port, which url then reads back.
        HttpServer server = HttpServer.create(new InetSocketAddress("127.0.0.1", 0), 0);
        // A thread pool lets a size request and a download be served at the same time.
        server.setExecutor(java.util.concurrent.Executors.newCachedThreadPool());
        server.createContext("/", new HttpHandler() {
            @Override
            public void handle(HttpExchange exchange) throws IOException {
                // Every request gets the whole body as a single 206 range, whatever it asked for.
                exchange.getResponseHeaders().set("Content-Range", "bytes 0-" + (body.length - 1) + "/" + body.length);
                exchange.sendResponseHeaders(206, body.length);
                // Twenty chunks of 10000 bytes with a 100 ms pause after each make a download last
                // about 2 s, long enough to see progress and to pause.
                for (int i = 0; i < body.length; i += 10000, LockSupport.parkNanos(100000000)) {
                    exchange.getResponseBody().write(body, i, 10000);
                }
                exchange.close();
            }
        });
        server.start();
        return server;
    }

    @After
    public void tearDown() {
        server.stop(0);
    }

    /**
     * Makes the shadow connectivity service report a connected Wi-Fi network, so downloads skip
     * the consent dialog.
     */
    private void setWifi() {
        shadowOf(activity.getSystemService(ConnectivityManager.class)).setActiveNetworkInfo(ShadowNetworkInfo.newInstance(
                NetworkInfo.DetailedState.CONNECTED, ConnectivityManager.TYPE_WIFI, 0, true, NetworkInfo.State.CONNECTED));
    }

    /**
     * For example progress("game.apk", 100) gives javascript:downloadProgress('game.apk',100).
     */
    private static String progress(String name, int percent) {
        return "javascript:downloadProgress('" + name + "'," + percent + ")";
    }

    /**
     * Clicks a button of the latest dialog and returns the page loads that follow until the page
     * is quiet.
     */
    private List<String> answer(int button) throws InterruptedException {
        ShadowAlertDialog.getLatestAlertDialog().getButton(button).performClick();
        return Launch.settle(webView);
    }

    /**
     * Covers what launching does: the SDK handle on MyApplication, the plugin start, the home page
     * from config and the app tag added to the user agent.
     */
    @Test
    public void startsSdksPluginsAndHomePage() {
        assertNotNull(MyApplication.wxApi);
        assertTrue(ShadowLog.getLogsForTag("AdTrackingPlugin").toString().contains("msg='onApplicationCreate com.dalvovex.kuku'"));
        assertEquals("file:///android_asset/index.html", shadowOf(webView).getLastLoadedUrl());
        assertTrue(webView.getSettings().getUserAgentString().contains("KUKU_APP(Android/KUKU/com.dalvovex.kuku/#/1/1.0/"));
    }

    @Test
    public void accountEventsReachThePlugin() {
        bridge.setRegisterWithAccountID("u1001");
        bridge.setLoginSuccessBusiness("{\"id\":1001}");
        // Amounts arrive in hundredths: 6.00 becomes 600 and 1.18 becomes 118, not 117.
        bridge.setPayment("o1", "1", "1", "6.00");
        bridge.setPayment("o2", "1", "1", "1.18");
        String log = ShadowLog.getLogsForTag("AdTrackingPlugin").toString();
        for (String event : new String[]{"eventOfRegister u1001", "eventOfLogin", "eventOfPurchase 600", "eventOfPurchase 118"}) {
            assertTrue(log.contains("msg='" + event + "'"));
        }
        // The login payload is kept as given in the user_info preferences.
        assertEquals("{\"id\":1001}", app.getSharedPreferences("user_info", 0).getString("userInfo", null));
    }

    @Test
    public void deviceInfoNeedsPhoneStatePermission() {
        // The device id is reported only once READ_PHONE_STATE is granted; before that the imei
        // field is null.
        shadowOf(app.getSystemService(TelephonyManager.class)).setDeviceId("86001");
        assertTrue(bridge.getDeviceInfo().contains("imei=null"));
        shadowOf(app).grantPermissions(Manifest.permission.READ_PHONE_STATE);
        assertTrue(bridge.getDeviceInfo().contains("imei=86001"));
    }

    @Test
    public void appIdentityChannelAndLocalValues() throws IOException {
        bridge.setLocalValue("level", "7");
        assertEquals("7", bridge.getLocalValue("level"));
        // A key that was never set reads back as an empty string.
        assertEquals("", bridge.getLocalValue("never"));
        assertEquals(1, bridge.appVersion());
        assertEquals("com.dalvovex.kuku", bridge.getPakageName());
        assertEquals("KUKU", bridge.getAppName());
        assertEquals("1548", bridge.getChanelGameId());
        // With no channel entry in the APK, the pay channel is empty.
        assertEquals("", bridge.getChanelPay());
        // A zip with one channel entry is written and set as the APK's sourceDir, so the channel
        // becomes that entry's suffix.
        File apk = File.createTempFile("channel", ".apk");
        ZipOutputStream zip = new ZipOutputStream(new FileOutputStream(apk));
        zip.putNextEntry(new ZipEntry("META-INF/channel_huawei"));
        zip.close();
        app.getApplicationInfo().sourceDir = apk.getPath();
        assertEquals("huawei", bridge.getChanelPay());
    }

    @Test
    public void otherAppsAreFoundAndOpened() {
        assertFalse(bridge.haveInstalled("com.example.game") || bridge.isQQInstalled() || bridge.isWXAppInstalled());
        PackageInfo qq = new PackageInfo();
        qq.packageName = "com.tencent.mobileqq";
        // Registering a package in the shadow package manager is enough for both install checks to
        // find it.
        shadowOf(app.getPackageManager()).installPackage(qq);
        assertTrue(bridge.haveInstalled("com.tencent.mobileqq") && bridge.isQQInstalled());
        // The app's own launcher activity is MainActivity, so opening this package starts it.
        bridge.openAppByPackageNameV2("com.dalvovex.kuku");
        assertEquals(MainActivity.class.getName(), shadowOf(app).getNextStartedActivity().getComponent().getClassName());
        bridge.openByBrowser("https://g.example/news");
        Intent intent = shadowOf(app).getNextStartedActivity();
        assertEquals(Intent.ACTION_VIEW, intent.getAction());
        assertEquals("https://g.example/news", intent.getDataString());
    }

    @Test
    public void deviceState() {
        // The default Robolectric build isn't flagged as an emulator; a generic fingerprint is.
        assertFalse(bridge.isEmulator());
        ShadowBuild.setFingerprint("generic/sdk_x86");
        assertTrue(bridge.isEmulator() && bridge.getEmulatorInfo().contains("fingerprint=generic/sdk_x86"));
        // The value is positive because Launch.start registers space stats for the download
        // directory.
        assertTrue(Long.parseLong(bridge.getAvailableSize()) > 0);
        assertFalse(bridge.isWifi());
        setWifi();
        assertTrue(bridge.isWifi());
        assertEquals(body.length, bridge.getUrlContentLength(url));
        // Once the server is down, the size lookup fails and reports -1.
        server.stop(0);
        assertEquals(-1, bridge.getUrlContentLength(url));
    }

    @Test
    public void portraitWindowAndShortcutsOpenTheirAddress() {
        bridge.openPortraitWindow("https://g.example/play");
        // The started intent is built into a real activity to check its address and orientation.
        MainActivity window = Robolectric.buildActivity(MainActivity.class, shadowOf(app).getNextStartedActivity()).setup().get();
        assertEquals("https://g.example/play", shadowOf(Launch.webView(window)).getLastLoadedUrl());
        assertEquals(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT, window.getRequestedOrientation());
        bridge.addDesktopShortcut("Desk", "https://g.example/desk", url);
        bridge.addLongClickShortcut("Press", "https://g.example/press", url);
        ShortcutManager shortcutManager = activity.getSystemService(ShortcutManager.class);
        assertEquals("Desk", shortcutManager.getPinnedShortcuts().get(0).getShortLabel());
        // The dynamic shortcut's intent opens MainActivity on its own address.
        Intent intent = shortcutManager.getDynamicShortcuts().get(0).getIntent();
        window = Robolectric.buildActivity(MainActivity.class, intent).setup().get();
        assertEquals("https://g.example/press", shadowOf(Launch.webView(window)).getLastLoadedUrl());
    }

    @Test
    public void offWifiDownloadAsksThenDownloadsAndInstalls() throws Exception {
        // The device is off Wi-Fi, the download isn't forced and the user hasn't agreed yet, so
        // the consent dialog shows with the size.
        bridge.downloadFile(url, "game.apk", "", 0);
        String message = shadowOf(ShadowAlertDialog.getLatestAlertDialog()).getMessage().toString();
        assertTrue(message.contains(Formatter.formatFileSize(activity, body.length)));
        List<String> loaded = answer(BUTTON_POSITIVE);
        assertEquals("已开始下载", ShadowToast.getTextOfLatestToast());
        // The first report comes early in the 2 s stream, so it is a one- or two-digit percentage;
        // the last is 100.
        assertTrue(loaded.get(0).matches("javascript:downloadProgress\\('game.apk',\\d\\d?\\)"));
        assertEquals(progress("game.apk", 100), loaded.get(loaded.size() - 1));
        assertArrayEquals(body, Files.readAllBytes(new File(DownloadTask.getFilePath("game.apk")).toPath()));
        bridge.installApk("game.apk");
        Intent install = shadowOf(activity).getNextStartedActivity();
        assertEquals("application/vnd.android.package-archive", install.getType());
        // The installer gets a content URI under the downloads path of the app's provider, not a
        // file path.
        assertEquals("content://com.dalvovex.kuku.fileprovider/downloads/game.apk", install.getDataString());
    }

    @Test
    public void rememberedDownloadChoiceIsNotAskedAgain() throws Exception {
        bridge.downloadFile(url, "first.apk", "", 0);
        List<String> loaded = answer(BUTTON_NEUTRAL);
        assertEquals("已记住您的选择，以后不再提示", ShadowToast.getTextOfLatestToast());
        assertEquals(progress("first.apk", 100), loaded.get(loaded.size() - 1));
        // reset clears the last dialog, so a null afterwards proves that no second dialog was
        // shown.
        ShadowAlertDialog.reset();
        bridge.downloadFile(url, "second.apk", "", 0);
        assertNull(ShadowAlertDialog.getLatestAlertDialog());
        loaded = Launch.settle(webView);
        assertEquals(progress("second.apk", 100), loaded.get(loaded.size() - 1));
    }

    @Test
    public void cancelledDownloadDownloadsNothing() throws Exception {
        bridge.downloadFile(url, "cancelled.apk", "", 0);
        // Cancelling loads a single address, compared here in full, and leaves neither an open
        // dialog nor a file.
        assertEquals("javascript:downloadProgress('cancelled.apk", answer(BUTTON_NEGATIVE).get(0));
        assertFalse(ShadowAlertDialog.getLatestAlertDialog().isShowing());
        assertFalse(new File(DownloadTask.getFilePath("cancelled.apk")).exists());
    }

    @Test
    public void onWifiDownloadStartsWithoutAskingAndPauses() throws Exception {
        setWifi();
        bridge.downloadFile(url, "paused.apk", "", 0);
        assertNull(ShadowAlertDialog.getLatestAlertDialog());
        // Waits up to 500 rounds of 20 ms, about 10 s, for the first progress report, so that the
        // pause lands mid-download.
        for (int i = 0; i < 500 && !shadowOf(webView).getLastLoadedUrl().contains("paused.apk"); i++, Thread.sleep(20)) {
            ShadowLooper.runUiThreadTasksIncludingDelayedTasks();
        }
        bridge.pauseDownloadTask(url, "paused.apk");
        // After the pause, no completion report arrives and nothing is saved at the file's path.
        assertFalse(Launch.settle(webView).contains(progress("paused.apk", 100)));
        assertFalse(new File(DownloadTask.getFilePath("paused.apk")).exists());
    }
}
