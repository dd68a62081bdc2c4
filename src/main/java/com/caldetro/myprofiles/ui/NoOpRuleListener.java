package com.caldetro.myprofiles.ui;

import android.content.DialogInterface;

/**
 * Button handler that does nothing.
 */
final class NoOpRuleListener implements DialogInterface.OnClickListener 
{
	final RuleView view;
	
	/**
	 * Instantiates a new no op rule listener.
	 *
	 * @param ruleView the rule view activity
	 */
	NoOpRuleListener(final RuleView ruleView)
	{
		view = ruleView;
	}
	
	public final void onClick(final DialogInterface dialog, final int which) 
	{
		return;
	}	
}
