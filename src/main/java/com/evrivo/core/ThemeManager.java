package com.evrivo.core;

import android.content.Context;
import android.preference.PreferenceManager;

import com.evrivo.noreg.oxford.base_5322.english_arabic.R;

// The theme chosen in the general settings ("key_theme"): the index of its colour in the theme list.
public final class ThemeManager {
    /** Same order as the theme list of SettingsGeneralActivity, whose position is saved. */
    private static final int[] COLORS = {R.color.color_nebula_presto_lt, R.color.color_node_presto_lt};

    private ThemeManager() {
    }

    public static int getThemeIndex(Context context) {
        return PreferenceManager.getDefaultSharedPreferences(context).getInt("key_theme", 0);
    }

    public static int getBackgroundColor(Context context) {
        return context.getResources().getColor(COLORS[getThemeIndex(context)]);
    }
}
