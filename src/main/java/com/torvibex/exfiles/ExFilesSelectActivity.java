/*
 * Screen that lets the user start downloading expansion files. On every resume it loads the total
 * and already-downloaded byte counts into fields and labels, and shows the free and total size of
 * external storage. The forward button checks three things in order before opening the downloader
 * screen: that external storage is mounted, that it has enough free space for the remaining bytes,
 * and which network connection is available. The free-space check reads the byte fields that
 * fillDatabasesInfo sets, so it relies on onResume having run first. Optional checkboxes and the
 * internal storage choices are hidden, leaving external storage as the only target.
 */
package com.torvibex.exfiles;

import static com.torvibex.exfiles.Resources.*;

import android.app.Activity;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.os.Environment;
import android.util.Pair;
import android.view.View;
import android.view.Window;
import android.widget.RadioGroup;
import android.widget.Toast;

import com.google.android.vending.expansion.downloader.Helpers;
import com.torvibex.exfiles.Resources.DigitLocalizer;
import com.torvibex.widgets.ArabicButton;
import com.torvibex.widgets.CheckBox;
import com.torvibex.widgets.RadioButton;
import com.torvibex.widgets.TextView;

import java.io.File;

public class ExFilesSelectActivity extends Activity {

	private CheckBox mRequiredBase;
	private CheckBox mOptionalBaseFirst;
	private CheckBox mOptionalBaseSecond;

	private TextView mDownloadPrompt;
	private TextView mSelectedSize;

	private TextView mWhereToLoadPrompt;
	private RadioGroup mRadioGroupRequiredStorage;
	private RadioButton mStorageExternal;
	private RadioButton mStorageInternalSd;
	private RadioButton mStorageInternal;

	private ArabicButton mBtnForward;

	/**
	 * Total size of the expansion files, refreshed on each resume.
	 */
	private long exfTotalBytes;
	/**
	 * Bytes already downloaded; subtracted from exfTotalBytes to get the space still needed.
	 */
	private long exfDownloadedBytes;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		setContentView(layout.get(_layout.EXF_SELECT_ACTIVITY));

