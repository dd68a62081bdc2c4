/*
 * Caches a profile row's title, detail, icon and clock button views so recycled rows skip
 * findViewById.
 */
package com.caldetro.myprofiles.lite;

import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.TextView;

final class ProfileViewHolder {
	TextView titleView;
	TextView detailView;
	ImageView iconView;
	ImageButton actionButton;
}
