package com.caldetro.myprofiles.lite;

/**
 * List row for an app with its package and activity names, tied to its AppLister.
 */
public final class ProfileItem extends ListItem 
{
	public String activityName;
	public String packageName;

	final AppLister parent;

	public ProfileItem(AppLister parent) 
	{
		super();
		this.parent = parent;
	}
}
