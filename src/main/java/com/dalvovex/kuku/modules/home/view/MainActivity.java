/*
 * Hosts one full-screen WebView with JavaScript on, exposes a JsBridge to its pages under
 * BRIDGE_NAME, and opens the address from the launching intent or else the configured home_url. It
 * also serves as the WebHost that helpers use to reach the activity and to load more addresses
 * into the page.
 */
package com.dalvovex.kuku.modules.home.view;

import android.app.Activity;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.os.Bundle;
import android.text.TextUtils;
import android.webkit.WebSettings;
import android.webkit.WebView;

import com.dalvovex.kuku.AppInfo;
import com.dalvovex.kuku.JsBridge;
import com.dalvovex.kuku.utils.ConfigUtil;

public class MainActivity extends Activity implements WebHost {
    public static final String EXTRA_URL = "url";
    public static final String EXTRA_PORTRAIT = "portrait";
    public static final String BRIDGE_NAME = "kuku";
    private WebView webView;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Orientation is forced only when the launch intent asks for it, as openPortraitWindow
        // does; otherwise the default is kept.
        if (getIntent().getBooleanExtra(EXTRA_PORTRAIT, false)) {
            setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
        }
        webView = new WebView(this);
        setContentView(webView);
        WebSettings settings = webView.getSettings();
        settings.setJavaScriptEnabled(true);
        settings.setUserAgentString(settings.getUserAgentString() + " " + AppInfo.getUserAgent());
        webView.addJavascriptInterface(new JsBridge(this) {}, BRIDGE_NAME);
        String url = getIntent().getStringExtra(EXTRA_URL);
        webView.loadUrl(TextUtils.isEmpty(url) ? ConfigUtil.get("home_url") : url);
    }

    @Override
    public Activity getActivity() {
        return this;
    }

    /**
     * Posts to the UI thread so that callers on any thread can load an address, while the WebView
     * itself is touched only there.
     */
    @Override
    public void loadUrl(final String url) {
        runOnUiThread(new Runnable() {
            @Override
            public void run() {
                webView.loadUrl(url);
            }
        });
    }

    public static void openPortraitWindow(Activity activity, String url) {
        activity.startActivity(new Intent(activity, MainActivity.class).putExtra(EXTRA_URL, url).putExtra(EXTRA_PORTRAIT, true));
    }
}
