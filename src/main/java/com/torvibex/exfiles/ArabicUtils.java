/*
 * Converts ASCII digits to Arabic-Indic digits when the UI is Arabic. The language is read once,
 * in the constructor, from the first configured locale, so a later locale change needs a new
 * instance.
 */
package com.torvibex.exfiles;

import android.content.Context;

/** Writes digits as Arabic-Indic digits when the UI language is Arabic. */
public class ArabicUtils implements Resources.DigitLocalizer {
    private final boolean arabic;

    public ArabicUtils(Context context) {
        arabic = "ar".equals(context.getResources().getConfiguration().getLocales().get(0).getLanguage());
    }

    @Override
    public String localizeDigits(String text) {
        if (!arabic) {
            return text;
        }
        StringBuilder result = new StringBuilder(text);
        for (int i = 0; i < result.length(); i++) {
            char c = result.charAt(i);
            if (c >= '0' && c <= '9') {
                // U+0660 is the Arabic-Indic zero, so '7' maps to U+0667.
                result.setCharAt(i, (char) ('\u0660' + c - '0'));
            }
        }
        return result.toString();
    }
}
