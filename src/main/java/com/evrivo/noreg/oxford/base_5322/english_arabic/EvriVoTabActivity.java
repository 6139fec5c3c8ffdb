package com.evrivo.noreg.oxford.base_5322.english_arabic;

import android.app.TabActivity;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.GestureDetector;
import android.view.View;
import android.widget.TabHost;
import android.widget.TabWidget;

import com.evrivo.core.ClientState;
import com.evrivo.core.Utils;
import com.evrivo.core.TabGestureListener;
import com.evrivo.core.loadbase.BaseManager;
import com.torvibex.exfiles.ExFileManager;

import java.io.File;
import java.util.EnumMap;

// The start screen: four tabs, each a GroupActivityImpl hosting the screens of that tab. It runs the
// licence check at start and builds the tabs again when the check or a base update asks for it.
public class EvriVoTabActivity extends TabActivity {
    public enum TabsName {
        dictionary,
        favorites,
        information,
        settings
    }

    /** Tab names in TabsName order. */
    private static final int[] TAB_TITLES = {R.string.tab_dictionary, R.string.tab_favorites,
            R.string.tab_information, R.string.tab_settings};

    /** Told when its tab is tapped while already selected. */
    public interface OnTabClickListener {
        void onTabClick();
    }

    /** Gesture detector of the tab bar that remembers the touched tab view. */
    public static class TabGestureDetector extends GestureDetector {
        private View view;

        public TabGestureDetector(Context context, TabGestureListener listener) {
            super(context, listener);
            listener.setDetector(this);
        }

        public final void setView(View view) {
            this.view = view;
        }

        public final View getTouchedView() {
            return view;
        }
    }

    private final EnumMap<TabsName, OnTabClickListener> tabClickListeners =
            new EnumMap<TabsName, OnTabClickListener>(TabsName.class);
    private boolean dialogVisible;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        if (!new File(ExFileManager.getExpansionFilePath(this)).exists()) {
            // First run: the expansion file that holds the words base is fetched first.
            new ExFileManager(this).launchDownloadActivity(new Intent(this, EvriVoTabActivity.class));
            finish();
            return;
        }
        for (Object base : BaseManager.getInstance(this).getBases(BaseManager.BaseType.WORDS)) {
            if (!((BaseManager.Base) base).isInstalled(this)) {
                // A words base of the catalogue is missing: the downloads screen fetches it first.
                startActivity(new Intent(this, DownloadSelectedActivity.class));
                finish();
                return;
            }
        }
        ClientState.setAppRunning(true);
        setContentView(R.layout.tabs_screen);
        LaunchApplication application = (LaunchApplication) getApplication();
        application.attachLauncher(this);
        addTabs();
        getTabHost().setOnTabChangedListener(new TabChangeListener(this));
        if (!getIntent().getBooleanExtra("validCRC", true)) {
            // The end of a download whose file failed its check (DownloadProgressActivity).
            Utils.showMessage(this, getString(R.string.download_crc_error));
        }
        application.getLauncher().checkLicense(new TabActivityHandler(this), false);
    }

    @Override
    protected void onDestroy() {
        ClientState.setAppRunning(false);
        super.onDestroy();
    }

    private void addTabs() {
        TabHost host = getTabHost();
        for (TabsName tab : TabsName.values()) {
            Intent intent = new Intent(this, GroupActivityImpl.class).putExtra("tab", tab.name());
            host.addTab(host.newTabSpec(tab.name()).setIndicator(getString(TAB_TITLES[tab.ordinal()])).setContent(intent));
        }
        TabTouchListener touchListener = new TabTouchListener(this, new TabGestureDetector(this, new TabTapListener(this)));
        TabWidget widget = getTabWidget();
        for (int i = 0; i < widget.getTabCount(); i++) {
            widget.getChildTabViewAt(i).setOnTouchListener(touchListener);
        }
    }

    public final void setOnTabClickListener(TabsName tab, OnTabClickListener listener) {
        tabClickListeners.put(tab, listener);
    }

    /** A tap on a tab: the current one tells its listener, another one becomes current. */
    final void selectTab(View tabView) {
        TabWidget widget = getTabWidget();
        for (int i = 0; i < widget.getTabCount(); i++) {
            if (widget.getChildTabViewAt(i) == tabView) {
                if (i != getTabHost().getCurrentTab()) {
                    getTabHost().setCurrentTab(i);
                } else if (tabClickListeners.get(TabsName.values()[i]) != null) {
                    tabClickListeners.get(TabsName.values()[i]).onTabClick();
                }
                return;
            }
        }
    }

    /** Message 200: the licence state changed or a base was updated; on the main thread the tabs are built at once. */
    final void updateTabs() {
        runOnUiThread(new TabActivityUpdateTask(this));
    }

    /** Builds the tabs again, so that each screen reads the launcher's state anew. */
    final void refreshTabs() {
        TabHost host = getTabHost();
        int current = host.getCurrentTab();
        host.clearAllTabs();
        getLocalActivityManager().removeAllActivities();
        tabClickListeners.clear();
        addTabs();
        host.setCurrentTab(current);
    }

    /** Whether a dialog of the tabs is showing (TabActivityDismissListener clears it). */
    final void setDialogVisible(boolean visible) {
        dialogVisible = visible;
    }
}
