/*
 * Shows the about screen. The name view gets the version line, and the web view gets the about
 * page that AboutHelper picks by name inside the "about" folder.
 */
package com.evrivo.noreg.oxford.base_5322.english_arabic;

import android.os.Bundle;
import android.webkit.WebView;
import android.widget.TextView;

import com.evrivo.core.AboutHelper;

import java.io.File;

/** The about page in the UI language, under the app version. */
public class AboutActivity extends ThemeActivity {
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.help_dialog);
        setTitle(R.string.info_about);

        ((TextView) findViewById(R.id.name)).setText(getString(R.string.about_version, AboutHelper.getVersion(this)));
        AboutHelper helper = new AboutHelper(this);
        // The folder and the page name are joined with the platform separator, giving a relative
        // path such as about/<page>.
        helper.loadPage((WebView) findViewById(R.id.about_web_view), "about" + File.separator + helper.getPageName("about"));
    }
}
