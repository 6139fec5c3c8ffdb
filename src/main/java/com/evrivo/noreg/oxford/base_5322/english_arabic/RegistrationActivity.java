package com.evrivo.noreg.oxford.base_5322.english_arabic;

import android.app.AlertDialog;
import android.app.Dialog;
import android.app.ProgressDialog;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.EditText;

import com.evrivo.core.Utils;
import com.evrivo.guard.Helper;
import com.evrivo.guard.ResponseGuardV4;
import com.evrivo.noreg.oxford.base_5322.english_arabic.widget.HelpDialog;

import java.util.ArrayList;
import java.util.List;

/**
 * Registration: the serial number typed in code fields of five characters, activated through the
 * guard client. Its answer reaches RegistrationResponseHandler: dialog 7 (refused) or 6 (server not
 * reached), or handleResponseGuard on success.
 */
public class RegistrationActivity extends ThemeActivity implements View.OnClickListener {
    final List codeFields = new ArrayList();
    ProgressDialog progressDialog;
    private String serialNumber;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.registration_screen);
        setTitle(R.string.registration_title);

        int[] ids = {R.id.code_1, R.id.code_2, R.id.code_3, R.id.code_4};
        for (int i = 0; i < ids.length; i++) {
            EditText field = (EditText) findViewById(ids[i]);
            // A full field hands the focus to the next one; the last has none to hand it to.
            if (i + 1 < ids.length) {
                field.addTextChangedListener(new CodeFieldWatcher(this, i + 1));
            }
            codeFields.add(field);
        }
        findViewById(R.id.register_button).setOnClickListener(this);
        findViewById(R.id.help_button).setOnClickListener(this);
    }

    @Override
    public void onClick(View view) {
        if (view.getId() == R.id.help_button) {
            new HelpDialog(this).show();
        } else {
            retryRegistration();
        }
    }

    /** Activates the serial number of the code fields, behind the progress dialog. */
    final void retryRegistration() {
        StringBuilder serial = new StringBuilder();
        for (Object field : codeFields) {
            serial.append(((EditText) field).getText().toString().trim());
        }
        serialNumber = serial.toString();
        progressDialog = ProgressDialog.show(this, null, getString(R.string.registration_progress), true);
        Helper.activate(this, serialNumber, new RegistrationResponseHandler(this));
    }

    /** Activated: keeps the serial number and the time for the licence check, and returns to the tabs. */
    final void handleResponseGuard(ResponseGuardV4 guard) {
        Utils.getPreferences(this).edit().putString("sn", serialNumber)
                .putLong("lastActivation", System.currentTimeMillis()).commit();
        startActivity(new Intent(this, EvriVoTabActivity.class));
        finish();
    }

    @Override
    protected Dialog onCreateDialog(int id) {
        return new AlertDialog.Builder(this)
                .setMessage(id == 7 ? R.string.registration_refused : R.string.registration_unreachable)
                .setPositiveButton(R.string.registration_retry, new RegistrationRetryListener(this))
                .setNegativeButton(R.string.btn_cancel, new RegistrationDismissListener(this))
                .create();
    }
}
