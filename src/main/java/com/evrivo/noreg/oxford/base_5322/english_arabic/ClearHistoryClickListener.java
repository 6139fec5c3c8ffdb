package com.evrivo.noreg.oxford.base_5322.english_arabic;

import android.app.AlertDialog;
import android.view.View;
import android.widget.TextView;

import com.evrivo.core.Utils;

final class ClearHistoryClickListener implements android.view.View.OnClickListener {
	final HistoryActivity activity;
	
	ClearHistoryClickListener(HistoryActivity historyactivity) {
		activity = historyactivity;
	}
	
	@Override
	public final void onClick(View view) {
		HistoryActivity historyactivity = activity;
		// Uses the dialog context from Utils rather than the activity itself.
		AlertDialog.Builder builder = new AlertDialog.Builder(Utils.getDialogContext(historyactivity));
	    // Inflated with no parent because the dialog attaches the view itself when shown.
	    View content = historyactivity.getLayoutInflater().inflate(R.layout.confirm_dialog, null);
	    ((TextView)content.findViewById(R.id.confirm_dialog_card_string)).setText(R.string.delete_history_sure);
	    ((TextView)content.findViewById(R.id.confirm_dialog_list_string)).setText(R.string.delete_history_sure_msg);
	    builder.setView(content);
	    // One listener serves both buttons and tells them apart by the button index it receives.
	    ClearHistoryConfirmListener clearhistoryconfirmlistener = new ClearHistoryConfirmListener(historyactivity);
	    builder.setNegativeButton(R.string.btn_cancel, clearhistoryconfirmlistener);
	    builder.setPositiveButton(R.string.btn_ok, clearhistoryconfirmlistener);
	    // Shown through Utils, not builder.show().
	    Utils.showDialog(builder);
	}
}
