package com.evrivo.lvl;

import android.content.Context;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;

import com.android.vending.licensing.LicenseCheckerCallback;

// Stand-in for the Play licence check (LVL). Its licence server cannot be had, so every check
// answers "not licensed"; no key, date or setting changes that.
public class LVLChecker {
    private final LicenseCheckerCallback callback;

    public LVLChecker(Context context, LicenseCheckerCallback callback) {
        this.callback = callback;
    }

    public void check() {
        callback.dontAllow();
    }

    /** The stand-in holds no connection to release. */
    public void destroy() {
    }

    /** A check needs a network connection. */
    public static boolean canCheck(Context context) {
        ConnectivityManager manager = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
        NetworkInfo network = manager.getActiveNetworkInfo();
        return network != null && network.isConnected();
    }
}
