package com.evrivo.noreg.oxford.base_5322.english_arabic;

import android.app.Activity;
import android.graphics.drawable.ColorDrawable;

import com.evrivo.core.ThemeManager;

// Base of the screens: the window background is the colour of the theme chosen in the settings.
public class ThemeActivity extends Activity {
    @Override
    protected void onResume() {
        super.onResume();
        // On every resume, so a theme changed in the settings shows on return.
        getWindow().setBackgroundDrawable(new ColorDrawable(ThemeManager.getBackgroundColor(this)));
    }
}
