package com.caldetro.myprofiles.lite;

import java.util.Comparator;

/**
 * Orders ListItems by title without case. Both arguments must be ListItem, or the casts throw.
 */
final class GroupNameComparator implements Comparator
{
	final GroupPickerOkListener	listener;

	GroupNameComparator(GroupPickerOkListener listener)
	{
		this.listener = listener;
	}

	@Override
	public final int compare(Object object1, Object object2)
	{
		ListItem lti1 = (ListItem) object1;
		ListItem lti2 = (ListItem) object2;

		return lti1.title.compareToIgnoreCase(lti2.title);
	}
}
