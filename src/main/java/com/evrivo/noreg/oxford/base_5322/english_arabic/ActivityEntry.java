/*
 * Holds a name and an activity class together with the GroupActivityImpl they belong to. The impl
 * is fixed, but name and class can be reassigned.
 */
package com.evrivo.noreg.oxford.base_5322.english_arabic;

final class ActivityEntry {
	final GroupActivityImpl impl;
	String name;
	Class activityClass;

	public ActivityEntry(GroupActivityImpl impl,
			String name, Class activityClass) {
		this.impl = impl;
		this.name = name;
		this.activityClass = activityClass;
	}
}
