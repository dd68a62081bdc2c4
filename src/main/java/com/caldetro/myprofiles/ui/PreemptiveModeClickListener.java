/*
 * Maps the preemptive checkbox onto editedRule.mode, 1 when checked and 2 otherwise. It then
 * updates the checkbox summary and the title color.
 */
package com.caldetro.myprofiles.ui;

import android.graphics.Color;
import android.preference.Preference;

import com.caldetro.myprofiles.lite.MyProfiles;
import com.caldetro.myprofiles.lite.R;

final class PreemptiveModeClickListener implements Preference.OnPreferenceClickListener
{
	final RuleView view;
	
	/**
	 * Instantiates a new preemptive mode click listener.
	 *
	 * @param ruleView the rule view activity
	 */
	PreemptiveModeClickListener(final RuleView ruleView)
	{
		view = ruleView;
	}
	
	public final boolean onPreferenceClick(final Preference preference) 
	{
		// 2 = non-preemptive, 1 = preemptive.
		if(!view.preemptivePref.isChecked())
			view.editedRule.mode = 2;
		else
			view.editedRule.mode = 1;
		
		// The summary pairs the enabled or disabled label with its matching sub-text.
		if(view.preemptivePref.isChecked())
			view.preemptivePref.setSummary(MyProfiles.getResourceString(R.string.dlg_enabled) + " - " + 
					MyProfiles.getResourceString(R.string.dlg_preemptive_sub_enabled));
		else
			view.preemptivePref.setSummary(MyProfiles.getResourceString(R.string.dlg_disabled) + " - " + 
					MyProfiles.getResourceString(R.string.dlg_preemptive_sub_disabled));
		
		// Mode 0 gives a white title, and any other mode gives the highlight color.
		if(view.editedRule.mode == 0)
			view.titleText.setTextColor(Color.WHITE);
		else
			view.titleText.setTextColor(0xFFD0FFBF);

		// Returning false leaves the click to the preference's own handling.
		return false;
	}
}
