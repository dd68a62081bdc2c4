package com.caldetro.myprofiles.ui;

import android.content.DialogInterface;

/**
 * Records the app tapped in the application list without closing the dialog.
 */
final class AppSelectListener implements DialogInterface.OnClickListener
{
	final RuleViewHandler parent;
	
	/**
	 * Instantiates a new app select listener.
	 *
	 * @param rVh the message handler
	 */
	AppSelectListener(final RuleViewHandler rVh)
	{
		parent = rVh;
	}
	
	public final void onClick(final DialogInterface dialog, final int which) 
	{
		// Highlight the selected item.
		parent.ruleView.adapter.setSelectedIndex(which);
		// An empty title clears any highlight matched by name, so only the tapped index stays
		// marked.
		parent.ruleView.adapter.setHighlightedTitle("");
		parent.ruleView.adapter.notifyDataSetChanged();
		
		// New selected app.
		parent.ruleView.listState = parent.ruleView.applicationList.get(which);
	}	
}
