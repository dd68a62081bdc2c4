/*
 * Turns location events on or off. It saves the flag and starts or stops phone-state listening,
 * plus polling when a polling mode is set. Turning it off also stops location recording.
 */
package com.caldetro.myprofiles.lite;

import android.preference.Preference;

final class LocationEventListener implements Preference.OnPreferenceChangeListener
{
	final PerfGeneral general;

	LocationEventListener(PerfGeneral perfGeneral)
	{
		general = perfGeneral;
	}

	@Override
	public final boolean onPreferenceChange(Preference preference, Object obj)
	{
		MyProfiles.locationEvent = ((Boolean) obj);
		MyProfiles.saveSetting("bIsLocationEvent", MyProfiles.locationEvent);
		if (MyProfiles.locationEvent)
		{
			MyProfiles.listenPhoneState(true);
			if (MyProfiles.pollingMode > 0)
			{
				MyProfiles.startPolling(true);
			}
		}
		else
		{
			MyProfiles.listenPhoneState(false);
			MyProfiles.stopRecordLocation();
			MyProfiles.stopPolling();
		}
		MyProfiles.refreshTabs(true);
		// Returning true lets the preference store the new checked state.
		return true;
	}
}
