/*
 * Applies the tapped grid icon to the profile at selector.profileIndex, saves it, and returns the
 * position as the activity result before closing the selector.
 */
package com.caldetro.myprofiles.lite;

import android.app.Activity;
import android.content.Intent;
import android.view.View;
import android.widget.AdapterView;

/** A listener to select an icon. */
final class IconSelectListener implements AdapterView.OnItemClickListener {

	final IconSelector selector;
	
	/** (Non-Javadoc)
	 * @see android.widget.AdapterView.OnItemClickListener#onItemClick(android.widget.AdapterView, android.view.View, int, long)
	 */
	@Override
	public void onItemClick(AdapterView parent, View view, int position, long id) {
		
		Intent intent = new Intent();
		
		ProfileSettings s = MyProfiles.getProfileAt(selector.profileIndex);
		
		intent.putExtra("iIconIndex", position);
		
		// The resource ID is stored, and the cached bitmap and custom path are cleared, before
		// getIconBitmap is called again.
		s.iconId = selector.icons[position];
	    s.cachedBitmap = null;
		s.iconPath = "";
		s.getIconBitmap();
		
	    // The name is 1-based: position 0 becomes "Icon 1".
	    s.iconName = "Icon " + (position + 1);
	    
	    s.saveProfile();
	    // The notification and widget are updated only when the edited profile is the current one.
	    if (MyProfiles.currentProfile == selector.profileIndex) {
	    	MyProfiles.showProfileNotification(s);
	    	MyProfiles.updateWidget(s, s.getIconBitmap());
	    }
	    
		// The result extra iIconIndex carries the 0-based position.
		selector.setResult(Activity.RESULT_OK, intent);
		selector.finish();
		
	}

	/**
	 * Constructor.
	 * 
	 * @param parent The icon selector.
	 */
	IconSelectListener(IconSelector parent) {
		selector = parent;
	}
	
}
