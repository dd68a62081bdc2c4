package com.caldetro.myprofiles.lite;

import android.graphics.Bitmap;

/**
 *	This class implements a list item.
 */
public class ListItem {
	/** The title. */
	public String title = "";
	/** The subtitle. */
	String subtitle = "";
	/** The icon. */
	Bitmap icon = null;
	/** The badge icon. */
	Bitmap badgeIcon = null;
}
