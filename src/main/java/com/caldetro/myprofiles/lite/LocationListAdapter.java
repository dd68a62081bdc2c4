/*
 * Backs the location list by reading every row straight from MyProfiles.locationList, so the count
 * and the rows follow that shared list. Each row shows the name and a subtitle with the nearby
 * cell count, the coordinates and a distance. While the location's guid matches
 * recordLocationGuid, the row shows a recording line instead. The adapter is also the listener of
 * each row's check box, which enables or disables the location, saves the flag and rescans.
 */
package com.caldetro.myprofiles.lite;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.CheckBox;
import android.widget.ImageView;
import android.widget.TextView;

final class LocationListAdapter extends BaseAdapter implements View.OnClickListener
{
	private LayoutInflater inflater;
	private Bitmap icon;

	public LocationListAdapter(Context context)
	{
		this.inflater = LayoutInflater.from(context);
		this.icon = BitmapFactory.decodeResource(context.getResources(), R.drawable.tab_map);
	}
	
	public final int getCount()
	{
		return MyProfiles.locationList.size();
	}

	/**
	 * The item is the position itself rather than a Profile, so callers look the location up by
	 * index.
	 */
	public final Object getItem(int position)
	{
		return position;
	}

	public final long getItemId(int position)
	{
		return position;
	}
	
	public final void onClick(View v)
	{
		CheckBox checkBox = (CheckBox)v;
		boolean checked = checkBox.isChecked();
		// The row position comes from the tag set in getView, because a recycled check box is
		// reused for different rows.
		int position = (Integer)checkBox.getTag();
		Profile location = MyProfiles.locationList.get(position);
		location.enabled = checked;
		// save settings
		MyProfiles.saveSetting("a" + position + "bEnabled", checked);
		LocationView.scanLocation(location);
		if (!location.enabled)
		{
			// Disabling the active location clears activateLocationGuid to 0, while enabling any
			// location calls CellLocationListener.onCellUpdate straight away.
			if (location.locationGuid == MyProfiles.activateLocationGuid)
			{
				MyProfiles.activateLocationGuid = 0;
				MyProfiles.saveSetting("iActivateLocationGUID", MyProfiles.activateLocationGuid);
			}
		}
		else
		{
			CellLocationListener.onCellUpdate(null, true);
		}
	}

	// create a new view for each item referenced by the Adapter
	public final View getView(int position, View convertView, ViewGroup parent)
	{
		LocationRowHolder holder;
		
		// A view is inflated only when none is recycled. The holder keeps the child views in the
		// view's tag, so findViewById runs once per view.
		if (convertView == null)
		{
			convertView = inflater.inflate(R.layout.list_schedules_small, null);
			holder = new LocationRowHolder();
			holder.title = (TextView)convertView.findViewById(R.id.TextView01);
			holder.subtitle = (TextView)convertView.findViewById(R.id.TextView02);
			holder.icon = (ImageView)convertView.findViewById(R.id.ImageView01);
			holder.checkBox = (CheckBox)convertView.findViewById(R.id.CheckBox01);
			convertView.setTag(holder);
		}
		else
		{
			holder = (LocationRowHolder)convertView.getTag();
		}
		Profile location = MyProfiles.locationList.get(position);
		holder.checkBox.setOnClickListener(this);
		holder.checkBox.setTag(position);
		holder.checkBox.setChecked(location.enabled);
		if (MyProfiles.activateLocationGuid == location.locationGuid)
			holder.title.setTextColor(0xfffff000);
		else
			holder.title.setTextColor(0xfff4f4f4);
		holder.subtitle.setTextColor(0xffa2a2a2);
		
		//whether the location is being recorded or not
		String title, subtitle;
		if (location.locationGuid != MyProfiles.recordLocationGuid)
		{
			title = location.name;
			subtitle = "";
			
			if (location.cellCount > 0)
			{
				subtitle += (location.cellCount + " " +
						MyProfiles.getResourceString(R.string.dlg_number) + 
						MyProfiles.getResourceString(R.string.dlg_cells_are_nearby_this_location));
			}
			// Coordinates count as set when either one is non-zero, so a stored 0.0, 0.0 shows no
			// coordinates. The cell text and the coordinates are joined with a comma.
			if ((location.latitude != 0.0f) || (location.longitude != 0.0f))
			{
				if (subtitle.length() > 0)
					subtitle += ", ";
				subtitle += (ProfileHelper.formatLatLon(location.latitude, location.longitude) + 				
						"(" + ProfileHelper.formatDistance(location.latitude, location.longitude) + ")");
			}
		}
		else
		{
			title = location.name + " - " + MyProfiles.getResourceString(R.string.dlg_location_recording);
			subtitle = location.cellCount + " " + MyProfiles.getResourceString(R.string.dlg_number) +
					MyProfiles.getResourceString(R.string.dlg_cells_lower) + " - " +
					MyProfiles.getResourceString(R.string.dlg_record_until) + " " +
					MyProfiles.formatTime(MyProfiles.recordLocationTime);
		}
		
		holder.title.setText(title);
		holder.subtitle.setText(subtitle);

		// set location icon
		holder.icon.setImageBitmap(this.icon);

		convertView.setTag(holder);

		return convertView;
	}
}
