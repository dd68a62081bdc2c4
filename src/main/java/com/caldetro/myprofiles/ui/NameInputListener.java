package com.caldetro.myprofiles.ui;

import android.content.DialogInterface;

/**
 * Saves the calendar condition from the name field and the two checkboxes.
 */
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
		
		// An empty name is stored as "any".
		if(name.length() == 0)
			view.editedRule.value = "any";
		else
			view.editedRule.value = name;
		
		// A checked box is stored as 0 and an unchecked one as 1.
		if(view.anyStartCheck.isChecked())
			view.editedRule.paramOne = 0;
		else
			view.editedRule.paramOne = 1;
		
		if(view.anyEndCheck.isChecked())
			view.editedRule.paramTwo = 0;
		else
			view.editedRule.paramTwo = 1;

		view.generalConditionPref.setSummary(view.editedRule.getValueSummary());
		dialog.dismiss();
	}
}
