package com.caldetro.myprofiles.ui;

import android.content.DialogInterface;

/**
 * Button handler that does nothing.
 */
final class NoOpRuleDialogListener implements DialogInterface.OnClickListener
{
	final RuleView view;
	
	/**
	 * Instantiates a new no op rule dialog listener.
	 *
	 * @param ruleView the rule view activity
	 */
	NoOpRuleDialogListener(final RuleView ruleView)
	{
		view = ruleView;
	}
	
	public final void onClick(final DialogInterface dialog, final int which)
	{
		return;
	}
}
