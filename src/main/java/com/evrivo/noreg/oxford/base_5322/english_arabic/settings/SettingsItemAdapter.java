/*
 * Lists SettingsItem entries in the settings_item layout, with two lines of text per row.
 */
package com.evrivo.noreg.oxford.base_5322.english_arabic.settings;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.TextView;

import java.util.List;
import com.evrivo.noreg.oxford.base_5322.english_arabic.R;

final class SettingsItemAdapter extends ArrayAdapter {
    final SettingsActivity activity;

    public SettingsItemAdapter(SettingsActivity settingsActivity, Context context, List list) {
        // Passing text1 makes ArrayAdapter write each item's toString, which is the title, into
        // that view.
        super(context, R.layout.settings_item, android.R.id.text1, list);
        activity = settingsActivity;
    }

    @Override
    public final View getView(int position, View convertView, ViewGroup parent) {
        View itemView = super.getView(position, convertView, parent);
        SettingsItem item = (SettingsItem) getItem(position);
        ((TextView) itemView.findViewById(android.R.id.text2)).setText(item.summary);
        return itemView;
    }
}
