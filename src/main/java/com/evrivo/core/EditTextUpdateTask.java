/*
 * Wraps a call to EditTextController.updateText in a Runnable so the controller can update the
 * given EditText later.
 */
package com.evrivo.core;

import android.widget.EditText;

final class EditTextUpdateTask implements Runnable {
    final EditTextController controller;
    final EditText text;

    EditTextUpdateTask(EditTextController controller, EditText text) {
        this.controller = controller;
        this.text = text;
    }

    @Override
    public final void run() {
        EditTextController.updateText(this.controller, this.text);
    }
}
