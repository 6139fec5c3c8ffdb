/*
 * Runs a short startup for expansion files. onCreate logs diagnostic values, registers a
 * MyResources callback with ExFileManager, builds a manager, and asks it to launch the download
 * activity only when this activity was started without extras. MyResources maps the library's enum
 * keys to this app's resource IDs, key, digit localizer and font. The activity finishes at the end
 * of onCreate in every case.
 */
package com.torvibex.exfiles;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.graphics.Typeface;
import android.os.Bundle;
import android.util.Log;

import com.google.android.vending.expansion.downloader.Helpers;

import java.io.File;

public class MainActivity extends Activity {
	public static final String key = "YOUR_LVL_PUBLIC_KEY";

	/**
	 * Each getter switches over a library enum and returns 0 for any constant it does not list.
	 * Several keys share one resource.
	 */
	public static class MyResources implements Resources.Callback
	{
		/**
		 * Used by getTypeface to reach the assets and handed to each new ArabicUtils.
		 */
		private Context context;
	
		public MyResources(Context context) {
			this.context = context;
		}

		/**
		 * Cases fall through, so the pause, cancel-verify and cancel keys all resolve to
		 * txt_button_pause. Several states share state_idle or state_paused_waiting_to_retry, so
		 * editing one of those strings changes every key mapped to it.
		 */
		public int getString(Resources._string resource) {
			switch (resource)
			{
			default:
				return 0;
			case EXF_TEXT_BUTTON_PAUSE:
			case EXF_TEXT_BUTTON_CANCEL_VERIFY:
			case EXF_TEXT_CANCEL:
				return R.string.txt_button_pause;
			case APP_NAME:
				return R.string.APP_NAME;
			case TIME_REMAINING:
				return R.string.TIME_REMAINING;
			case EXF_TEXT_BUTTON_RESUME:
				return R.string.txt_button_resume;
			case EXF_TEXT_VALIDATION_COMPLETE:
				return R.string.txt_validation_complete;
			case TEXT_VALIDATION_FAILED:
				return R.string.txt_validation_failed;
			case STATE_IDLE:
				return R.string.state_idle;
			case STATE_FETCHING_URL:
				return R.string.state_idle;
			case STATE_CONNECTING:
				return R.string.state_idle;
			case STATE_DOWNLOADING:
				return R.string.state_idle;
			case STATE_COMPLETED:
				return R.string.txt_validation_complete;
			case STATE_PAUSED_NETWORK_UNAVAILABLE:
				return R.string.state_paused_waiting_to_retry;
			case STATE_PAUSED_BY_REQUEST:
				return R.string.state_paused_by_policy;
			case STATE_PAUSED_WIFI_DISABLED:
				return R.string.state_paused_waiting_to_retry;
			case STATE_PAUSED_WIFI_UNAVAILABLE:
				return R.string.state_paused_waiting_to_retry;
			case STATE_PAUSED_ROAMING:
				return R.string.state_paused_waiting_to_retry;
			case STATE_PAUSED_NETWORK_SETUP_FAILURE:
				return R.string.state_paused_waiting_to_retry;
			case STATE_PAUSED_SDCARD_UNAVAILABLE:
				return R.string.state_paused_sdcard_unavailable;
			case STATE_FAILED_UNLICENSED:
				return R.string.state_failed_unlicensed;
			case STATE_FAILED_FETCHING_URL:
				return R.string.err_failed_url_fetch;
			case STATE_FAILED_SDCARD_FULL:
				return R.string.state_failed_sdcard_full;
			case STATE_FAILED_CANCELLED:
				return R.string.state_paused_by_policy;
			case STATE_UNKNOWN:
				return R.string.state_unknown;
			case TIME_REMAINING_NOTIFICATION:
				return R.string.TIME_REMAINING;
			case STATE_DOWNLOAD_IN_PROGRESS:
				return R.string.state_download_in_progress;
			case STATE_MB_LOADED:
				return R.string.MB_loaded;
			case STATE_PAUSED_TAP_RESUME:
				return R.string.state_paused_tap_resume;
			case STATE_DOWNLOADING_PROMPT:
				return R.string.downloading_prompt;
			case STATE_VALIDATING_RUN:
				return R.string.txt_button_cancel_verify;
			case STATE_USE_CELLUAR_INTERNET:
				return R.string.state_use_cellular_internet;
			case DOWNLOAD_FILES_PROMPT:
				return R.string.download_files_prompt;
			case CONNECTION_ERROR:
				return R.string.connection_error_text;
			case CONNECTION_PROMPT:
				return R.string.connection_prompt;
			case WHERE_TO_LOAD:
				return R.string.where_to_load;
			case STORAGE_ONLINE_INTERNAL:
				return R.string.storage_online_internal;
			case STORAGE_ONLINE_EXTERNAL:
				return R.string.storage_online_external;
			case TYPE_WIFI:
				return R.string.connection_type_wifi;
			case TYPE_WIMAX:
				return R.string.connection_type_wimax;
			case TYPE_USBNET:
				return R.string.connection_type_usbnet;
			case OK:
				return R.string.ok;
			case CANCEL:
				return R.string.cancel;
			case BEGIN_LOAD:
				return R.string.begin_load;
			case DICTIONARY_DATABASE:
				return R.string.dictionary_database;
			case MEMORY_LOW:
				return R.string.memory_low;
			case STORAGE_UNAVAILABLE:
				return R.string.storage_unavailable;
			case DIALOG_TITLE:
				return R.string.dialog_title;
				
			}
		}
		/**
		 * Returns the static key field unchanged.
		 */
		public String getLvlKey() {
			// MANDATORY: Replace with your Lvl Key
			return key;
		}
		/**
		 * PROGRESS_BAR_FRAME falls through to the ProgressWheel view. PROGRESSAVERAGESPEED
		 * resolves to progressAsPercentage rather than a view of its own.
		 */
		public int getId(Resources._id resource) {
			
			switch (resource)
			{
			default:
				return 0;
			case PROGRESS_BAR_FRAME://same as PROGRESS_BAR
			case PROGRESS_BAR:
				return R.id.ProgressWheel;
case PROGRESSBAR:
	return R.id.progressBar;
case STATUSTEXT:
	return R.id.statusText;
case PROGRESSASFRACTION:
	return R.id.progressAsFraction;
case PROGRESSAVERAGESPEED:
	return R.id.progressAsPercentage;
case PAUSEBUTTON:
	return R.id.pauseButton;
case DESCRIPTION:
	return R.id.description;
case TITLE:
	return R.id.title;
case TIME_REMAINING:
	return R.id.time_remaining;
case APPICON:
	return R.id.appIcon;
case HEADER_TITLE:
	return R.id.head_title;
			case DOWNLOAD_FILE_PROMPT:
				return R.id.downloading_prompt;
			case CHECKBOX_REQUIRED_BASE:
				return R.id.checkbox_required_base;
			case CHECKBOX_OPTIONAL_BASE_FIRST:
				return R.id.checkbox_1;
			case CHECKBOX_OPTIONAL_BASE_SECOND:
				return R.id.checkbox_2;
			case TEXT_SELECTED_SIZE:
				return R.id.selected_dl_size;
			case WHERE_TO_LOAD_PROMPT:
				return R.id.where_to_load_prompt;
			case GROUP_STORAGE:
				return R.id.group_storage;
			case RADIO_BTN_EXTERNAL:
				return R.id.radio_btn_external;
			case RADIO_BTN_INTERNAL_SD:
				return R.id.radio_btn_internal_sd;
			case RADIO_BTN_INTERNAL:
				return R.id.radio_btn_internal;
			case BTN_FORWARD:
				return R.id.btn_forward;
			case ALERT_TITLE:
				return R.id.alertTitle;
			case ALERT_MESSAGE:
				return R.id.message_in_dialog;
				
			}
		}
		/**
		 * Only four layouts are mapped; any other _layout key yields 0.
		 */
		public int getLayout(Resources._layout resource) {

			switch (resource)
			{
			default:
				return 0;
			case EXF_DOWNLOAD_MAIN:
				return R.layout.exf_download_main;
			case EXF_STATUS_BAR_ONGOING_EVENT_PROGRESS_BAR:
				return R.layout.exf_status_bar_ongoing_event_progress_bar;
			case EXF_SELECT_ACTIVITY:
				return R.layout.exf_select_activity;
			case BIDI_DIALOG:
				return R.layout.bidi_dialog;
		}
	}
		/**
		 * Three drawables are mapped, with ICON resolving to ic_qad; any other key yields 0.
		 */
		public int getDrawable(Resources._drawable resource) {
			switch (resource)
			{
			default:
				return 0;
			case ICON:
				return R.drawable.ic_qad;
			case FORWARD:
				return R.drawable.ic_menu_forward;
			case BACK:
				return R.drawable.ic_menu_back;
			}
		}
		
