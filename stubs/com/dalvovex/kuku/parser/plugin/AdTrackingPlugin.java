// Stand-in for the app's ad-attribution plugins, whose services are not rebuilt: it logs each call it gets.
package com.dalvovex.kuku.parser.plugin;

import android.app.Application;
import android.util.Log;

public class AdTrackingPlugin implements Plugin {
    private static final String TAG = "AdTrackingPlugin";

    @Override
    public void onApplicationCreate(Application application) {
        Log.i(TAG, "onApplicationCreate " + application.getPackageName());
    }

    @Override
    public void eventOfRegister(String accountID) {
        Log.i(TAG, "eventOfRegister " + accountID);
    }

    @Override
    public void eventOfLogin() {
        Log.i(TAG, "eventOfLogin");
    }

    @Override
    public void eventOfPurchase(int cash) {
        Log.i(TAG, "eventOfPurchase " + cash);
    }
}
