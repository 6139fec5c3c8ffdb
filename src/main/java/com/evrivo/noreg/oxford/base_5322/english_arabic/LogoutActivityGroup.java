/*
 * Gives ActivityGroup containers the same logout handling as LogoutActivity, using a
 * LogoutGroupReceiver. The receiver is registered in onCreate for the app's logout action and
 * unregistered in onDestroy.
 */
package com.evrivo.noreg.oxford.base_5322.english_arabic;

import android.app.ActivityGroup;
import android.content.IntentFilter;
import android.os.Bundle;

public class LogoutActivityGroup extends ActivityGroup {
    private LogoutGroupReceiver logoutReceiver;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        logoutReceiver = new LogoutGroupReceiver(this);
        // Same action string as LogoutActivity, so one broadcast reaches both kinds of screen.
        IntentFilter receiverFilter = new IntentFilter("com.evrivo.noreg.oxford.base_5322.english_arabic.ACTION_LOGOUT");
        registerReceiver(logoutReceiver, receiverFilter);
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();

        unregisterReceiver(logoutReceiver);
    }
}
