/*
 * Supplies rows for the recent-cell list in MyProfiles.cellList, newest first. getView maps a row
 * position to a store index and builds a short name from the cell id. It fills a recycled row
 * through a LocationViewHolder and dims rows whose cell is ignored or already matched to a
 * location. Items and ids are just the position.
 */
package com.caldetro.myprofiles.lite;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.caldetro.myprofiles.rules.ProfileScheduler;

final class CellListAdapter extends BaseAdapter
{
	private LayoutInflater inflater;
	
	private Bitmap cellIcon;
	private Bitmap cellIconScaled;
	
	
	public CellListAdapter(Context context)
	{
		inflater = LayoutInflater.from(context);
		cellIcon = BitmapFactory.decodeResource(context.getResources(), R.drawable.tab_cell);
		// A faded copy of the icon at alpha 40 is made once here and reused for every dimmed row.
		cellIconScaled = ProfileHelper.setBitmapAlpha(cellIcon, 40);
	}
	

	@Override
	public final int getCount()
	{
		return MyProfiles.cellList.size();
	}
	

	@Override
	public final Object getItem(int position)
	{
		return position;
	}
	

	@Override
	public final long getItemId(int position)
	{
		return position;
	}
	

	@Override
	public final View getView(int position, View convertView, ViewGroup parent)
	{
		int cellIndex;
		
		// Newest cell first; a full store wraps around like a ring buffer
		if (MyProfiles.cellList.size() >= 10)
		{
			// With ten or more cells stored, cellCurrent is the slot after the newest. For
			// example, cellCurrent 3 and position 5 give -3, which wraps to 7.
			cellIndex = MyProfiles.cellCurrent - 1 - position;
		
			if (cellIndex < 0)
				cellIndex += 10;
		}
		else
		{
			// Below ten entries the last index is the newest. A negative result is clamped to 0.
			cellIndex = MyProfiles.cellList.size() - 1 - position;
			
			if (cellIndex < 0)
				cellIndex = 0;
		}
		
		LocationViewHolder holder;
		
		if (convertView == null)
		{
			convertView = inflater.inflate(R.layout.list_small, null);
			
			holder = new LocationViewHolder();
			holder.title = (TextView) convertView.findViewById(R.id.TextView01);
			holder.subtitle = (TextView) convertView.findViewById(R.id.TextView02);
			holder.icon = (ImageView) convertView.findViewById(R.id.ImageView01);
			
			convertView.setTag(holder);
		}
		else
		{
			holder = (LocationViewHolder) convertView.getTag();
		}
		
		ClassRecord cell = MyProfiles.cellList.get(cellIndex);
		
		// The name uses the first two colon-separated fields of cid, swapped and joined. For
		// "a:b:c" this takes "a:b", then builds "b" + "a" = "ba". A cid with fewer than two colons
		// makes substring throw.
		String cellName = cell.cid.substring(0, cell.cid.indexOf(":", cell.cid.indexOf(":") + 1));
		
		cellName = cellName.substring(cellName.indexOf(":") + 1, cellName.length()) + cellName.substring(0, cellName.indexOf(":"));
		cellName = cellName.replace(":", "");
		
		String cellText = MyProfiles.formatTime(cell.lastTime);
		
		// A nonzero locationGuid on the scheduler's match selects the matched-location branch
		// below.
		Profile location = ProfileScheduler.findProfileForEvent(cell);
		
		// The ignored state is checked before any location match, so an ignored cell shows the
		// ignore label even if a location would match.
		if (CellView.isIgnoredCell(cell))
		{
			cellText += " - " + MyProfiles.getResourceString(R.string.dlg_cell_ignore);
			
			holder.title.setTextColor(0xFF6A6A6A);
			holder.subtitle.setTextColor(0xFF606060);
			
			holder.icon.setImageBitmap(cellIconScaled);
		}
		else if (location.locationGuid != 0)
		{
			cellText += " - " + location.name;
			
			holder.title.setTextColor(0xFF6A6A6A);
			holder.subtitle.setTextColor(0xFF606060);
			
			holder.icon.setImageBitmap(cellIconScaled);
		}
		else
		{
			cellText += " - " + MyProfiles.getResourceString(R.string.dlg_not_near_any_location);
			
			holder.title.setTextColor(0xFFF4F4F4);
			
			holder.subtitle.setTextColor(0xFFA2A2A2);
			
			holder.icon.setImageBitmap(cellIcon);
		}
	
		holder.title.setText(cellName);
		holder.subtitle.setText(cellText);
		
		convertView.setTag(holder);
		
		return convertView;
	}
}
