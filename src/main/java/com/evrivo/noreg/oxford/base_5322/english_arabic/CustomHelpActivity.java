package com.evrivo.noreg.oxford.base_5322.english_arabic;

import android.content.Intent;
import android.os.Bundle;
import android.webkit.WebView;
import android.widget.TextView;

import com.evrivo.core.AboutHelper;
import com.evrivo.core.Language;

import java.io.File;

/**
 * The help page of assets: in the UI language, or (from Utils.openHelp) in the "language" of the
 * extras at the section of its "position".
 */
public class CustomHelpActivity extends ThemeActivity {
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.help_dialog);
        setTitle(R.string.cmd_help);
        ((TextView) findViewById(R.id.name)).setText(R.string.cmd_help);

        AboutHelper helper = new AboutHelper(this);
        Intent intent = getIntent();
        String page = helper.getPageName("help");
        if (intent.hasExtra("language")) {
            page = Language.fromValue(intent.getIntExtra("language", 0)).getCode() + ".html#"
                    + intent.getIntExtra("position", 0);
        }
        helper.loadPage((WebView) findViewById(R.id.about_web_view), "help" + File.separator + page);
    }
}
