/*
 * Builds the info menu and opens the matching screen when an entry is tapped. onCreate turns each
 * branded info item from the product info into an entry, then appends an About entry last. Type 0
 * entries open About. Type 1 entries open a custom help screen when one exists, or else the
 * launcher's help in the product's first language. Back is consumed on key down; on key up the
 * enclosing tab group goes back.
 */
package com.evrivo.noreg.oxford.base_5322.english_arabic;

import android.content.Intent;
import android.os.Bundle;
import android.view.KeyEvent;
import android.view.View;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.ListView;

import com.torvibex.brending.BrandSpecs;
import com.evrivo.core.Launcher;
import com.evrivo.core.Utils;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;
import java.util.Set;

public class InfoActivity extends ThemeActivity
        implements AdapterView.OnItemClickListener {
    // Fields ------------------------------------------------------------------------------------
    private ListView listView;
    private Launcher launcher;

    // Activity Override -------------------------------------------------------------------------

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        setContentView(R.layout.info_list_screen);

        setTitle(R.string.info_title);

        // Fetched without attaching this activity; if restartIfNeeded asks for a restart, setup
        // stops and listView stays null.
        launcher = ((LaunchApplication)getApplicationContext()).getLauncher();

        if (Utils.restartIfNeeded(this, launcher)) {
            return;
        }

        listView = (ListView) findViewById(R.id.list);
        listView.setOnItemClickListener(this);


        // The capacity of 2 is only a starting size; the list grows to hold however many branded
        // entries there are.
        List<InfoItem> infoItems = new ArrayList<InfoItem>(2);

        // applyBranding maps the product's info items to key and text pairs; each key is passed to
        // the InfoItem as its int argument, and entries follow the map's key-set order.
        Map<Integer, String> branded = BrandSpecs.getInstance().applyBranding(launcher.getProductInfo().getInfoItems());
        Set<Integer> brandedKeys = branded.keySet();
        for (Integer key : brandedKeys) {
        	String value = branded.get(key);
        	infoItems.add(new InfoItem(this, value, key.intValue()));
		}
        // Appended after the loop, so About always comes after every branded entry.
        infoItems.add(new InfoItem(this, getString(R.string.info_about), 0, (byte) 0));
        InfoListAdapter infoListAdapter = new InfoListAdapter(this, this, infoItems);

        listView.setAdapter(infoListAdapter);
    }

    public void onItemClick(AdapterView adapterView, final View view, int position, long id) {
        InfoItem item = (InfoItem) adapterView.getAdapter().getItem(position);

        // Entries of any type other than 0 or 1 do nothing when tapped.
        switch (item.type) {
            case 0:
                Utils.launchActivity(this, new Intent(this, AboutActivity.class));
                break;
            case 1:
                if (Utils.hasCustomHelp(this)) {
                    Utils.launchActivity(this, new Intent(this, CustomHelpActivity.class));
                } else if (launcher.isHelpAvailable()) {
                    // Help opens in the first language id of the product, at the tapped item's
                    // position; when neither custom help nor launcher help is available, the tap
                    // does nothing.
                    int languageId = ((Integer) launcher.getProductInfo().getLanguageIds().get(0)).intValue();
                    Utils.openHelp(InfoActivity.this, languageId, item.position);
                }
                break;
        }
    }

    public boolean onKeyDown(int keyCode, KeyEvent event)
    {
        if ( keyCode == KeyEvent.KEYCODE_BACK ) return true;
        return super.onKeyDown(keyCode, event);
    }

    public boolean onKeyUp(int keyCode, KeyEvent event)
    {
        if ( keyCode == KeyEvent.KEYCODE_BACK )
        {
        	// Back is passed to the tab group that holds this screen.
        	Utils.getTabGroup(this).goBack();
            return true;
        }
        return super.onKeyUp(keyCode, event);
    }

    @Override
    protected void onResume() {
        super.onResume();
        // The null checks cover an onCreate that returned early; otherwise the list takes focus
        // and is redrawn on return.
        if (listView != null && listView.getAdapter() != null) {
            listView.requestFocus();
            ((BaseAdapter)listView.getAdapter()).notifyDataSetChanged();
        }
        
    }
}
