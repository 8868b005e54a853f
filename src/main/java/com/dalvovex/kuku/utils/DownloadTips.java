/*
 * Shows short toasts saying that a download started or that the user's choice was remembered, on
 * the host activity's UI thread, so callers on any thread can use them.
 */
package com.dalvovex.kuku.utils;

import android.widget.Toast;

import com.dalvovex.kuku.R;
import com.dalvovex.kuku.modules.home.view.WebHost;

public class DownloadTips {
    public static void notifyRemembered(WebHost view){
        show(view, R.string.download_remembered);
    }

    public static void notifyStarted(WebHost view){
        show(view, R.string.download_started);
    }

    private static void show(final WebHost view, final int message){
        view.getActivity().runOnUiThread(new Runnable() {
            @Override
            public void run() {
                Toast.makeText(view.getActivity(), message, Toast.LENGTH_SHORT).show();
            }
        });
    }
}
