/*
 * Base settings screen that acts on the Back key at release rather than press. onKeyDown consumes
 * Back so the default handling never runs. onKeyUp then either forwards Back to the hosting
 * TabGroupActivity or finishes this activity.
 */
package com.evrivo.noreg.oxford.base_5322.english_arabic.settings;

import android.view.KeyEvent;

import com.evrivo.noreg.oxford.base_5322.english_arabic.TabGroupActivity;
import com.evrivo.noreg.oxford.base_5322.english_arabic.ThemeActivity;

public class SettingBaseActivity extends ThemeActivity {

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        if (keyCode == KeyEvent.KEYCODE_BACK) {
            return true;
        }
        return super.onKeyDown(keyCode, event);
    }

    @Override
    public boolean onKeyUp(int keyCode, KeyEvent event) {
        boolean result = true;
        if (keyCode == KeyEvent.KEYCODE_BACK) {
            // When hosted inside a parent activity, the cast requires that parent to be a
            // TabGroupActivity.
            if (isChild()) {
                ((TabGroupActivity) getParent()).onBackPressed();
            } else {
                finish();
            }
        } else {
            result = super.onKeyUp(keyCode, event);
        }
        return result;
    }
}
