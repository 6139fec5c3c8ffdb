/*
 * A link span that keeps URL styling but reacts to nothing.
 */
package com.evrivo.noreg.oxford.base_5322.english_arabic;

import android.text.style.URLSpan;
import android.view.View;

final class DisabledUrlSpan extends URLSpan {
	final DownloadSelectedActivity activity;
	
	public DisabledUrlSpan(DownloadSelectedActivity activity, String url) {
		super(url);
		this.activity = activity;
	}

	/**
	 * The body is empty, so tapping the link does not open the URL as a plain URLSpan would.
	 */
	@Override
	public final void onClick(View view) {
	}
}
