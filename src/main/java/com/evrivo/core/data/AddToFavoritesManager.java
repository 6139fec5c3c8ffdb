/*
 * Shows the dialog for creating a favorites folder and manages the soft keyboard around it. The
 * dialog's input field is kept in a package field that the OK and Cancel listeners read back. A
 * delayed KeyboardShowTask opens the keyboard once the dialog is up, and dismiss cancels that task
 * if it is still pending and hides the keyboard.
 */
package com.evrivo.core.data;

import android.app.Activity;
import android.app.AlertDialog;
import android.os.Handler;
import android.view.View;
import android.view.inputmethod.InputMethodManager;
import android.widget.EditText;
import android.widget.TextView;

import com.evrivo.core.Utils;
import com.evrivo.noreg.oxford.base_5322.english_arabic.R;

public class AddToFavoritesManager {

    Activity activity;

    /**
     * Created without a Looper argument, so the manager must be constructed on a thread that has a
     * Looper, normally the main thread.
     */
    private Handler handler = new Handler();
    private KeyboardShowTask keyboardTask = new KeyboardShowTask(this);

    EditText inputField;

    private FavoritesManager favorites;

    public AddToFavoritesManager(Activity activity, FavoritesManager favorites) {
        this.activity = activity;
        this.favorites = favorites;
    }

    /**
     * A null field, as before any dialog has been shown, is ignored.
     */
    final void hideKeyboard(EditText inputField) {
        if (inputField != null) {
            InputMethodManager imm =
                    (InputMethodManager) activity.getSystemService(Activity.INPUT_METHOD_SERVICE);
            imm.hideSoftInputFromWindow(inputField.getWindowToken(), 0);
        }
    }

    public final void dismiss() {
        handler.removeCallbacks(keyboardTask);
        hideKeyboard(inputField);
    }

    public final void showAddDialog() {
        // The builder takes the parent activity, not this activity, as the dialog's context.
        final AlertDialog.Builder builder = new AlertDialog.Builder(activity.getParent());
        final View view = activity.getLayoutInflater().inflate(R.layout.dialog_add_folder, null);
        ((TextView) view.findViewById(R.id.title)).setText(R.string.favorite_folder_add);
        inputField = (EditText) view.findViewById(R.id.query);
        builder.setView(view);
        builder.setPositiveButton(R.string.btn_ok, new AddFolderClickListener(this));
        builder.setNegativeButton(R.string.btn_cancel, new CancelClickListener(this));
        final AlertDialog dialog = builder.create();
        dialog.setCanceledOnTouchOutside(false);
        dialog.show();
        Utils.prepareDialog(dialog);
        keyboardTask.setInputField(inputField);
        // Runs KeyboardShowTask 300 ms after the dialog is shown; dismiss removes it if it has not
        // run yet.
        handler.postDelayed(keyboardTask, 300);
    }

}
