package com.caldetro.myprofiles.lite;

/**
 * List row with a second title and subtitle, tied to its AppLister.
 */
public final class ProfileItem extends ListItem 
{
	public String subtitle2;
	public String title2;

	final AppLister parent;

	public ProfileItem(AppLister parent) 
	{
		super();
		this.parent = parent;
	}
}
