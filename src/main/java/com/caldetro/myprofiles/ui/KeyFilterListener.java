package com.caldetro.myprofiles.ui;

import android.content.DialogInterface;
import android.view.KeyEvent;

/**
 * Consumes the first press of the search key so it cannot act while the dialog is open.
 */
final class KeyFilterListener implements DialogInterface.OnKeyListener
{
	final RuleView view;

	/**
	 * Instantiates a new key filter listener.
	 *
	 * @param ruleView the rule view activity
	 */
	KeyFilterListener(final RuleView ruleView)
	{
		view = ruleView;
	}

	public final boolean onKey(final DialogInterface dialog, final int keyCode, final KeyEvent event) 
	{
		if(keyCode == KeyEvent.KEYCODE_SEARCH && event.getRepeatCount() == 0)
			return true;
		
		return false;
	}	
}
