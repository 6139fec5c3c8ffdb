package com.evrivo.guard;

import android.content.Context;
import android.content.SharedPreferences;
import android.os.Handler;
import android.os.Message;

// Stand-in for the guard activation client. It reads the licence that an earlier activation would
// have stored (preferences "guard": "sn", "expiry"); its activation server cannot be had, so every
// activation is refused, whatever the serial number.
public final class Helper {
    private Helper() {
    }

    private static SharedPreferences store(Context context) {
        return context.getSharedPreferences("guard", Context.MODE_PRIVATE);
    }

    /** When the stored licence ends (ms), or -1 when it has no end. */
    public static long getExpirationTime(Context context) {
        return store(context).getLong("expiry", -1);
    }

    public static void clearLicense(Context context) {
        store(context).edit().clear().commit();
    }

    /** The serial number of the stored licence, or null. */
    public static String getSerialNumber(Context context) {
        return store(context).getString("sn", null);
    }

    /** Answers handler with a Response of code 1: the serial number was refused. */
    public static void activate(Context context, String serialNumber, Handler handler) {
        Message.obtain(handler, 0, new Response(1, null)).sendToTarget();
    }
}
