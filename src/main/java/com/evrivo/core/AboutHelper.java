package com.evrivo.core;

import android.content.Context;
import android.content.pm.PackageManager;
import android.webkit.WebView;

import java.io.File;
import java.io.IOException;
import java.util.Arrays;

/** The about and help pages in assets: one page a language in each folder, named "<code>.html". */
public class AboutHelper {
    private final Context context;

    public AboutHelper(Context context) {
        this.context = context;
    }

    /** File name of the page for the UI language within folder; the English page when it has none. */
    public final String getPageName(String folder) {
        String page = ClientState.getLanguage().getCode() + ".html";
        try {
            if (Arrays.asList(context.getAssets().list(folder)).contains(page)) {
                return page;
            }
        } catch (IOException e) {
            // No such folder: the English name below.
        }
        return Language.English.getCode() + ".html";
    }

    /** Loads page, a path inside assets (with an optional "#anchor"). */
    public final void loadPage(WebView view, String page) {
        view.loadUrl("file:///android_asset" + File.separator + page);
    }

    /** The version name of the app's package. */
    public static String getVersion(Context context) {
        try {
            return context.getPackageManager().getPackageInfo(context.getPackageName(), 0).versionName;
        } catch (PackageManager.NameNotFoundException e) {
            throw new IllegalStateException(e);
        }
    }
}
