/*
 * Handles messages on the looper of the thread that created it and ignores any message whose obj
 * is null. A what 1 message carries a byte array, which is loaded into the launcher's dictionary.
 * A what 2 message carries an error, either as an Integer code or as a ready String, and it is
 * shown in a dialog with an OK button while the activity is not finishing. Other what values are
 * ignored.
 */
package com.evrivo.core;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Context;
import android.os.Handler;
import android.os.Message;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.TextView;

import com.evrivo.noreg.oxford.base_5322.english_arabic.R;

final class MessageHandler extends Handler
{
	private final Launcher launcher;
	private final Activity activity;

    MessageHandler(Launcher launcher, Activity activity)
    {
        this.launcher = launcher;
        this.activity = activity;
    }

	@Override
	public final void handleMessage(Message msg) {
		super.handleMessage(msg);

		if (msg.obj != null)
		{
            switch (msg.what)
            {
                case 1:
                byte[] nativeData = (byte[]) msg.obj;

                // Both numeric arguments are fixed at 1 for data that arrives by message.
                launcher.loadData(launcher.getDictionary(), 1, 1, nativeData);
                break;

                case 2:
                String message = null;

                if (msg.obj instanceof Integer)
                {
                	int errorCode = (Integer) msg.obj;
                	// -1 marks an unknown code: codes other than 0 and 1 leave message null, so
                	// the dialog opens with no message text.
                	int stringId = -1;

                	switch (errorCode)
                	{
                	case 0:
                		stringId = R.string.general_error_master_not_found;
                		break;

                	case 1:
                		stringId = R.string.general_error_transfer_user_canceled;
                		break;
                	}

                	if (stringId != -1)
                	{
                		message = activity.getString(stringId);
                	}
                }
                else if (msg.obj instanceof String)
                {
                	message = (String) msg.obj;
                }

                // A finishing activity's window is going away, so the error is dropped instead of
                // opening a dialog on it.
                if (!activity.isFinishing())
                {
                	// Utils.getDialogContext supplies the dialog builder's context, while the
                	// layout is inflated with the activity's own inflater.
                	AlertDialog.Builder builder = new AlertDialog.Builder(Utils.getDialogContext(activity));
                	View view = ((LayoutInflater) activity.getSystemService(Context.LAYOUT_INFLATER_SERVICE))
                			.inflate(R.layout.message_dialog, null);
                	((TextView) view.findViewById(R.id.message)).setText(message);
                	builder.setView(view);
                	builder.setTitle(R.string.error_title);
                	builder.setPositiveButton(R.string.ok, new DismissListener(launcher));
                	builder.create().show();
                }
                break;
            }
		}
	}

}
