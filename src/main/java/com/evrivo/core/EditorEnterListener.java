/*
 * Forwards the keyboard's Go action from a text field to the controller's enter listener.
 */
package com.evrivo.core;

import android.view.KeyEvent;
import android.view.inputmethod.EditorInfo;
import android.widget.TextView;

final class EditorEnterListener implements TextView.OnEditorActionListener {
    final EditTextController controller;
    final EditTextController.OnEnterListener enterListener;

    EditorEnterListener(EditTextController controller, EditTextController.OnEnterListener enterListener) {
        this.controller = controller;
        this.enterListener = enterListener;
    }

    @Override
    public final boolean onEditorAction(TextView view, int actionId, KeyEvent event) {
        boolean handled = false;
        // Only IME_ACTION_GO is handled; any other action, or a null listener, returns false so
        // the view keeps its default handling.
        if (actionId == EditorInfo.IME_ACTION_GO) {
            if (this.enterListener != null) {
                this.enterListener.onEnter();
                handled = true;
            }
        }
        return handled;
    }
}
