/*
 * Lists the dictionary's words by position and leaves the row's look to the brand specs. getCount
 * and getItem ask the dictionary directly, and getView reuses rows along with the Holder in their
 * tag. bindItem hands the holder and word to BrandSpecs and is also used by FullSearchTextAdapter.
 */
package com.evrivo.core.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.torvibex.brending.BrandSpecs;
import com.evrivo.core.Dictionary;
import com.evrivo.core.WordItem;
import com.evrivo.noreg.oxford.base_5322.english_arabic.R;

public class DictionaryAdapter extends BaseAdapter {
	public Context context;
	public LayoutInflater inflater;
	protected Dictionary dictionary;

	public DictionaryAdapter(Context context, Dictionary dictionary) {
		this.context = context;
		this.dictionary = dictionary;
		this.inflater = (LayoutInflater) context
				.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
	}

	@Override
	public int getCount() {
		return dictionary.getCount();
	}

	@Override
	public Object getItem(int position) {
		// Returns the word at this position in the dictionary's current list;
		// FullSearchTextAdapter switches that list before calling this.
		return dictionary.getWord(null, position, false);
	}

	@Override
	public long getItemId(int position) {
		// Positions double as ids, so an id names the same word only while the dictionary's
		// contents stay unchanged.
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		View v = convertView;
		Holder holder;

		// A new row has its four text views looked up once and kept in a Holder; recycled rows
		// reuse that tag.
		if (v == null) {
			v = inflater.inflate(R.layout.u_dictionary_list_row, null);
			holder = new Holder(context, (TextView) v
					.findViewById(R.id.dictionary_row_native), (TextView) v
					.findViewById(R.id.dictionary_row_partspeech),
					(TextView) v.findViewById(R.id.dictionary_row_eng),
					(TextView) v.findViewById(R.id.dictionary_row_extra));
			v.setTag(holder);
		} else {
			holder = (Holder) v.getTag();
		}

		WordItem item = (WordItem) getItem(position);
		bindItem(holder, item);
		return v;
	}

	protected static void bindItem(Holder holder, WordItem item) {
		BrandSpecs.getInstance().bindHolder(holder, item);
	}
}
