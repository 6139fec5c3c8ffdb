package com.evrivo.noreg.oxford.base_5322.english_arabic;

import android.content.Intent;
import android.os.Environment;
import android.view.View;
import android.widget.TextView;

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
		// States other than 2, 3 and 4 ignore the click.
		switch (activity.state) {
		case 2: // '\002'
			activity.refreshProgressLayout();
			activity.showStorageStatus();
			break;
		case 3: // '\003'
			activity.refreshProgressLayout();
			TextView textView = activity.statusText;
			String s = activity.getString(R.string.error_cancel);
			textView.setText(s);
			// A cancel in state 3 moves to state 4, so the next click runs the check below.
			activity.state = 4;
			break;
		case 4: // '\004'
			String storageState = Environment.getExternalStorageState();
			// "mounted" is the value of Environment.MEDIA_MOUNTED. Any other storage state gives
			// error dialog 3.
			if (storageState.equals("mounted")) {
				BaseManager baseManager = BaseManager.getInstance(activity);
				List list = baseManager.getBases(BaseType.WORDS);
				// Starts true, so an empty base list counts as fully downloaded. &= does not
				// short-circuit, so isDownloaded runs for every base.
				boolean flag = true;
				Iterator iterator = list.iterator();
				while (iterator.hasNext()) {
					BaseManager.Base base = (BaseManager.Base) iterator.next();
					flag &= base.isInstalled(activity);
				}
				if (flag) {
					// Sent only when every word base is downloaded, and before the downloads
					// screen opens.
					activity.sendBroadcast(new Intent(
							"com.evrivo.noreg.oxford.base_5322.english_arabic.ACTION_DOWNLOAD_COMPLETE"));
					activity.openDownloads();
				} else {
					activity.showErrorDialog(4);
				}
			} else {
				activity.showErrorDialog(3);
			}
			break;
		default:
			break;
		}

	}
}
