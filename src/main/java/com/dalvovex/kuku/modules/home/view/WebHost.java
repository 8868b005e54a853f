/*
 * Lets helpers reach the hosting activity and load an address into its page.
 */
package com.dalvovex.kuku.modules.home.view;

import android.app.Activity;

public interface WebHost {
    Activity getActivity();

    void loadUrl(String url);
}
