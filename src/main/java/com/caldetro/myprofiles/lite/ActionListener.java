package com.caldetro.myprofiles.lite;

import android.view.View;

 /** Listener that runs the action of the location view. */
    final class ActionListener implements View.OnClickListener {
     
    	/**
    	 * The location view whose action runs on click.
    	 */
    	final LocationView view;
    	
    	ActionListener(LocationView parent) {
    		view = parent;
    	}
    	
    	public void onClick(View v) {
    		view.performAction();
    	}
    }
