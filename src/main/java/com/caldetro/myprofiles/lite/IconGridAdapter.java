/*
 * Supplies the icon grid of IconSelector, one ImageView per resource ID in selector.icons. The
 * grid position equals the array index, which IconSelectListener relies on.
 */
package com.caldetro.myprofiles.lite;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AbsListView;
import android.widget.BaseAdapter;
import android.widget.ImageView;

public final class IconGridAdapter extends BaseAdapter {

	final IconSelector selector;
	/** The context. */
	private Context context;
   
	@Override
	public int getCount() {
		return selector.icons.length;
	}

	@Override
	public Object getItem(int position) {
		// No item object or ID is provided. Click handling works from the position alone.
		return null;
	}	
	
	@Override
	public long getItemId(int position) {
		return 0;
	}
	
	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		ImageView imageView;
		
		// New views are built only when no recycled view is supplied. A recycled view only has its
		// image replaced.
		if (convertView == null) {
			imageView = new ImageView(context);
			// Sizes are raw pixels: each cell is 85×85 with 10 pixels of padding on every side.
			imageView.setLayoutParams(new AbsListView.LayoutParams(85, 85));
			imageView.setScaleType(ImageView.ScaleType.CENTER_CROP);
			imageView.setPadding(10, 10, 10, 10);
			imageView.setContentDescription("test");
		} else {
			imageView = (ImageView) convertView;
		}
		imageView.setImageResource(selector.icons[position]);
		return imageView;
	}
	
	public IconGridAdapter(IconSelector parent, Context context) {
		selector = parent;
		this.context = context;
	}
}
