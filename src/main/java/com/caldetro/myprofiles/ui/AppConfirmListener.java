package com.caldetro.myprofiles.ui;

import android.content.DialogInterface;

import com.caldetro.myprofiles.lite.ProfileHelper;

/**
 * Saves the chosen app into the rule value.
 */
final class AppConfirmListener implements DialogInterface.OnClickListener
{
	final RuleViewHandler parent;
	
	/**
	 * Instantiates a new app confirm listener.
	 *
	 * @param rVh the message handler
	 */
	AppConfirmListener(final RuleViewHandler rVh)
	{
		parent = rVh;
	}
	
	public final void onClick(final DialogInterface dialog, final int which) 
	{
		// If no app was tapped, the rule keeps its earlier value.
		if(parent.ruleView.listState != null)
		{
			// Stored as TITLE=..;PACKAGE=..;ACTIVITY=..; from title, packageName and activityName. The
			// summary reads back the TITLE key.
			parent.ruleView.editedRule.conditionString = "TITLE=" + parent.ruleView.listState.title + ";" +
				"PACKAGE=" + parent.ruleView.listState.packageName + ";" +
				"ACTIVITY=" + parent.ruleView.listState.activityName + ";";
			parent.ruleView.generalConditionPref.setSummary(ProfileHelper.extractValue(parent.ruleView.editedRule.conditionString, 
					"TITLE"));
		}
	}	
}
