/*
 * Keeps a list row's four text views so adapters can fill them without looking them up again. The
 * View constructor finds them by id in the row. The four-view constructor stores them and sets the
 * Utils typeface on each one. The empty constructor leaves all four null for rows that set
 * wordView themselves.
 */
package com.evrivo.core.adapter;

import android.content.Context;
import android.view.View;
import android.widget.TextView;

import com.evrivo.core.Utils;
import com.evrivo.noreg.oxford.base_5322.english_arabic.R;

public class Holder {
	public TextView wordView;
	public TextView partOfSpeechView;
	public TextView translationView;
	public TextView extraView;

	public Holder() {
	}

	public Holder(Context context, View v) {
		this(context, (TextView) v.findViewById(R.id.dictionary_row_native),
				(TextView) v.findViewById(R.id.dictionary_row_partspeech),
				(TextView) v.findViewById(R.id.dictionary_row_eng),
				(TextView) v.findViewById(R.id.dictionary_row_extra));
	}

	public Holder(Context context, TextView wordView,
			TextView partOfSpeechView, TextView translationView,
			TextView extraView) {
		this.wordView = wordView;
		this.partOfSpeechView = partOfSpeechView;
		this.translationView = translationView;
		this.extraView = extraView;

		// wordView must not be null here; the other three views are optional.
		this.wordView.setTypeface(Utils.getTypeface(context));
		if (partOfSpeechView != null) {
			this.partOfSpeechView.setTypeface(Utils.getTypeface(context));
		}
		if (translationView != null) {
			this.translationView.setTypeface(Utils.getTypeface(context));
		}
		if (extraView != null) {
			this.extraView.setTypeface(Utils.getTypeface(context));
		}
	}
}
