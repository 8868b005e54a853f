/*
 * Callbacks a plugin gets at application start and on account events; purchase amounts arrive as
 * whole integers.
 */
package com.dalvovex.kuku.parser.plugin;

import android.app.Application;

public interface Plugin {
    void onApplicationCreate(Application application);

    void eventOfRegister(String accountID);

    void eventOfLogin();

    void eventOfPurchase(int cash);
}
