/*
 * Runs after a delay to open the soft keyboard for the add-folder dialog. On large and extra-large
 * screens with a field set, it asks KeyboardManager to show the keyboard for that field. Otherwise
 * it force-toggles the input method, which does not use the field.
 */
package com.evrivo.core.data;

import android.app.Activity;
import android.content.res.Configuration;
import android.view.inputmethod.InputMethodManager;
import android.widget.EditText;

import com.evrivo.core.KeyboardManager;

final class KeyboardShowTask implements Runnable {

    final AddToFavoritesManager manager;
    private EditText inputField;

    KeyboardShowTask(AddToFavoritesManager favoritesManager){
        this.manager = favoritesManager;
    }

    public final void setInputField(EditText inputField) {
        this.inputField = inputField;
    }

    @Override
    public final void run() {
        // Masking screenLayout gives the size class; the comparison with LARGE also accepts
        // XLARGE, which has a higher value.
        boolean isLarge = (manager.activity.getResources().getConfiguration().screenLayout &
                Configuration.SCREENLAYOUT_SIZE_MASK)
                >= Configuration.SCREENLAYOUT_SIZE_LARGE;
        if (isLarge && inputField != null) {
            new KeyboardManager(manager.activity).showKeyboard(inputField);
        } else {
            InputMethodManager imm =
                    (InputMethodManager) manager.activity.getSystemService(Activity.INPUT_METHOD_SERVICE);
            imm.toggleSoftInput(InputMethodManager.SHOW_FORCED, 0);
        }
    }
}