		prepareViewState();
	}

	/**
	 * A connection type of 100 shows the unavailable dialog and stops here; any other type shows
	 * an info dialog whose positive button starts the download with that type.
	 */
	protected void checkConnectionAndLaunchLoading()
	{
		DialogInterface.OnClickListener dismiss = new DialogInterface.OnClickListener() {
			@Override
			public void onClick(DialogInterface dialog, int which) 
			{
				dialog.dismiss();
			}
		};

		final int connectionType = Utils.connectionType(ExFilesSelectActivity.this);
		// 100: no connection available
		if ( connectionType == 100)
		{
			Utils.connectionUnavailableDialog(ExFilesSelectActivity.this, dismiss);
			return;
		}

		DialogInterface.OnClickListener allowDownload = new DialogInterface.OnClickListener() {
			@Override
			public void onClick(DialogInterface dialog, int which) {
				// Closes this screen, then starts the downloader with the connection type the
				// dialog was shown for.
				ExFilesSelectActivity.this.finish();
				launchDownloadActivity(connectionType);
			}
		}; 

		Utils.showInfoDialog(ExFilesSelectActivity.this, allowDownload, dismiss, connectionType);
	}

	protected boolean checkStorageAvalibleSpace()
	{
		// Compares free space only against what is left to fetch: with 500 MB total and 200 MB
		// downloaded, more than 300 MB must be free, and exactly 300 MB fails because the test is
		// strict.
		boolean storageReady = (Helpers.getAvailableBytes(Environment.getExternalStorageDirectory()) > (exfTotalBytes - exfDownloadedBytes));
		if(!storageReady)
		{
			Helpers.showSimpleToast(this, string.get(_string.MEMORY_LOW), Toast.LENGTH_LONG);
		}
		return storageReady;
	}

	protected boolean checkStorageMounted()
	{
		boolean storageMounted = Helpers.isExternalMediaMounted();
		if(!storageMounted)
		{
			Helpers.showSimpleToast(this, string.get(_string.STORAGE_UNAVAILABLE), Toast.LENGTH_LONG);
		}
		return storageMounted;
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
	}

	@Override
	protected void onPause() {
		super.onPause();
	}

	@Override
	protected void onResume() {
		super.onResume();

		// Runs on every resume so the sizes reflect download progress and storage changes made
		// while the screen was away.
		fillDatabasesInfo();
		fillStorageInfo();
	}

	private void fillDatabasesInfo() {
		// The pair's first value is the total size and the second is the amount already
		// downloaded.
		Pair<Long, Long> bytes = Utils.obtainExFilesDownloadedBytes(this);
		long exFilesSize = bytes.first;
		long exFilesAlreadyDownloaded = bytes.second;
		exfTotalBytes = exFilesSize;
		exfDownloadedBytes = exFilesAlreadyDownloaded;

		DigitLocalizer localizer = srcResources.getDigitLocalizer();
		mRequiredBase.setText(getString(string.get(_string.DICTIONARY_DATABASE), localizer.localizeDigits(Helpers.getSizeName(exFilesSize))));
		mSelectedSize.setText(getString(string.get(_string.STATE_MB_LOADED), 
				localizer.localizeDigits(Helpers.getSizeName(exFilesSize)),
				localizer.localizeDigits(Helpers.getSizeName(exFilesAlreadyDownloaded)) ));

	}

	private void fillStorageInfo() {
		boolean storageAvalible = Helpers.isExternalMediaMounted();
		// INVISIBLE keeps the hidden views' space in the layout; when storage is unmounted, the
		// external button's text is left unchanged.
		mWhereToLoadPrompt.setVisibility(storageAvalible? View.VISIBLE : View.INVISIBLE);
		mRadioGroupRequiredStorage.setVisibility(storageAvalible? View.VISIBLE : View.INVISIBLE);

		DigitLocalizer localizer = srcResources.getDigitLocalizer();

		if(storageAvalible)
		{
			File sd = Environment.getExternalStorageDirectory();
			long avalibleBytes = Helpers.getAvailableBytes(sd);
			long capacityBytes = Helpers.getCapacityBytes(sd);

			mStorageExternal.setText(getString(string.get(_string.STORAGE_ONLINE_EXTERNAL),
					" ", 
					localizer.localizeDigits(Helpers.getSizeName(avalibleBytes)), localizer.localizeDigits(Helpers.getSizeName(capacityBytes))));
			// External storage is the only visible choice, so it is checked by default.
			mStorageExternal.setChecked(true);
		}

	}

	/**
	 * Hands the connection type to the downloader under the INITIAL_CONNECTION_TYPE extra; the
	 * result is always true.
	 */
	public boolean launchDownloadActivity(int connectionType) {
		Intent i = new Intent(this, ExFilesDownloaderActivity.class);
		i.putExtra("INITIAL_CONNECTION_TYPE", connectionType);
		i.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
		i.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
		startActivity(i);
		return true;
	}


	private void prepareViewState() {

		((TextView)findViewById(id.get(_id.HEADER_TITLE))).setText(string.get(_string.APP_NAME));

		mDownloadPrompt = (TextView)Resources.findViewById(this, _id.DOWNLOAD_FILE_PROMPT);
		mDownloadPrompt.setText(string.get(_string.DOWNLOAD_FILES_PROMPT));

		mRequiredBase = (CheckBox)Resources.findViewById(this, _id.CHECKBOX_REQUIRED_BASE);
		// The optional base checkboxes are hidden, so only the required base is offered.
		mOptionalBaseFirst = (CheckBox)Resources.findViewById(this, _id.CHECKBOX_OPTIONAL_BASE_FIRST); mOptionalBaseFirst.setVisibility(View.GONE);
		mOptionalBaseSecond = (CheckBox)Resources.findViewById(this, _id.CHECKBOX_OPTIONAL_BASE_SECOND); mOptionalBaseSecond.setVisibility(View.GONE);

		mSelectedSize = (TextView)Resources.findViewById(this, _id.TEXT_SELECTED_SIZE);
		mWhereToLoadPrompt = (TextView)Resources.findViewById(this, _id.WHERE_TO_LOAD_PROMPT);
		mWhereToLoadPrompt.setText(string.get(_string.WHERE_TO_LOAD));

		mRadioGroupRequiredStorage = (RadioGroup)Resources.findViewById(this, _id.GROUP_STORAGE);
		mStorageExternal = (RadioButton)Resources.findViewById(this, _id.RADIO_BTN_EXTERNAL);

		// Internal storage options are hidden, leaving external storage as the single radio
		// choice.
		mStorageInternalSd = (RadioButton)Resources.findViewById(this, _id.RADIO_BTN_INTERNAL_SD); mStorageInternalSd.setVisibility(View.GONE);
		mStorageInternal = (RadioButton)Resources.findViewById(this, _id.RADIO_BTN_INTERNAL); mStorageInternal.setVisibility(View.GONE);

		mBtnForward = (ArabicButton)Resources.findViewById(this, _id.BTN_FORWARD);
		mBtnForward.setText(string.get(_string.BEGIN_LOAD));
		mBtnForward.setCompoundDrawablesWithIntrinsicBounds(0, 0, drawable.get(_drawable.FORWARD), 0);

		mBtnForward.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) 
			{
				// The || short-circuits, so when storage is unmounted the space check and its
				// toast are skipped and the user sees only one message.
				if (!checkStorageMounted() || !checkStorageAvalibleSpace())
					return;

				checkConnectionAndLaunchLoading();
			}
		});

	}
}
