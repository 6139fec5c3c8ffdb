/*
 * Starts the first child activity of one tab, chosen from the tab extra, and when the dictionary
 * tab's group is destroyed sets the key_other_search preference to true.
 */
package com.evrivo.noreg.oxford.base_5322.english_arabic;

import android.content.Intent;
import android.os.Bundle;
import android.preference.PreferenceManager;
import android.text.TextUtils;

import com.evrivo.noreg.oxford.base_5322.english_arabic.settings.SettingsActivity;

public class GroupActivityImpl extends TabGroupActivity {
	private EvriVoTabActivity.TabsName tabName;

	@Override
	public void onCreate(Bundle savedInstanceState) {
		ActivityEntry defaultActivity = null;
		super.onCreate(savedInstanceState);

		String tabTag = getIntent().getStringExtra("tab");
		if (!TextUtils.isEmpty(tabTag)) {
			// valueOf throws for a tag that names no TabsName constant; a missing or empty tag
			// leaves tabName null, so no child starts.
			tabName = EvriVoTabActivity.TabsName.valueOf(tabTag);
		}

		if (tabName != null) {
			switch (tabName) {
			case dictionary:
				defaultActivity = new ActivityEntry(this, "DictionaryActivity",
						DictionaryActivity.class);
				break;
			case information:
				defaultActivity = new ActivityEntry(this, "InfoActivity",
						InfoActivity.class);
				break;
			case settings:
				defaultActivity = new ActivityEntry(this, "SettingsActivity",
						SettingsActivity.class);
				break;
			case favorites:
				defaultActivity = new ActivityEntry(this, "FavoritesActivity",
						ModernFavoritesActivity.class);
				break;
			}
		}

		if (defaultActivity != null) {
			startChildActivity(defaultActivity.name, new Intent(this,
					defaultActivity.activityClass));
		}
	}

	@Override
	protected void onDestroy() {
		if (tabName != null) {
			if (tabName == EvriVoTabActivity.TabsName.dictionary) {
				// commit writes the change synchronously before the group goes away.
				PreferenceManager.getDefaultSharedPreferences(this).edit()
						.putBoolean("key_other_search", true).commit();
			}
		}
		super.onDestroy();
	}
}
