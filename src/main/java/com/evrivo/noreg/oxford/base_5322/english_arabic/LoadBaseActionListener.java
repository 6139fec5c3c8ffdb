package com.evrivo.noreg.oxford.base_5322.english_arabic;

import android.content.Intent;
import android.os.Environment;
import android.view.View;

import com.evrivo.core.loadbase.BaseManager;
import com.evrivo.core.loadbase.BaseManager.BaseType;

import java.util.Iterator;
import java.util.List;

final class LoadBaseActionListener implements View.OnClickListener {
	final LoadBase activity;

	LoadBaseActionListener(LoadBase activity) {
		super();
		this.activity = activity;
	}

	@Override
	public final void onClick(View view) {
		// Other states ignore the click.
		switch (activity.state) {
		case LoadBase.STATE_CANCEL_DOWNLOADS:
			activity.refreshProgressLayout();
			activity.showStorageStatus();
			break;
		case LoadBase.STATE_BROWSE_SUMMARY:
			activity.refreshProgressLayout();
			activity.statusText.setText(activity.getString(R.string.error_cancel));
			// A cancel while browsing the summary moves to STATE_CHECK_STORAGE, so the next click
			// runs the check below.
			activity.state = LoadBase.STATE_CHECK_STORAGE;
			break;
		case LoadBase.STATE_CHECK_STORAGE:
			String storageState = Environment.getExternalStorageState();
			// "mounted" is the value of Environment.MEDIA_MOUNTED. Any other storage state gives
			// error dialog DIALOG_ID_REMOVE_DICTIONARIES.
			if (storageState.equals("mounted")) {
				BaseManager baseManager = BaseManager.getInstance(activity);
				List list = baseManager.getBases(BaseType.WORDS);
				// Starts true, so an empty base list counts as fully downloaded. &= does not
				// short-circuit, so isInstalled runs for every base.
				boolean allInstalled = true;
				Iterator iterator = list.iterator();
				while (iterator.hasNext()) {
					BaseManager.Base base = (BaseManager.Base) iterator.next();
					allInstalled &= base.isInstalled(activity);
				}
				if (allInstalled) {
					// Sent only when every word base is downloaded, and before the downloads
					// screen opens.
					activity.sendBroadcast(new Intent(
							"com.evrivo.noreg.oxford.base_5322.english_arabic.ACTION_DOWNLOAD_COMPLETE"));
					activity.openDownloads();
				} else {
					activity.showErrorDialog(LoadBase.DIALOG_ID_BASE_DOWNLOAD_ERROR);
				}
			} else {
				activity.showErrorDialog(LoadBase.DIALOG_ID_REMOVE_DICTIONARIES);
			}
			break;
		default:
			break;
		}

	}
}
