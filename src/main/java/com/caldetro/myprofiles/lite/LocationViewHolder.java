/*
 * Holds the title, subtitle and icon views of one inflated list row, stored as the row's tag.
 */
package com.caldetro.myprofiles.lite;

import android.widget.ImageView;
import android.widget.TextView;

final class LocationViewHolder
{
	TextView title;
    TextView subtitle;
    ImageView icon;
}
