/*
 * Starts EvriVoTabActivity through Robolectric, reads the tab labels and the first five rows of
 * the dictionary list, prints them, and checks them against the sample base.
 */
package com.evrivo.noreg.oxford.base_5322.english_arabic;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;
import android.widget.ListAdapter;
import android.widget.TabWidget;
import android.widget.TextView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

/** The start: LaunchApplication (as SampleApplication) and EvriVoTabActivity; prints the first screen. */
@RunWith(RobolectricTestRunner.class)
public class AppStartTest {
    @Test
    public void firstScreenShowsTheTabsAndTheFirstHeadwords() {
        // setup takes the activity through create, start, resume and visible.
        EvriVoTabActivity tabs = Robolectric.buildActivity(EvriVoTabActivity.class).setup().get();
        // Runs the work posted to the main looper so that the tabs and the list are filled before
        // they are read.
        shadowOf(Looper.getMainLooper()).idle();

        List<String> tabNames = new ArrayList<String>();
        TabWidget widget = tabs.getTabWidget();
        for (int i = 0; i < widget.getTabCount(); i++) {
            tabNames.add(((TextView) widget.getChildTabViewAt(i).findViewById(android.R.id.title)).getText().toString());
        }
        // The dictionary tab hosts a TabGroupActivity, whose own current activity is the
        // DictionaryActivity.
        DictionaryActivity dictionary = (DictionaryActivity) ((TabGroupActivity) tabs.getCurrentActivity()).getCurrentActivity();
        ListAdapter rows = dictionary.listView.getAdapter();
        List<String> headwords = new ArrayList<String>();
        // Reads at most five rows, fewer if the list is shorter, taking the text of each row's
        // dictionary_row_native view.
        for (int i = 0; i < 5 && i < rows.getCount(); i++) {
            headwords.add(((TextView) rows.getView(i, null, dictionary.listView).findViewById(R.id.dictionary_row_native)).getText().toString());
        }
        System.out.println("Tabs: " + String.join(" | ", tabNames));
        System.out.println("Current tab: " + tabs.getTabHost().getCurrentTabTag());
        System.out.println("First headwords: " + String.join(", ", headwords));

        assertEquals(Arrays.asList("Dictionary", "Favorites", "Information", "Settings"), tabNames);
        assertEquals("dictionary", tabs.getTabHost().getCurrentTabTag());
        // The first five headwords are the sample base's opening entries in alphabetical order.
        assertEquals(Arrays.asList("able", "about", "above", "apple", "bat"), headwords);
    }
}
