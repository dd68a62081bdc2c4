/*
 * Caches one location row's child views for reuse by LocationListAdapter.
 */
package com.caldetro.myprofiles.lite;

import android.widget.CheckBox;
import android.widget.ImageView;
import android.widget.TextView;

final class LocationRowHolder
{
	TextView title;
	TextView subtitle;
	ImageView icon;
	CheckBox checkBox;
}
