/*
 * Shows four checkboxes for hiding parts of dictionary entries and keeps each box in a boolean
 * preference. The preference key for each row comes from SettingsActivity.getIndexKeys, looked up
 * by row position. The boxes are loaded in onResume and written back on pause and when state is
 * saved.
 */
package com.evrivo.noreg.oxford.base_5322.english_arabic.settings;

import android.content.SharedPreferences;
import android.os.Bundle;
import android.preference.PreferenceManager;
import android.util.SparseBooleanArray;
import android.widget.ArrayAdapter;
import android.widget.ListView;

import com.evrivo.noreg.oxford.base_5322.english_arabic.R;

import java.util.Map;

public class SettingsViewActivity extends SettingBaseActivity {

    /**
     * Looked up with an int position, which autoboxes to Integer, so the entries must be keyed by
     * the Integer positions 0, 1, 2 and so on.
     */
    private Map keyMap = SettingsActivity.getIndexKeys();

    private ListView listView;

    private SharedPreferences preferences;

    private void saveCheckedState() {
        final SparseBooleanArray checkedItemPositions = listView.getCheckedItemPositions();
        for (int i = 0; i < checkedItemPositions.size(); i++) {
            preferences.edit().putBoolean((String) keyMap.get(i), checkedItemPositions.get(i)).commit();
        }

    }


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        setContentView(R.layout.settings_view);
        setTitle(R.string.settings_view_title);

        preferences = PreferenceManager.getDefaultSharedPreferences(getApplicationContext());

        listView = (ListView) findViewById(R.id.listView);
        listView.setChoiceMode(ListView.CHOICE_MODE_MULTIPLE);
        listView.setAdapter(new ArrayAdapter<String>(this, R.layout.settings_view_check, new String[]{
                getString(R.string.view_hide_phonetics),
                getString(R.string.view_hide_pictures),
                getString(R.string.view_hide_crossreferences),
                getString(R.string.view_hide_notes)
        }));
    }

    @Override
    protected void onPause() {
        super.onPause();
        // Saving here stores the choices each time the screen leaves the foreground.
        saveCheckedState();
    }

    @Override
    protected void onResume() {
        super.onResume();

        int i = 0;
        for (; i < keyMap.size(); i++) {
            // A key with no saved value shows as checked, because the default here is true.
            listView.setItemChecked(i, preferences.getBoolean((String) keyMap.get(i), true));
        }
    }

    @Override
    protected void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
        saveCheckedState();
    }

}
