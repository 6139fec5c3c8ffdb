package com.torvibex.exfiles;

import static com.torvibex.exfiles.Resources.*;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.util.Pair;
import android.view.View;
import android.widget.TextView;

import java.io.File;

/** Connection checks, the library's dialogs and the expansion file's download state. */
public final class Utils {
    private Utils() {
    }

    /** ConnectivityManager type of the active network, or 100 when there is none. */
    public static int connectionType(Context context) {
        NetworkInfo info = ((ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE))
                .getActiveNetworkInfo();
        return info != null && info.isConnected() ? info.getType() : 100;
    }

    public static void connectionUnavailableDialog(Activity activity, DialogInterface.OnClickListener listener) {
        dialog(activity, activity.getString(string.get(_string.CONNECTION_ERROR)))
                .setPositiveButton(string.get(_string.OK), listener)
                .show();
    }

    /** Asks whether to download over the given connection type: a named one, else the mobile network. */
    public static void showInfoDialog(Activity activity, DialogInterface.OnClickListener allow,
            DialogInterface.OnClickListener decline, int connectionType) {
        _string name;
        switch (connectionType) {
        case ConnectivityManager.TYPE_WIFI:
            name = _string.TYPE_WIFI;
            break;
        case ConnectivityManager.TYPE_WIMAX:
            name = _string.TYPE_WIMAX;
            break;
        case ConnectivityManager.TYPE_ETHERNET:
            // A wired link, such as the USB network of a connected computer.
            name = _string.TYPE_USBNET;
            break;
        default:
            name = null;
        }
        String message = name == null ? activity.getString(string.get(_string.STATE_USE_CELLUAR_INTERNET))
                : activity.getString(string.get(_string.CONNECTION_PROMPT), activity.getString(string.get(name)));
        dialog(activity, message)
                .setPositiveButton(string.get(_string.OK), allow)
                .setNegativeButton(string.get(_string.CANCEL), decline)
                .show();
    }

    /** A dialog whose title and message are laid out by the host's BIDI_DIALOG layout. */
    private static AlertDialog.Builder dialog(Activity activity, String message) {
        View view = activity.getLayoutInflater().inflate(layout.get(_layout.BIDI_DIALOG), null);
        ((TextView) view.findViewById(id.get(_id.ALERT_TITLE))).setText(string.get(_string.DIALOG_TITLE));
        ((TextView) view.findViewById(id.get(_id.ALERT_MESSAGE))).setText(message);
        return new AlertDialog.Builder(activity).setView(view);
    }

    /** Total size of the expansion file and the bytes of it already on storage. */
    public static Pair<Long, Long> obtainExFilesDownloadedBytes(Context context) {
        return new Pair<>(ExFileManager.EXPANSION_FILE_SIZE,
                new File(ExFileManager.getExpansionFilePath(context)).length());
    }
}
