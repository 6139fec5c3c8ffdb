/*
 * Fetches the input method service once at construction, so each showKeyboard call can focus a
 * field and ask for the soft keyboard.
 */
package com.evrivo.core;

import android.app.Activity;
import android.content.Context;
import android.view.inputmethod.InputMethodManager;
import android.widget.EditText;

// Opens the soft keyboard on a field of the activity.
public class KeyboardManager {
    private final InputMethodManager inputManager;

    public KeyboardManager(Activity activity) {
        inputManager = (InputMethodManager) activity.getSystemService(Context.INPUT_METHOD_SERVICE);
    }

    public final void showKeyboard(EditText field) {
        // Focus comes first, because the input method only shows the keyboard for the focused
        // view.
        field.requestFocus();
        inputManager.showSoftInput(field, InputMethodManager.SHOW_IMPLICIT);
    }
}
