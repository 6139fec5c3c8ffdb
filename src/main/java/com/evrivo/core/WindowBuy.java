package com.evrivo.core;

import android.content.Context;
import android.content.Intent;
import android.net.Uri;

/** Opens web links (the shop, the support site) in the browser. */
public final class WindowBuy {
    private WindowBuy() {
    }

    public static void openUrl(Context context, String url) {
        context.startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse(url)));
    }
}
