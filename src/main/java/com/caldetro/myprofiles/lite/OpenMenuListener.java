/*
 * Opens the LocationView options menu when the attached view is clicked.
 */
package com.caldetro.myprofiles.lite;

import android.view.View;

    // open location menu
    final class OpenMenuListener implements View.OnClickListener {

    	final LocationView view;
    	
    	OpenMenuListener(LocationView parent) {
    		view = parent;
    	}
		
		public void onClick(View v) {
			view.openOptionsMenu();
		}
    }
