/*
 * Dialog key listener that consumes the first press of the search key by returning true, so the
 * dialog does not act on it. Repeats and all other keys return false and pass through.
 */
package com.caldetro.myprofiles.lite;

import android.content.DialogInterface;
import android.view.KeyEvent;

final class SearchKeyListener implements DialogInterface.OnKeyListener
{
	final TabView view;
	
	SearchKeyListener(TabView v)
	{
		view = v;
	}
	

	@Override
	public final boolean onKey(DialogInterface dialog, int keyCode, KeyEvent event)
	{
			if (keyCode == KeyEvent.KEYCODE_SEARCH && event.getRepeatCount() == 0)
			{
				return true;
			}
			
			return false;
	}
}
