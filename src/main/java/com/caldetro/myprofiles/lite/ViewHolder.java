package com.caldetro.myprofiles.lite;

import android.widget.ImageView;
import android.widget.TextView;

/**
 * This class is the view holder.
 */
final class ViewHolder {
	/** The title. */
	TextView title;
	/** The subtitle. */
	TextView subtitle;
	/** The icon. */
	ImageView icon;
	/** The badge. */
	ImageView badge;
}
