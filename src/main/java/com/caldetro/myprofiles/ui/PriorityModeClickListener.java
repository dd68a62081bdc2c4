/*
 * Derives editedRule.mode from both the priority and the preemptive checkboxes, then refreshes the
 * priority summary and the title color. For example, priority checked with preemptive unchecked
 * gives mode 2, and priority unchecked gives 0 whatever the preemptive box shows.
 */
package com.caldetro.myprofiles.ui;

import android.graphics.Color;
import android.preference.Preference;

import com.caldetro.myprofiles.lite.MyProfiles;
import com.caldetro.myprofiles.lite.R;

/**
 * Turns the priority checkbox state into editedRule.mode.
 */
final class PriorityModeClickListener implements Preference.OnPreferenceClickListener
{
	final RuleView view;
	
	/**
	 * Instantiates a new priority mode click listener.
	 *
	 * @param ruleView the rule view activity
	 */
	PriorityModeClickListener(final RuleView ruleView)
	{
		view = ruleView;
	}
	
	public final boolean onPreferenceClick(final Preference preference) 
	{
		// 0 = off, 2 = non-preemptive, 1 = preemptive.
		if(!view.priorityModePref.isChecked())
			view.editedRule.mode = 0;
		else if(!view.preemptivePref.isChecked())
			view.editedRule.mode = 2;
		else
			view.editedRule.mode = 1;
		
		if(view.priorityModePref.isChecked())
			view.priorityModePref.setSummary(MyProfiles.getResourceString(R.string.dlg_enabled) + " - " + 
					MyProfiles.getResourceString(R.string.dlg_priority_mode_sub_enabled));
		else
			view.priorityModePref.setSummary(MyProfiles.getResourceString(R.string.dlg_disabled) + " - " + 
					MyProfiles.getResourceString(R.string.dlg_priority_mode_sub_disabled));
		
		// The title is white only when priority is off, so the highlight color marks rules that
		// use priority mode.
		if(view.editedRule.mode == 0)
			view.titleText.setTextColor(Color.WHITE);
		else
			view.titleText.setTextColor(0xFFD0FFBF);

		// Returning false lets the preference process the click further.
		return false;
	}
}
