package com.evrivo.core.loadbase;

import android.content.Context;
import android.net.ConnectivityManager;
import android.net.Network;
import android.net.NetworkInfo;

/** The device's network, as DownloadThread asks about it. */
public class RealSystemFacade {
    private final ConnectivityManager connectivity;

    public RealSystemFacade(Context context) {
        connectivity = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
    }

    public Network getActiveNetwork() {
        return connectivity.getActiveNetwork();
    }

    /** The state of the active network, or null when there is none. */
    public NetworkInfo.State getNetworkState() {
        NetworkInfo info = connectivity.getActiveNetworkInfo();
        return info == null ? null : info.getState();
    }
}
