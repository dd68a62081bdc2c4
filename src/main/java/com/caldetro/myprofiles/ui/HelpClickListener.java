/*
 * Shows a titled help message about priority mode when its preference is tapped.
 */
package com.caldetro.myprofiles.ui;

import android.preference.Preference;

import com.caldetro.myprofiles.lite.MyProfiles;
import com.caldetro.myprofiles.lite.R;

final class HelpClickListener implements Preference.OnPreferenceClickListener
{
	final RuleView view;
	
	/**
	 * Instantiates a new help click listener.
	 *
	 * @param ruleView the rule view activity
	 */
	HelpClickListener(final RuleView ruleView)
	{
		view = ruleView;
	}
	
	public final boolean onPreferenceClick(final Preference preference) 
	{
		// The title joins the about label and the lowercased priority-mode label with a space.
		final String title = MyProfiles.getResourceString(R.string.menu_about) + " " + 
			MyProfiles.getResourceString(R.string.dlg_priority_mode).toLowerCase();
		
		MyProfiles.showTitledMessage(view, title, MyProfiles.getResourceString(R.string.des_help_rule_mode));
		// Returning true marks the click as handled.
		return true;
	}
}
