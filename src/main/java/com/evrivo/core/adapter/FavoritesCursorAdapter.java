/*
 * Shows favorite entries from a cursor, using SimpleCursorAdapter's column-to-view mapping and
 * then adjusting each row. bindView makes the part of speech view visible and changes the word
 * view's right alignment depending on whether the partSpeech column is empty. It shows the expand
 * marker only for expandable rows with has_child 1 and applies the current font size. newView sets
 * the typeface once per row, position and filter are only stored for callers, and content changes
 * are passed on to an optional listener.
 */
package com.evrivo.core.adapter;

import android.content.Context;
import android.database.Cursor;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;
import android.widget.RelativeLayout;
import android.widget.SimpleCursorAdapter;

import com.evrivo.core.Utils;
import com.evrivo.noreg.oxford.base_5322.english_arabic.R;

public class FavoritesCursorAdapter extends SimpleCursorAdapter {
	/**
	 * Only stored and returned; nothing in this adapter reads position or filter.
	 */
	private int position;
	private String filter;
	private boolean expandable;

	private FavoritesCursorAdapter.OnContentChangeListener contentChangeListener;
	private Context context;

	public FavoritesCursorAdapter(Context context, Cursor cursor,
			String[] from, int[] to) {
		super(context, R.layout.u_favorites_view_row_native, cursor, from, to);
		this.context = context;
	}

	public final void setPosition(int position) {
		this.position = position;
	}

	public final void setOnContentChangeListener(
			FavoritesCursorAdapter.OnContentChangeListener contentChangeListener) {
		this.contentChangeListener = contentChangeListener;

	}

	public final void setFilter(String filter) {
		this.filter = filter;

	}

	public final void setExpandable(boolean expandable) {
		this.expandable = expandable;

	}

	/**
	 * Selectable and expandable share one flag.
	 */
	public final void setSelectable(boolean selectable) {
		setExpandable(selectable);
	}

	/** Runs the cursor's query again, so the list shows the rows as they are now. */
	public final void refresh() {
		getCursor().requery();
	}

	public final boolean isExpandable() {
		return expandable;
	}

	public final int getPosition() {
		return position;
	}

	public final String getFilterText() {
		return filter;
	}

	@Override
	public void bindView(View view, Context context, Cursor cursor) {
		super.bindView(view, context, cursor);

		View expandView = view.findViewById(R.id.favorites_view_row_expand);
		View partSpeechView = view.findViewById(R.id.dictionary_row_partspeech);
		// Rows are recycled, so both branches set the word view's right alignment: it is cleared
		// when a part of speech follows the word and set otherwise.
		if (!TextUtils.isEmpty(cursor.getString(cursor
				.getColumnIndex("partSpeech")))) {
			partSpeechView.setVisibility(View.VISIBLE);
			View wordView = view.findViewById(R.id.dictionary_row_native);
			android.widget.RelativeLayout.LayoutParams lp = (android.widget.RelativeLayout.LayoutParams) wordView
					.getLayoutParams();
			// An anchor of 0 removes the ALIGN_PARENT_RIGHT rule.
			lp.addRule(RelativeLayout.ALIGN_PARENT_RIGHT, 0);
			wordView.setLayoutParams(lp);
		} else {
			View wordView = view.findViewById(R.id.dictionary_row_native);
			android.widget.RelativeLayout.LayoutParams lp = (android.widget.RelativeLayout.LayoutParams) wordView
					.getLayoutParams();
			lp.addRule(RelativeLayout.ALIGN_PARENT_RIGHT,
					RelativeLayout.TRUE);
			wordView.setLayoutParams(lp);
		}

		// The cursor needs a has_child column, and only the value 1 shows the marker.
		if (expandable) {
			expandView.setVisibility(cursor.getInt(cursor
					.getColumnIndex("has_child")) == 1 ? View.VISIBLE
					: View.GONE);
		} else
			expandView.setVisibility(View.GONE);
		// Both text views in the row layout must be com.evrivo.widget.TextView for these casts to
		// succeed.
		final float mFontSize = Utils.getFontSize();
		((com.evrivo.widget.TextView) view.findViewById(R.id.dictionary_row_native))
				.setTextSize(mFontSize);
		((com.evrivo.widget.TextView) view.findViewById(R.id.dictionary_row_partspeech))
				.setTextSize(mFontSize);
	}

	@Override
	public View newView(Context context, Cursor cursor, ViewGroup parent) {
		// The typeface is set only when a row is created, whereas the font size is set on each
		// bind.
		View view = super.newView(context, cursor, parent);
		((com.evrivo.widget.TextView) view.findViewById(R.id.dictionary_row_native)).setTypeface(Utils.getTypeface(this.context));
		((com.evrivo.widget.TextView) view.findViewById(R.id.dictionary_row_partspeech)).setTypeface(Utils.getTypeface(this.context));
		return view;
	}

	@Override
	protected void onContentChanged() {
		// super runs first, so the listener hears of the change after the adapter has handled it.
		super.onContentChanged();
		if (contentChangeListener != null) {
			contentChangeListener.onContentChanged();
		}
	}

    /**
     * Callback told whenever the adapter sees its content change.
     */
    public interface OnContentChangeListener {
    		public void onContentChanged();
    }
}
