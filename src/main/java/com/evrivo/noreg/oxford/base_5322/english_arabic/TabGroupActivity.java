package com.evrivo.noreg.oxford.base_5322.english_arabic;

import android.app.Activity;
import android.app.LocalActivityManager;
import android.content.Intent;
import android.view.Window;

import com.evrivo.core.Utils;

import java.util.ArrayList;

// A tab that hosts a stack of child screens; Back returns to the previous child, then leaves the tab.
public class TabGroupActivity extends LogoutActivityGroup {
    private final ArrayList<String> ids = new ArrayList<String>();

    /** Shows intent's screen on top of the stack; a screen already on it under id is started anew. */
    public void startChildActivity(String id, Intent intent) {
        ids.remove(id);
        Window window = getLocalActivityManager().startActivity(id, intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP));
        if (window != null) {
            ids.add(id);
            setContentView(window.getDecorView());
        }
    }

    @Override
    public void finishFromChild(Activity child) {
        LocalActivityManager manager = getLocalActivityManager();
        int last = ids.size() - 1;
        if (last < 1) {
            finish();
            return;
        }
        manager.destroyActivity(ids.remove(last), true);
        String id = ids.get(last - 1);
        // Without CLEAR_TOP the manager shows the kept screen again rather than starting it anew.
        Intent intent = new Intent(manager.getActivity(id).getIntent());
        intent.setFlags(intent.getFlags() & ~Intent.FLAG_ACTIVITY_CLEAR_TOP);
        Window window = manager.startActivity(id, intent);
        setContentView(window.getDecorView());
    }

    @Override
    public void onBackPressed() {
        goBack();
    }

    /** Closes the top child, or the tab (and with it the tabs) when only its first child is left. */
    public void goBack() {
        if (ids.size() > 1) {
            getCurrentActivity().finish();
        } else {
            finish();
        }
    }

    /** The tab became current: a keyboard opened on another tab does not stay over this one. */
    public void onTabChanged() {
        Utils.hideKeyboard(getWindow().getDecorView());
    }
}
