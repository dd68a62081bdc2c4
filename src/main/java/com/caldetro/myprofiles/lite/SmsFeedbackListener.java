/*
 * Reacts to a new SMS feedback choice: shows the chosen entry as the summary and stores the value
 * in MyProfiles.smsFeedback, saved under a global key that does not depend on any profile.
 */
package com.caldetro.myprofiles.lite;

import android.preference.Preference;

final class SmsFeedbackListener implements Preference.OnPreferenceChangeListener
{
	final PerfGeneral owner;
	//-----------------------------------------------------------------------
	SmsFeedbackListener(PerfGeneral owner)
	{
		this.owner = owner;
	}
	//-----------------------------------------------------------------------
	@Override
	public final boolean onPreferenceChange(Preference preference, Object newValue)
	{
		String newStringValue = newValue.toString();
		owner.selectedIndex = owner.smsFeedbackPref.findIndexOfValue(newStringValue);
		owner.smsFeedbackPref.setSummary(owner.smsFeedbackPref.getEntries()[owner.selectedIndex]);
		owner.smsFeedbackPref.setValue(newStringValue);
		MyProfiles.smsFeedback = newStringValue;
		MyProfiles.saveSetting("szSMSFeedback", MyProfiles.smsFeedback);
		
		// False stops the framework from applying the value; setValue above does that.
		return false;
	}
}
