/*
 * Lists info entries, drawing each row with the user's current text size.
 */
package com.evrivo.noreg.oxford.base_5322.english_arabic;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.TextView;

import com.evrivo.core.Utils;

import java.util.List;

final class InfoListAdapter extends ArrayAdapter {

	final InfoActivity activity;
	
	public InfoListAdapter(InfoActivity activity, Context context, List aList) {
		// ArrayAdapter puts each item's toString into the text1 view of info_list_item.
		super(context, R.layout.info_list_item, android.R.id.text1, aList);
		this.activity = activity;
	}

	@Override
	public final View getView(int position, View convertView, ViewGroup parent) {
		View view = super.getView(position, convertView, parent);
		TextView textView = (TextView)view.findViewById(android.R.id.text1);
		// The size is applied on every getView call, recycled rows included, so a changed setting
		// shows as rows are rebound.
		textView.setTextSize(Utils.getTextSize());
		return view;
	}

}
