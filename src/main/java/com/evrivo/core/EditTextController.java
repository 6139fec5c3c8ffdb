package com.evrivo.core;

import android.app.Activity;
import android.view.GestureDetector;
import android.view.MotionEvent;
import android.widget.EditText;

import com.evrivo.noreg.oxford.base_5322.english_arabic.settings.SettingsActivity;

// The search field's Enter key (IME action GO) and clear icon (the right-hand drawable).
public class EditTextController extends GestureDetector.SimpleOnGestureListener {
    public interface OnEnterListener {
        void onEnter();
    }

    private final Activity activity;
    private final EditText field;

    public EditTextController(Activity activity, EditText field, OnEnterListener listener) {
        this.activity = activity;
        this.field = field;
        field.setOnEditorActionListener(new EditorEnterListener(this, listener));
        field.setOnTouchListener(new GestureTouchListener(this, new GestureDetector(activity, this)));
    }

    /** A tap on the clear icon clears the field. */
    @Override
    public boolean onSingleTapUp(MotionEvent event) {
        if (field.getCompoundDrawables()[2] != null
                && event.getX() >= field.getWidth() - field.getTotalPaddingRight()) {
            field.post(new EditTextUpdateTask(this, field));
            return true;
        }
        return false;
    }

    static void updateText(EditTextController controller, EditText field) {
        field.setText("");
    }

    /** Before a search: clears the field when the setting "clear the search field" is on. */
    public final void reset() {
        if (SettingsActivity.isClearBox(activity)) {
            updateText(this, field);
        }
    }
}
