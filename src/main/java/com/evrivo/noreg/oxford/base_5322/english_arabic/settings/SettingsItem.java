/*
 * Holds the title, summary and order of a settings entry; toString returns the title, which is the
 * text an ArrayAdapter shows in a row.
 */
package com.evrivo.noreg.oxford.base_5322.english_arabic.settings;

final class SettingsItem {
    final SettingsActivity owner;

    String title;
    String summary;
    int order;

    public SettingsItem(SettingsActivity settingsActivity, String title, String summary, int order) {
        owner = settingsActivity;
        this.title = title;
        this.summary = summary;
        this.order = order;
    }

    @Override
    public final String toString() {
        return title;
    }
}
