package com.caldetro.myprofiles.ui;

import android.preference.Preference;

/**
 * Opens the condition editor that matches editedRule.type.
 */
final class RuleTypeClickListener implements Preference.OnPreferenceClickListener
{
	final RuleView view;
	
	/**
	 * Instantiates a new rule type click listener.
	 *
	 * @param ruleView the rule view activity
	 */
	RuleTypeClickListener(final RuleView ruleView)
	{
		view = ruleView;
	}
	
	/**
	 * Rule types with no branch here do nothing. The click is still reported as handled.
	 */
	public final boolean onPreferenceClick(final Preference preference)
	{
		// Open the condition dialog that matches the rule type.
		if(view.editedRule.type == 1)
			view.showLocationDialog();
		else if(view.editedRule.type == 7)
			view.showBatteryDialog();
		else if(view.editedRule.type == 3)
			view.showBluetoothDialog();
		else if(view.editedRule.type == 4)
			view.showWifiDialog();
		else if(view.editedRule.type == 11)
			view.showNfcDialog();
		else if(view.editedRule.type == 2)
			view.showCalendarDialog();
		else if(view.editedRule.type == 12)
			view.loadApplications();

		return true;
	}
}
