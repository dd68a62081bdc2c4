package com.caldetro.myprofiles.ui;

import android.view.View;

/**
 * Closes the editor without saving; the edits only ever reached the copy.
 */
final class CancelRuleClickListener implements View.OnClickListener
{
	final RuleView view;
	
	/**
	 * Instantiates a new cancel rule click listener.
	 *
	 * @param ruleView the rule view activity
	 */
	CancelRuleClickListener(final RuleView ruleView)
	{
		view = ruleView;
	}
	
	public final void onClick(final View v)
	{
		// Nothing is written back. A new rule is removed by the editor because editAfterNew is
		// still set.
		view.finish();
	}
}