		/**
		 * Builds a new ArabicUtils on every call instead of reusing one.
		 */
		public Resources.DigitLocalizer getDigitLocalizer() {
			return new ArabicUtils(context);
		}
		
		/**
		 * Loads assets/fonts/DejaVuSans.ttf anew on each call. Typeface.createFromAsset throws a
		 * RuntimeException if that asset is absent.
		 */
		public Typeface getTypeface() {
			return Typeface.createFromAsset(context.getAssets(), "fonts/" + "DejaVuSans.ttf");
		}
	}
	/** Called when the activity is first created. */
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.main);
		
		// getExtras() returns null when the activity starts with no extras. The chained getString
		// then throws a NullPointerException, which is caught and printed here so onCreate
		// continues.
		try {
			Log.v("exFiles","extras|||" + " force:"+getIntent().getExtras().getString("force"));
		} catch (Exception e1) {
			e1.printStackTrace();
		}
		
		// Logs the save directory chosen by Helpers, the same path whose free space is measured
		// below.
		Log.v("exFiles","saveFilePath:"+Helpers.getSaveFilePath(this));
		
		// The callback is registered before the manager is constructed and queried below.
		ExFileManager.initializeResources(new MyResources(this));
		ExFileManager exfm = new ExFileManager(this);

		// Stays 0 if getBaseOffset throws, because the catch only logs.
		Long  BaseOffset=0L;;
		try
		{
			BaseOffset=exfm.getBaseOffset("5382");
			Log.v("exFiles","BaseOffset:"+BaseOffset);

			long avalibleMemory=Helpers.getAvailableBytes(new File(Helpers.getSaveFilePath(this)));
			Log.v("exFiles","avalibleBytes:"+avalibleMemory);
		}
	    catch (Exception e )
	    {
	    	// String.valueOf turns a null exception message into the text "null", so a string is
	    	// always logged.
	    	Log.v("exFiles",String.valueOf(e.getMessage()));
	    }
		
		// Builds an intent that targets this same activity. CLEAR_TOP drops activities above an
		// existing instance, NEW_TASK starts it in a task, and the force extra makes its extras
		// non-null.
		Intent intent = new Intent(this, MainActivity.class);
        intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
		intent.putExtra("force", true);

        // Only a start without extras triggers the download launch. A start using the intent built
        // above carries the force extra, so it does not call launchDownloadActivity again.
        if (getIntent().getExtras() == null)
        {
	        exfm.launchDownloadActivity(intent);
        }
        // Runs on both branches, so this activity closes right after setup whether or not the
        // download was launched.
        finish();
	}
}
