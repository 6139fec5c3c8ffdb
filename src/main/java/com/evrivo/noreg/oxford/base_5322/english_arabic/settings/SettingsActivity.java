/*
 * Root settings screen showing three entries. Each entry's order number, not its list position,
 * selects the sub-screen started on click. Back is consumed on key down and handled on key up by
 * returning through the parent group. Static helpers read and write single flags in the default
 * SharedPreferences for other screens, each write using a synchronous commit. getIndexKeys maps
 * positions 0 to 3 onto the hide-related preference keys.
 */
package com.evrivo.noreg.oxford.base_5322.english_arabic.settings;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.preference.PreferenceManager;
import android.view.KeyEvent;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ListView;

import com.evrivo.core.ClientState;
import com.evrivo.core.Utils;
import com.evrivo.noreg.oxford.base_5322.english_arabic.R;
import com.evrivo.noreg.oxford.base_5322.english_arabic.ThemeActivity;
import com.evrivo.sound.SoundUtils;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class SettingsActivity extends ThemeActivity implements AdapterView.OnItemClickListener {
    /**
     * The array order defines the index-to-key mapping built by getIndexKeys. These are the same
     * keys HideHelper reads.
     */
    private static final String[] PREF_KEYS = {"key_hide_pron", "key_hide_pictures", "key_crossreferences", "key_hide_notes"};
    private static Map indexKeys;
    private ListView listView;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.settings_root);
        setTitle(R.string.settings_main_title);
        this.listView = (ListView) findViewById(R.id.list);
        this.listView.setOnItemClickListener(this);
        // The 3 is only the initial capacity; the three add calls below fill it.
        List<SettingsItem> list = new ArrayList<>(3);
        list.add(createItem(R.string.menu_general_settings, R.string.menu_general_settings_summ, 1));
        list.add(createItem(R.string.menu_view_options, R.string.menu_view_options_summ, 2));
        list.add(createItem(R.string.menu_sound_settings, R.string.menu_sound_settings_summ, 3));
        this.listView.setAdapter(new SettingsItemAdapter(this, this, list));
    }

    @Override
    public void onItemClick(AdapterView parent, View view, int position, long id) {
        Intent intent = null;
        // Orders 1 to 3 are the values assigned in onCreate. Any other order leaves intent null,
        // so nothing is started.
        switch (((SettingsItem) parent.getAdapter().getItem(position)).order) {
            case 1:
                intent = new Intent(this, SettingsGeneralActivity.class);
                break;
            case 2:
                intent = new Intent(this, SettingsViewActivity.class);
                break;
            case 3:
                intent = new Intent(this, SettingsSoundActivity.class);
                break;
        }
        if (intent != null) {
            Utils.startActivity(this, intent);
        }
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        // Consumes Back on press so the action in onKeyUp runs exactly once, on release.
        if (keyCode == KeyEvent.KEYCODE_BACK) {
            return true;
        }
        return super.onKeyDown(keyCode, event);
    }

    @Override
    public boolean onKeyUp(int keyCode, KeyEvent event) {
        boolean result = true;
        if (keyCode == KeyEvent.KEYCODE_BACK) {
            Utils.getParentGroup(this).goBack();
        } else {
            result = super.onKeyUp(keyCode, event);
        }
        return result;
    }

    private SettingsItem createItem(int key, int subKey, int order) {
        return new SettingsItem(this, getString(key), getString(subKey), order);
    }

    /**
     * Built once on first call and then reused: key i maps to PREF_KEYS[i], so 1 gives
     * "key_hide_pictures".
     */
    public static final Map getIndexKeys() {
        if (indexKeys == null) {
            indexKeys = new HashMap();
            for (int i = 0; i < PREF_KEYS.length; i++) {
                indexKeys.put(Integer.valueOf(i), PREF_KEYS[i]);
            }
        }
        return indexKeys;
    }

    @Override
    protected void onResume() {
        super.onResume();
        if (this.listView != null) {
            // Runs on every resume, including after a sub-screen closes, so the list regains
            // focus.
            this.listView.requestFocus();
        }
    }

    public static void setFontSize(Context context, int index) {
        // SettingsGeneralActivity stores the slider progress plus 65 here, a value from 65 to 285.
        // ClientState is updated after the commit so the in-memory size matches the stored one.
        PreferenceManager.getDefaultSharedPreferences(context).edit().putInt("font_size", index).commit();
        ClientState.setFontSize(index);
    }

    public static void setHighlight(Context context, boolean isChecked) {
        // The key "high_ligh" must match the one read by isHighlight. An unset value reads as true
        // there.
        PreferenceManager.getDefaultSharedPreferences(context).edit().putBoolean("high_ligh", isChecked).commit();
    }

    public static boolean isHighlight(Context context) {
        return PreferenceManager.getDefaultSharedPreferences(context).getBoolean("high_ligh", true);
    }

    public static boolean isSoundHidden(Context context, SoundUtils.SoundType type) {
        // The UK type reads key_hide_uk and every other type reads key_hide_us. An unset flag
        // means the sound is not hidden.
        return PreferenceManager.getDefaultSharedPreferences(context).getBoolean(type == SoundUtils.SoundType.SOUND_EN_UK ? "key_hide_uk" : "key_hide_us", false);
    }

    public static void setClearBox(Context context, boolean value) {
        PreferenceManager.getDefaultSharedPreferences(context).edit().putBoolean("clear_box", value).commit();
    }

    public static boolean isClearBox(Context context) {
        return PreferenceManager.getDefaultSharedPreferences(context).getBoolean("clear_box", false);
    }

    public static void setShowAll(Context context, boolean value) {
        PreferenceManager.getDefaultSharedPreferences(context).edit().putBoolean("key_show_all", value).commit();
    }

    public static boolean isShowAll(Context context) {
        return PreferenceManager.getDefaultSharedPreferences(context).getBoolean("key_show_all", true);
    }

    public static boolean isShowAlert(Context context) {
        // Defaults to true until disableShowAlert stores false; no shown code sets it back to
        // true.
        return PreferenceManager.getDefaultSharedPreferences(context).getBoolean("key_show_alert", true);
    }

    public static void disableShowAlert(Context context) {
        PreferenceManager.getDefaultSharedPreferences(context).edit().putBoolean("key_show_alert", false).commit();
    }

    public static boolean isShowSoundDialog(Context context) {
        return PreferenceManager.getDefaultSharedPreferences(context).getBoolean("key_show_sound_dialog", true);
    }

    public static void disableShowSoundDialog(Context context) {
        PreferenceManager.getDefaultSharedPreferences(context).edit().putBoolean("key_show_sound_dialog", false).commit();
    }
}
