package com.caldetro.myprofiles.ui;

import java.util.Comparator;

import com.caldetro.myprofiles.lite.ProfileItem;

/**
 * Sorts apps by title, ignoring case.
 */
final class AppTitleComparator implements Comparator<ProfileItem>
{
	final AppLoaderThread parent;
	
	/**
	 * Instantiates a new app title comparator.
	 *
	 * @param alt the app loader thread
	 */
	AppTitleComparator(final AppLoaderThread alt)
	{
		parent = alt;
	}
	
	public final int compare(final ProfileItem one, final ProfileItem two) 
	{
		return one.title.compareToIgnoreCase(two.title);
	}
}
