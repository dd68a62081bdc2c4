package com.caldetro.myprofiles.lite;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Color;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import java.util.ArrayList;
import java.util.List;

/**
 * This class implements an icon text adapter.
 */
public final class IconTextAdapter extends BaseAdapter {
	/** The items. */
	private List items = null;

	/**
	 * -1 means no row is selected.
	 */
	private int selectedIndex = -1;

	/**
	 * Rows whose title equals this string are highlighted like the selected row; empty matches
	 * only empty titles.
	 */
	private String highlightedTitle = "";

	/** The default icon. */
	private Bitmap defaultIcon = null;

	/** The layout inflater. */
	private LayoutInflater inflater;

	/** Constructor.
	 * 
	 * @param context The context.
	 * @param items The items.
	  */
	public IconTextAdapter(Context context, List items) {
		inflater = LayoutInflater.from(context);

		// A null list gets a fresh list; a given list is used directly, so later adds change the
		// caller's list.
		if (items == null) {
			this.items = new ArrayList();
		} else {
			this.items = items;
		}
	}

	/**
	 * This function sets the default icon.
	 * 
	 * @param iconResourceId
	 *            The icon resource ID.
	 */
	public void setDefaultIconResource(int iconResourceId) {

		// Decoded through the application context, so this works whichever context built the
		// adapter.
		defaultIcon = BitmapFactory.decodeResource(
				MyProfiles.appContext.getResources(), iconResourceId);
	}

	/**
	 * Add an item from string resource.
	 * 
	 * @param resId
	 *            The resource ID.
	 * @param oImage
	 *            The icon.
	 */
	public void addItemFromResource(int resId, Bitmap oImage) {
		String itemString = MyProfiles.getResourceString(resId);
		// Items with a null title are dropped in every add method.
		if (itemString != null) {
			ListItem itemI = new ListItem();
			itemI.title = itemString;
			itemI.icon = oImage;
			items.add(itemI);
		}
	}

	/**
	 * This function sets the default image.
	 * 
	 * @param bmImg
	 *            The default bitmap.
	 */
	public void setDefaultIcon(Bitmap bmImg) {
		defaultIcon = bmImg;
	}

	public void setHighlightedTitle(String title) {
		highlightedTitle = title;
	}

	/**
	 * This function adds an item.
	 * 
	 * @param newTitle
	 *            The item title.
	 * @param oImage
	 *            The item image.
	 */
	public void addItemWithIcon(String newTitle, Bitmap oImage) {
		if (newTitle != null) {
			ListItem itemI = new ListItem();
			itemI.title = newTitle;
			itemI.icon = oImage;
			items.add(itemI);
		}
	}

	/**
	 * This function adds an item and subtitle.
	 * 
	 * @param newTitle
	 *            The item title.
	 * @param newSubtitle
	 *            The subtitle.
	 */
	public void addItemWithSubtitle(String newTitle, String newSubtitle) {
		if (newTitle != null) {
			ListItem itemI = new ListItem();
			itemI.title = newTitle;
			itemI.subtitle = newSubtitle;
			itemI.icon = null;
			items.add(itemI);
		}
	}

	/**
	 * This function adds an item with subtitle and icon.
	 * 
	 * @param newTitle
	 *            The item title.
	 * @param newSubtitle
	 *            The subtitle.
	 * @param oImage
	 *            The icon.
	 * @param oImageOpaque
	 *            The badge icon.
	 */
	public void addItem(String newTitle, String newSubtitle, Bitmap oImage,
			Bitmap oImageOpaque) {
		if (newTitle != null) {
			ListItem itemI = new ListItem();
			itemI.title = newTitle;
			itemI.subtitle = newSubtitle;
			itemI.icon = oImage;
			itemI.badgeIcon = oImageOpaque;
			items.add(itemI);
		}
	}

	/**
	 * This function sets the selected index.
	 * 
	 * @param newSelectedIndex
	 *            The new selected index.
	 */
	public void setSelectedIndex(int newSelectedIndex) {
		selectedIndex = newSelectedIndex;
	}

	/**
	 * This function sets the icon of an item.
	 * 
	 * @param index
	 *            The index of the item.
	 * @param oNewIcon
	 *            The new icon.
	 */
	public void setItemIcon(int index, Bitmap oNewIcon) {
		// Out-of-range indexes are ignored; a valid change redraws the list.
		if (index >= 0 && index < items.size()) {
			ListItem item = (ListItem) items.get(index);
			item.icon = oNewIcon;
			notifyDataSetChanged();
		}
	}

	/** (Non-Javadoc)
	 * @see android.widget.Adapter#getCount()
	 */
	public int getCount() {
		return items.size();
	}

	/** (Non-Javadoc)
	 * @see android.widget.Adapter#getItem(int)
	 */
	public Object getItem(int position) {
		// Returns the position itself, not the ListItem.
		return position;
	}

	/** (Non-Javadoc)
	 * @see android.widget.Adapter#getItemId(int)
	 */
	public long getItemId(int position) {
		return position;
	}

	/**
	 * (Non-Javadoc)
	 * 
	 * @see android.widget.Adapter#getView(int, android.view.View,
	 *      android.view.ViewGroup)
	 */
	public View getView(int position, View convertView, ViewGroup parent) {
		ViewHolder holder;
		View retval;

		// New rows store their child views in a ViewHolder tag so recycled rows skip findViewById.
		if (convertView == null) {

			retval = inflater.inflate(R.layout.list_icon_text_sub, null);

			holder = new ViewHolder();
			holder.title = (TextView) retval.findViewById(R.id.textView1);
			holder.subtitle = (TextView) retval.findViewById(R.id.textView2);
			holder.icon = (ImageView) retval.findViewById(R.id.imageView1);
			holder.badge = (ImageView) retval.findViewById(R.id.imageView2);
			retval.setTag(holder);

		} else {

			retval = convertView;
			holder = (ViewHolder) retval.getTag();
		}

		// A row is highlighted when selected or when its title matches highlightedTitle.
		if (position == selectedIndex
				|| (highlightedTitle.equals(((ListItem) items.get(position)).title) && position != selectedIndex)) {
			holder.title.setTextColor(Color.WHITE);
			retval.setBackgroundResource(R.drawable.mybg_yellow);
		} else {
			holder.title.setTextColor(Color.WHITE);
			retval.setBackgroundResource(R.drawable.mybg_blank);
		}

		holder.subtitle.setTextColor(0xffeeeeee);
		holder.title.setText(((ListItem) items.get(position)).title);
		holder.subtitle.setText(((ListItem) items.get(position)).subtitle);

		if (((ListItem) items.get(position)).icon != null) {
			holder.icon
					.setImageBitmap(((ListItem) items.get(position)).icon);
		} else {
			holder.icon.setImageBitmap(defaultIcon);
		}

		if (((ListItem) items.get(position)).badgeIcon != null) {
			holder.badge
					.setImageBitmap(((ListItem) items.get(position)).badgeIcon);
			holder.badge.setVisibility(View.VISIBLE);
		} else {
			// A missing badge hides the view; a recycled row shows it again for a badge.
			holder.badge.setVisibility(View.GONE);
		}

		return retval;
	}
}
