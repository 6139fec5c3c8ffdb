/*
 * Holds one color choice; toString returns an empty string, so an ArrayAdapter row shows no text,
 * only the color.
 */
package com.evrivo.noreg.oxford.base_5322.english_arabic.settings;

final class ColorItem {
    final SettingsGeneralActivity activity;

    int color;

    public ColorItem(SettingsGeneralActivity settingsGeneralActivity, int color) {
        activity = settingsGeneralActivity;
        this.color = color;
    }

    @Override
    public final String toString() {
        return "";
    }
}
