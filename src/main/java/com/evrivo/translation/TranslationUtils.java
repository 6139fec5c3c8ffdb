package com.evrivo.translation;

import android.graphics.Bitmap;
import android.util.Base64;

import java.io.ByteArrayOutputStream;

// Helpers of the article pages.
public final class TranslationUtils {
    private TranslationUtils() {
    }

    /** A data URI (data:image/png;base64,...) of the bitmap. */
    public static String encodeBitmap(Bitmap bitmap) {
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
        return "data:image/png;base64," + Base64.encodeToString(out.toByteArray(), Base64.NO_WRAP);
    }
}
