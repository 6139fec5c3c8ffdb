/*
 * One entry of the info list. toString returns its text, which InfoListAdapter shows in each row.
 */
package com.evrivo.noreg.oxford.base_5322.english_arabic;

final class InfoItem {
	final InfoActivity activity;
	String text;
	int position;
	int type;
	
	public InfoItem(InfoActivity activity, String text, int position) {
		// Chains to the second constructor with type 1, then sets position. That constructor does
		// not set position.
		this(activity, text, 1, (byte)0);
		this.position = position;
	}

	/**
	 * The marker byte is ignored. Position keeps its default of 0 unless the other constructor
	 * sets it.
	 */
	public InfoItem(InfoActivity activity, String text, int type, byte marker) {
		this.activity = activity;
		this.text = text;
		this.type = type;
	}

	@Override
	public final String toString() {
		return text;
	}
}
