/*
 * Forwards a tap on a list row to LocationView.editItem, passing the row position.
 */
package com.caldetro.myprofiles.lite;

import android.view.View;
import android.widget.AdapterView;

    final class ItemClickListener implements AdapterView.OnItemClickListener {
    	final LocationView view;
    	
    	ItemClickListener(LocationView parent) {
    		view = parent;
    	}
    	
		public void onItemClick(AdapterView parent, View v, int position, long id) 
		{
			view.editItem(position);
		}

	}
