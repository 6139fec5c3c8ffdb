/*
 * General settings screen with a theme colour list, a font-size slider and two single-row check
 * lists, one for highlight and one for clear box. onCreate reads the saved values into these
 * widgets. Theme and check-box clicks are saved immediately. The font size is saved only in
 * onPause, and the launcher is told only when the size differs from the value read in onCreate.
 * Slider progress is always the stored size minus 65.
 */
package com.evrivo.noreg.oxford.base_5322.english_arabic.settings;

import android.content.Context;
import android.content.SharedPreferences;
import android.graphics.Typeface;
import android.os.Bundle;
import android.preference.PreferenceManager;
import android.text.Spannable;
import android.text.SpannableStringBuilder;
import android.text.style.StyleSpan;
import android.util.TypedValue;
import android.view.View;
import android.widget.Adapter;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.SeekBar;
import android.widget.TextView;

import com.evrivo.core.ClientState;
import com.evrivo.core.Language;
import com.evrivo.core.ThemeManager;
import com.evrivo.core.Utils;
import com.evrivo.noreg.oxford.base_5322.english_arabic.LaunchApplication;
import com.evrivo.noreg.oxford.base_5322.english_arabic.R;

import java.util.ArrayList;
import java.util.List;

public class SettingsGeneralActivity extends SettingBaseActivity implements AdapterView.OnItemClickListener, SeekBar.OnSeekBarChangeListener {
    /**
     * Static scales shared by every instance. They keep these defaults unless loadTextScales finds
     * the scale resources.
     */
    public static float textScaleLarge = 1.2f;
    public static float textScaleBase = 1.0f;
    private int savedFontSize;
    private ListView clearBoxList;
    private TextView fontSizeLabel;
    private String fontSizeTitle;
    private ListView highlightList;
    private LinearLayout previewLayout;
    private SharedPreferences prefs;
    private SeekBar fontSizeSeekBar;
    private ListView themeList;

    public static final void loadTextScales(Context context) {
        if (Utils.hasTextScaleResources(context)) {
            TypedValue outValue = new TypedValue();
            // Both reads share one TypedValue; this is safe because each float is extracted before
            // the next lookup overwrites it.
            textScaleBase = getFloatResource(context, R.dimen.xml_base_text_scale, outValue);
            textScaleLarge = getFloatResource(context, R.dimen.xml_large_text_scale, outValue);
        }
    }

