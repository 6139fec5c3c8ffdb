/*
 * Shows a confirmation dialog before the history is cleared. The dialog reuses the generic
 * confirm_dialog layout with history-specific texts.
 */
package com.evrivo.noreg.oxford.base_5322.english_arabic;

import android.app.AlertDialog;
import android.view.View;
import android.widget.TextView;

import com.evrivo.core.Utils;

final class ClearHistoryClickListener implements android.view.View.OnClickListener {
	final HistoryActivity activity;
	
	ClearHistoryClickListener(HistoryActivity activity) {
		this.activity = activity;
	}
	
	@Override
	public final void onClick(View view) {
		AlertDialog.Builder builder = new AlertDialog.Builder(Utils.getDialogContext(activity));
	    View content = activity.getLayoutInflater().inflate(R.layout.confirm_dialog, null);
	    ((TextView)content.findViewById(R.id.confirm_dialog_card_string)).setText(R.string.delete_history_sure);
	    ((TextView)content.findViewById(R.id.confirm_dialog_list_string)).setText(R.string.delete_history_sure_msg);
	    builder.setView(content);
	    // Cancel and OK share one ClearHistoryConfirmListener, which tells the buttons apart by
	    // the button id it receives.
	    ClearHistoryConfirmListener confirmListener = new ClearHistoryConfirmListener(activity);
	    builder.setNegativeButton(R.string.btn_cancel, confirmListener);
	    builder.setPositiveButton(R.string.btn_ok, confirmListener);
	    // The builder is handed to Utils.showDialog, not shown here, so any extra dialog handling
	    // lives there.
	    Utils.showDialog(builder);
	}
}
