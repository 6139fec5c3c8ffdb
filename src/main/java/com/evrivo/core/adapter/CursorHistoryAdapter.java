/*
 * Shows history rows straight from a database cursor. newView inflates the row layout and stores a
 * Holder in the row's tag. bindView builds a WordItem from the cursor's word and part columns for
 * every row and fills the holder's views from it, so the cursor must have both columns.
 */
package com.evrivo.core.adapter;

import android.content.Context;
import android.database.Cursor;
import android.graphics.Color;
import android.text.SpannableStringBuilder;
import android.text.Spanned;
import android.text.TextUtils;
import android.text.style.ForegroundColorSpan;
import android.view.View;
import android.view.ViewGroup;
import android.widget.SimpleCursorAdapter;

import com.evrivo.core.Utils;
import com.evrivo.core.WordItem;
import com.evrivo.noreg.oxford.base_5322.english_arabic.R;

// адаптер, работающий напрямую с курсором
public class CursorHistoryAdapter extends SimpleCursorAdapter {
	/**
	 * When true, rows also show the item's translation if it has one.
	 */
	private boolean showExtra = false;
	private Context context;

	public CursorHistoryAdapter(Context context, Cursor c) {
		super(context, R.layout.u_history_row_native, c,
				new String[] { "word" }, new int[] { R.id.dictionary_row_native });
		this.context = context;
	}

	public final void setShowExtra(boolean showExtra) {
		this.showExtra = showExtra;
	}

	@Override
	public void bindView(View v, Context context, Cursor c) {
		Holder holder = (Holder) v.getTag();
		// A fresh WordItem per bind, filled from the current cursor row and discarded after
		// binding.
		WordItem item = new WordItem();
		item.setWord(c.getString(c.getColumnIndex("word")));
		item.setPart(c.getString(c.getColumnIndex("part")));
		String key = item.getKey();
		// Falls back to the raw word when the item yields no key.
		holder.wordView.setText(key != null ? key : item.getWord());
		if (showExtra && item.getTranslation() != null) {
			holder.translationView.setText(item.getTranslation().getText());
		}
		// With a part of speech the text becomes the word, a space and the part of speech,
		// replacing the key set above. For word run and part v the text is run v, with characters
		// 4 to 5 in blue.
		if (!TextUtils.isEmpty(item.getPartOfSpeech())) {
			String word = item.getWord();
			String partOfSpeech = item.getPartOfSpeech();
			SpannableStringBuilder builder = new SpannableStringBuilder(word);
			builder.append(" ").append(partOfSpeech);
			int end = builder.length();
			builder.setSpan(new ForegroundColorSpan(Color.BLUE),
					end - partOfSpeech.length(), end,
					Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
			holder.wordView.setText(builder);
		}
		// The font size is set again on every bind, so recycled rows pick up a changed setting.
		final float mFontSize = Utils.getFontSize();
		holder.wordView.setTextSize(mFontSize);
		holder.translationView.setTextSize(mFontSize);
	}

	@Override
	public View newView(Context context, Cursor cursor, ViewGroup parent) {
		View view = super.newView(context, cursor, parent);
		// The holder gets the adapter's own context from construction, not the one passed to this
		// call.
		view.setTag(new Holder(this.context, view));
		return view;
	}
}