    private static float getFloatResource(Context context, int id, TypedValue outValue) {
        context.getResources().getValue(id, outValue, true);
        return outValue.getFloat();
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.settings_general);
        setTitle(R.string.menu_general_settings);
        this.prefs = PreferenceManager.getDefaultSharedPreferences(getApplicationContext());
        // With nothing stored the size is 153, which puts the slider at 153 - 65 = 88.
        this.savedFontSize = this.prefs.getInt("font_size", 153);
        this.fontSizeTitle = getString(R.string.settings_font_size);
        this.previewLayout = (LinearLayout) findViewById(R.id.layout_root);
        this.themeList = (ListView) findViewById(R.id.colorList);
        // The highlight and clear-box lists use CHOICE_MODE_MULTIPLE, so each holds an independent
        // check box.
        this.themeList.setChoiceMode(ListView.CHOICE_MODE_SINGLE);
        // Only two colours are added, and a colour's position is the theme index stored under
        // key_theme.
        List<ColorItem> list = new ArrayList<>(3);
        list.add(new ColorItem(this, getResources().getColor(R.color.color_nebula_presto_lt)));
        list.add(new ColorItem(this, getResources().getColor(R.color.color_node_presto_lt)));
        this.themeList.setAdapter(new ColorItemAdapter(this, this, list));
        this.themeList.setOnItemClickListener(this);
        this.fontSizeLabel = (TextView) findViewById(R.id.font_size_label);
        this.fontSizeSeekBar = (SeekBar) findViewById(R.id.font_size);
        // Progress runs from 0 to 220, so stored sizes run from 65 to 285.
        this.fontSizeSeekBar.setMax(220);
        this.fontSizeSeekBar.setProgress(this.savedFontSize - 65);
        this.fontSizeSeekBar.setVisibility(View.VISIBLE);
        this.fontSizeSeekBar.setOnSeekBarChangeListener(this);
        this.highlightList = (ListView) findViewById(R.id.highlightList);
        this.highlightList.setChoiceMode(ListView.CHOICE_MODE_MULTIPLE);
        this.highlightList.setAdapter(new ArrayAdapter(this, R.layout.settings_check,
                new SpannableStringBuilder[] {createBoldTitle(R.string.settings_highlight)}));
        this.highlightList.setOnItemClickListener(this);
        this.clearBoxList = (ListView) findViewById(R.id.clearBoxList);
        this.clearBoxList.setChoiceMode(ListView.CHOICE_MODE_MULTIPLE);
        this.clearBoxList.setAdapter(new ArrayAdapter(this, R.layout.settings_check,
                new SpannableStringBuilder[] {createBoldTitle(R.string.settings_clear_box)}));
        this.clearBoxList.setOnItemClickListener(this);
        // Checks the row at the current theme index, which must be 0 or 1 to match the two
        // colours.
        this.themeList.setItemChecked(ThemeManager.getThemeIndex(this), true);
        updateFontSizeLabel(this.savedFontSize);
        this.highlightList.setItemChecked(0, SettingsActivity.isHighlight(this));
        this.clearBoxList.setItemChecked(0, SettingsActivity.isClearBox(this));
    }

    private SpannableStringBuilder createBoldTitle(int id) {
        SpannableStringBuilder spannable = new SpannableStringBuilder();
        spannable.append(getString(id));
        // Bold over the whole title.
        spannable.setSpan(new StyleSpan(Typeface.BOLD), 0, spannable.length(), Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
        return spannable;
    }

    @Override
    public void onItemClick(AdapterView parent, View view, int position, long id) {
        Adapter adapter = parent.getAdapter();
        // The ColorItemAdapter test comes first, so the theme list is handled before the generic
        // ArrayAdapter branch used by both check lists.
        if (adapter instanceof ColorItemAdapter) {
            ColorItem item = (ColorItem) parent.getAdapter().getItem(position);
            this.previewLayout.setBackgroundColor(item.color);
            SharedPreferences.Editor prefEdit = PreferenceManager.getDefaultSharedPreferences(this).edit();
            // The clicked position becomes the theme index, and the preview background changes at
            // once.
            prefEdit.putInt("key_theme", position);
            prefEdit.commit();
        } else if (adapter instanceof ArrayAdapter) {
            Context context = getApplicationContext();
            // A click on either check list rewrites both flags from row 0 of each list. A row
            // absent from the checked array reads as false.
            SettingsActivity.setHighlight(context, this.highlightList.getCheckedItemPositions().get(0));
            SettingsActivity.setClearBox(context, this.clearBoxList.getCheckedItemPositions().get(0));
        }
    }

    @Override
    protected void onPause() {
        super.onPause();
        // The size is written on every pause. The launcher is notified only when the current value
        // differs from the size read in onCreate.
        SettingsActivity.setFontSize(this, this.fontSizeSeekBar.getProgress() + 65);
        if (this.fontSizeSeekBar.getProgress() + 65 != this.savedFontSize) {
            ((LaunchApplication) getApplicationContext()).getLauncher().onFontSizeChanged();
        }
    }

    private void updateFontSizeLabel(int progress) {
        // The label is drawn at the large scale so it previews the chosen size.
        float size = Utils.getTextSize(progress, textScaleLarge);
        // Maps the unscaled text size to a percentage: if getTextSize returned 19.0, then (19 - 9)
        // / 20 * 100 gives 50. For Arabic, that number indexes arr_arabic_font_size, so the array
        // needs an entry for every reachable percent.
        int percent = (int) Math.floor((Utils.getTextSize(progress, 1.0f) - 9.0f) / 20.0f * 100.0f);
        StringBuilder builder = new StringBuilder();
        if (ClientState.getLanguage() == Language.Arabic) {
            String[] arr = getResources().getStringArray(R.array.arr_arabic_font_size);
            builder.append(this.fontSizeTitle).append(" (").append(arr[percent]).append(")");
        } else {
            builder.append(this.fontSizeTitle).append(" (").append(percent).append("%)");
        }
        this.fontSizeLabel.setText(builder.toString());
        this.fontSizeLabel.setTextSize(size);
    }

    @Override
    public void onProgressChanged(SeekBar seekBar, int progress, boolean fromUser) {
        // Adds the same 65 offset used in onPause, so the label shows the size that would be
        // stored.
        updateFontSizeLabel(progress + 65);
    }

    /**
     * No-op: the interface requires this method, and the label updates through onProgressChanged.
     */
    @Override
    public void onStartTrackingTouch(SeekBar seekBar) {
    }

    @Override
    public void onStopTrackingTouch(SeekBar seekBar) {
    }
}
