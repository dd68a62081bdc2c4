/*
 * Holds the title, subtitle, icon and checkbox views of one schedule row, kept as the row's tag.
 */
package com.caldetro.myprofiles.lite;

import android.widget.CheckBox;
import android.widget.ImageView;
import android.widget.TextView;

final class ScheduleViewHolder
{
	TextView title;
    TextView subtitle;
    ImageView icon;
    CheckBox checkBox;
}
