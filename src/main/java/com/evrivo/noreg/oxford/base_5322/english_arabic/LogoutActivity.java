/*
 * A screen that listens for the app's logout broadcast for as long as it exists. The receiver is
 * registered in onCreate and unregistered in onDestroy. isLogoutRequired returns false here and,
 * being protected, can be overridden by subclasses.
 */
package com.evrivo.noreg.oxford.base_5322.english_arabic;

import android.content.IntentFilter;
import android.os.Bundle;

public class LogoutActivity extends ThemeActivity {
    private LogoutReceiver logoutReceiver;

    protected boolean isLogoutRequired() {
        return false;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        logoutReceiver = new LogoutReceiver(this);
        // Only broadcasts carrying exactly this action string reach the receiver.
        IntentFilter receiverFilter = new IntentFilter("com.evrivo.noreg.oxford.base_5322.english_arabic.ACTION_LOGOUT");
        registerReceiver(logoutReceiver, receiverFilter);
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();

        // Pairs with the registration in onCreate, so each created screen removes its own
        // receiver.
        unregisterReceiver(logoutReceiver);
    }
}
