/*
 * Reacts to a new map-positioning tolerance: shows the chosen entry as the summary, saves the
 * value globally, picks the location profile again and refreshes the views, then warns about small
 * tolerances.
 */
package com.caldetro.myprofiles.lite;

import android.preference.Preference;

final class ToleranceMapListener implements Preference.OnPreferenceChangeListener
{
	final PerfGeneral owner;
	//-----------------------------------------------------------------------
	ToleranceMapListener(PerfGeneral owner)
	{
		this.owner = owner;
	}
	//-----------------------------------------------------------------------
	@Override
	public final boolean onPreferenceChange(Preference preference, Object newValue)
	{
		String newStringValue = newValue.toString();
		owner.selectedIndex = owner.mapTolerancePref.findIndexOfValue(newStringValue);
		owner.mapTolerancePref.setSummary(owner.mapTolerancePref.getEntries()[owner.selectedIndex]);
		owner.mapTolerancePref.setValue(newStringValue);
		MyProfiles.toleranceMapPositioning = newStringValue;
		MyProfiles.saveSetting("szToleranceMapPositioning", MyProfiles.toleranceMapPositioning);
		
		CellLocationListener.selectLocationProfile();
		CellView.refresh();
		LocationView.refresh();
		ScheduleView.refresh();
		
		// The warning threshold is the value plus 50, capped at 550, falling back to 550 if
		// parsing fails. For example, "300" gives 350 and warns, "500" gives 550 and does not, and
		// unparsable text gives 550 and does not warn.
		float tol = 550.0f;
		try {tol = Float.parseFloat(MyProfiles.toleranceMapPositioning) + 50.0f;}
		catch (Exception x) {}
		if (tol > 550.0f) tol = 550.0f;
		if (tol < 500.0f)
			MyProfiles.showMessageById(owner, R.string.perf_tolerance_warning);
		
		return false;
	}
}
