/*
 * Saves the calendar dialog's name and its start and end checkboxes into editedRule, then
 * refreshes the condition summary from the rule's type title.
 */
package com.caldetro.myprofiles.ui;

import android.content.DialogInterface;

final class NameInputListener implements DialogInterface.OnClickListener
{
	final RuleView view;
	
	/**
	 * Instantiates a new name input listener.
	 *
	 * @param ruleView the rule view activity
	 */
	NameInputListener(final RuleView ruleView)
	{
		view = ruleView;
	}

	public final void onClick(final DialogInterface dialog, final int which)
	{
		view.calendarEdit.clearFocus();
		final String name = view.calendarEdit.getText().toString();
		
		// An empty name is stored as "any", so a blank field matches any entry name.
		if(name.length() == 0)
			view.editedRule.conditionString = "any";
		else
			view.editedRule.conditionString = name;
		
		// A checked "any" box is stored as 0 and an unchecked one as 1. conditionArg1 follows the
		// same rule for the end box.
		if(view.anyStartCheck.isChecked())
			view.editedRule.conditionArg0 = 0;
		else
			view.editedRule.conditionArg0 = 1;
		
		if(view.anyEndCheck.isChecked())
			view.editedRule.conditionArg1 = 0;
		else
			view.editedRule.conditionArg1 = 1;

		view.generalConditionPref.setSummary(view.editedRule.getTypeTitle());
		dialog.dismiss();
	}
}
