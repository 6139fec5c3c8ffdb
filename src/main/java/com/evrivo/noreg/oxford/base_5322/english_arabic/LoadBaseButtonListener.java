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
		// States other than 2, 3 and 4 ignore the click. State 4 only hides progress and does not
		// change state.
		switch (activity.state) {
		case 2: // '\002'
			activity.finish();
			// State 1 is what every listener here sets when the activity finishes.
			activity.state = 1;
			break;
		case 3: // '\003'
			activity.refreshProgressLayout();
			activity.statusText.setText(activity.summaryText);
			// Goes back to state 2 after showing the summary.
			activity.state = 2;
			break;
		case 4: // '\004'
			activity.refreshProgressLayout();
			activity.showStorageStatus();
			break;
		default:
			break;
		}
	}
}
