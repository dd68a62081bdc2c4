/*
 * Applies a new polling mode chosen in a list preference. It updates the summary, saves the
 * numeric mode and restarts polling; a mode of 0 leaves polling stopped.
 */
package com.caldetro.myprofiles.lite;

import android.preference.Preference;

final class PollingModeListener implements Preference.OnPreferenceChangeListener
{
	final PerfGeneral general;

	PollingModeListener(PerfGeneral perfGeneral)
	{
		general = perfGeneral;
	}

	@Override
	public final boolean onPreferenceChange(Preference preference, Object obj)
	{
		String newValue = obj.toString();
		general.selectedIndex = general.pollingModePref.findIndexOfValue(newValue);
		general.pollingModePref.setSummary(general.pollingModePref.getEntries()[general.selectedIndex]);
		general.pollingModePref.setValue(newValue);

		MyProfiles.pollingMode = Integer.parseInt(newValue);
		MyProfiles.saveSetting("iPollingMode", MyProfiles.pollingMode);
		MyProfiles.stopPolling();
		if (MyProfiles.pollingMode > 0)
		{
			MyProfiles.startPolling(true);
		}
		// Returns false because setValue above already stored the value, so the framework does not
		// persist it again.
		return false;
	}
}
