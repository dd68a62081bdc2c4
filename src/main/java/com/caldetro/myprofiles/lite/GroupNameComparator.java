/*
 * Sort key for the chosen groups, applied by the group picker's OK handler before they are joined
 * and saved.
 */
package com.caldetro.myprofiles.lite;

import java.util.Comparator;

/**
 * Orders ListItems by title without case.
 */
final class GroupNameComparator implements Comparator<ListItem>
{
	final GroupPickerOkListener	listener;

	GroupNameComparator(GroupPickerOkListener listener)
	{
		this.listener = listener;
	}

	@Override
	public final int compare(ListItem lti1, ListItem lti2)
	{
		return lti1.title.compareToIgnoreCase(lti2.title);
	}
}
