package com.caldetro.myprofiles.ui;

import android.content.DialogInterface;

/**
 * Saves the battery range with conditionArg0 as the lower value and conditionArg1 as the higher one.
 */
final class RangeDialogListener implements DialogInterface.OnClickListener 
{
	final RuleView view;
	
	/**
	 * Instantiates a new range dialog listener.
	 *
	 * @param ruleView the rule view activity
	 */
	RangeDialogListener(final RuleView ruleView)
	{
		view = ruleView;
	}
	
	public final void onClick(final DialogInterface dialog, final int which)
	{
		final int startLevel = view.startBatterySeek.getProgress();
		final int endLevel = view.endBatterySeek.getProgress();

		int start = startLevel;
		int end = endLevel;

		// Sorts the two values so the order does not depend on which bar is larger.
		if(startLevel > endLevel)
		{
			end = startLevel;
			start = endLevel;
		}

		view.editedRule.conditionArg0 = start;
		view.editedRule.conditionArg1 = end;
		view.generalConditionPref.setSummary(view.editedRule.getTypeTitle());
		dialog.dismiss();
	}
}
