package com.caldetro.myprofiles.ui;

import android.preference.Preference;

/**
 * Opens the condition editor that matches editedRule.ruleType.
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
		if(view.editedRule.ruleType == 1)
			view.showLocationDialog();
		else if(view.editedRule.ruleType == 7)
			view.showBatteryDialog();
		else if(view.editedRule.ruleType == 3)
			view.showBluetoothDialog();
		else if(view.editedRule.ruleType == 4)
			view.showWifiDialog();
		else if(view.editedRule.ruleType == 11)
			view.showNfcDialog();
		else if(view.editedRule.ruleType == 2)
			view.showCalendarDialog();
		else if(view.editedRule.ruleType == 12)
			view.loadApplications();

		return true;
	}
}
