package com.evrivo.core.loadbase;

import android.content.Context;
import android.preference.PreferenceManager;

/**
 * CRC32 of the file being downloaded. The running value is kept across a stopped download (saved
 * on failure under the file's expected CRC, read back on resume), so a resumed file is checked as
 * a whole.
 */
public class CRCManager {
    private static final String KEY_CRC_STATE = "key_download_crc";
    private static final int[] TABLE = new int[256];

    static {
        for (int n = 0; n < 256; n++) {
            int c = n;
            for (int k = 0; k < 8; k++) {
                c = (c & 1) != 0 ? 0xEDB88320 ^ (c >>> 1) : c >>> 1;
            }
            TABLE[n] = c;
        }
    }

    private static long expectedCrc;

    /** The running CRC register (inverted form). */
    private int register = -1;
    private long value;

    public static void setExpectedCrc(long crc) {
        expectedCrc = crc;
    }

    /** Starts a file: from scratch when fresh, else from the state saved when it stopped. */
    public void prepare(Context context, boolean fresh) {
        register = fresh ? -1 : PreferenceManager.getDefaultSharedPreferences(context).getInt(KEY_CRC_STATE + expectedCrc, -1);
    }

    public void update(byte[] buffer, int length) {
        int c = register;
        for (int i = 0; i < length; i++) {
            c = TABLE[(c ^ buffer[i]) & 0xff] ^ (c >>> 8);
        }
        register = c;
    }

    public void finish() {
        value = ~register & 0xffffffffL;
    }

    public boolean isValid() {
        return value == expectedCrc;
    }

    /** Saves the state of the file left unfinished, for its resume. */
    public void onFailure(Context context) {
        PreferenceManager.getDefaultSharedPreferences(context).edit().putInt(KEY_CRC_STATE + expectedCrc, register).commit();
    }
}
