/*
 * Lays out full-text search results as consecutive groups in one flat list, each group drawn from
 * one dictionary list. Each FullSearchItem gives a group's row count, list index, title and
 * noHeader flag. A flat position is mapped to its group and its offset in that group by walking
 * the groups in order. Unless some group sets noHeader, each group's first row is a disabled title
 * row, and its count includes that row.
 */
package com.evrivo.core.adapter;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.evrivo.core.Dictionary;
import com.evrivo.core.WordItem;
import com.evrivo.noreg.oxford.base_5322.english_arabic.DictionaryActivity;
import com.evrivo.noreg.oxford.base_5322.english_arabic.R;

import java.util.Iterator;
import java.util.List;

public class FullSearchTextAdapter extends DictionaryAdapter {
	private List items;
	/**
	 * Sum of all group counts, fixed when the adapter is built.
	 */
	private int itemCount = 0;
	private boolean noHeaders;

	public FullSearchTextAdapter(Context context, Dictionary dictionary, List items) {
		super(context, dictionary);
		this.items = items;
		for (Iterator i = items.iterator(); i.hasNext();) {
			DictionaryActivity.FullSearchItem item = (DictionaryActivity.FullSearchItem) i.next();
			itemCount += item.count;
			// A single group without a header turns headers off for the whole list.
			noHeaders |= item.noHeader;
		}
	}

	/**
	 * Subtracts whole group counts until the position falls inside a group; with counts 3 and 5,
	 * position 4 skips the first group and gives 1.
	 */
	private int positionInGroup(int position) {
		for (Iterator i = items.iterator(); i.hasNext();) {
			DictionaryActivity.FullSearchItem item = (DictionaryActivity.FullSearchItem) i.next();
			if (item.count <= position)
				position -= item.count;
			else
				break;
		}
		return position;
	}

	private DictionaryActivity.FullSearchItem groupAt(int position) {
		for (Iterator i = items.iterator(); i.hasNext();) {
			DictionaryActivity.FullSearchItem item = (DictionaryActivity.FullSearchItem) i.next();
			if (item.count <= position) {
				position -= item.count;
			} else {
				return item;
			}
		}
		// Reached only when the position is at or beyond the total count.
		return null;
	}

	@Override
	public int getCount() {
		return itemCount;
	}

	@Override
	public Object getItem(int position) {
		DictionaryActivity.FullSearchItem item = groupAt(position);
		// Switches the dictionary's current list as a side effect so the lookup reads this group's
		// list, and subtracts 1 for the title row. With counts 3 and 5 and headers on, position 4
		// reads word 0 of the second group's list.
		dictionary.setCurrentList(item.listIndex);
		return super.getItem(positionInGroup(position) - (noHeaders ? 0 : 1));
	}

	@Override
	public int getItemViewType(int position) {
		// Type 1 is a title row and type 0 a word row; the two view types let the list hand back
		// only matching recycled views.
		return positionInGroup(position) == 0 && !noHeaders ? 1 : 0;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		int type = getItemViewType(position);
		View v = convertView;
		Holder holder = null;
		if (v == null) {
			switch (type) {
				case 0 :
					v = inflater.inflate(R.layout.u_dictionary_list_row, null);
					holder = new Holder(context, (TextView) v.findViewById(R.id.dictionary_row_native), (TextView) v
							.findViewById(R.id.dictionary_row_partspeech), (TextView) v
							.findViewById(R.id.dictionary_row_eng), (TextView) v.findViewById(R.id.dictionary_row_extra));
					break;
				case 1 :
					v = inflater.inflate(R.layout.u_full_search_dictionary_row, null);
					// Title rows fill only the word view, so the empty Holder is used and no
					// typeface is set.
					holder = new Holder();
					holder.wordView = (TextView) v.findViewById(R.id.dictionary_row_category);
					break;
			}
			v.setTag(holder);
		} else {
			holder = (Holder) v.getTag();
		}

		switch (type) {
			case 0 :
				WordItem item = (WordItem) getItem(position);
				bindItem(holder, item);
				break;
			case 1 :
				DictionaryActivity.FullSearchItem fullSearchItem = groupAt(position);
				holder.wordView.setText(fullSearchItem.title);
				break;
		}

		return v;
	}

	@Override
	public int getViewTypeCount() {
		return 2;
	}

	@Override
	public boolean isEnabled(int position) {
		// Title rows cannot be selected.
		return positionInGroup(position) != 0 || noHeaders;
	}
}
