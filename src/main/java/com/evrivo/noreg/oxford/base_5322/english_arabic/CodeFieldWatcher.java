/*
 * Watches one registration code field and moves focus onward once that field is full. The index
 * tells which entry of codeFields gets the focus.
 */
package com.evrivo.noreg.oxford.base_5322.english_arabic;

import android.text.Editable;
import android.text.TextWatcher;
import android.widget.EditText;

final class CodeFieldWatcher implements TextWatcher {
    final RegistrationActivity activity;
    final int index;

    CodeFieldWatcher(RegistrationActivity registrationactivity, int i) {
        activity = registrationactivity;
	    index = i;
    }

	@Override
	public final void afterTextChanged(Editable editable) {
		// Focus moves only when the length is exactly 5. Text longer than that, for example 6
		// characters after a paste, leaves focus where it is.
		if (editable.length() == 5) {
			((EditText)activity.codeFields.get(index)).requestFocus();
		}
	}

	@Override
	public final void beforeTextChanged(CharSequence charsequence, int i, int j, int k) {
	}
	
	@Override
	public final void onTextChanged(CharSequence charsequence, int i, int j, int k) {
	}
}
