/*
 * Lists ColorItem entries using the settings_color_item layout: ArrayAdapter builds each row, and
 * this class then paints the row's background with the item's color value.
 */
package com.evrivo.noreg.oxford.base_5322.english_arabic.settings;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;

import java.util.List;
import com.evrivo.noreg.oxford.base_5322.english_arabic.R;

final class ColorItemAdapter extends ArrayAdapter {
    final SettingsGeneralActivity activity;

    public ColorItemAdapter(SettingsGeneralActivity settingsGeneralActivity, Context context, List list) {
        super(context, R.layout.settings_color_item, list);
        activity = settingsGeneralActivity;
    }

    @Override
    public final View getView(int position, View convertView, ViewGroup parent) {
        View itemView = super.getView(position, convertView, parent);
        // The item's text is empty, so the background color is the only visible content of the
        // row.
        itemView.setBackgroundColor(((ColorItem) getItem(position)).color);
        return itemView;
    }
}
