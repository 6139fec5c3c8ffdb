package com.evrivo.noreg.oxford.base_5322.english_arabic;

import android.view.View;

final class LoadBaseButtonListener implements android.view.View.OnClickListener {
	final LoadBase activity;

	LoadBaseButtonListener(LoadBase activity) {
		super();
		this.activity = activity;
	}

	@Override
	public final void onClick(View view) {
		// Other states ignore the click. STATE_CHECK_STORAGE only hides progress and does not change
		// state.
		switch (activity.state) {
		case LoadBase.STATE_CANCEL_DOWNLOADS:
			activity.finish();
			// STATE_BROWSE_DOWNLOADS is what every listener here sets when the activity finishes.
			activity.state = LoadBase.STATE_BROWSE_DOWNLOADS;
			break;
		case LoadBase.STATE_BROWSE_SUMMARY:
			activity.refreshProgressLayout();
			activity.statusText.setText(activity.summaryText);
			// Goes back to STATE_CANCEL_DOWNLOADS after showing the summary.
			activity.state = LoadBase.STATE_CANCEL_DOWNLOADS;
			break;
		case LoadBase.STATE_CHECK_STORAGE:
			activity.refreshProgressLayout();
			activity.showStorageStatus();
			break;
		default:
			break;
		}
	}
}
