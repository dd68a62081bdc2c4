/*
 * Reacts to a new leave-location sensitivity: shows the chosen entry as the summary, stores the
 * value in MyProfiles.leaveLocationSensitivity under a global key, then updates the location state
 * and views.
 */
package com.caldetro.myprofiles.lite;

import android.preference.Preference;

final class LeaveSensitivityListener implements Preference.OnPreferenceChangeListener
{
	final PerfGeneral owner;
	//-----------------------------------------------------------------------
	LeaveSensitivityListener(PerfGeneral owner)
	{
		this.owner = owner;
	}
	//-----------------------------------------------------------------------
	@Override
	public final boolean onPreferenceChange(Preference preference, Object newValue)
	{
		String newStringValue = newValue.toString();
		owner.selectedIndex = owner.cellTolerancePref.findIndexOfValue(newStringValue);
		owner.cellTolerancePref.setSummary(owner.cellTolerancePref.getEntries()[owner.selectedIndex]);
		owner.cellTolerancePref.setValue(newStringValue);
		MyProfiles.leaveLocationSensitivity = newStringValue;
		MyProfiles.saveSetting("szLeaveLocationSensitivity", MyProfiles.leaveLocationSensitivity);
		
		// Runs after the save so the cell update and the cell, location and schedule view
		// refreshes all see the new sensitivity.
		CellLocationListener.onCellUpdate(null, true);
		CellView.refresh();
		LocationView.refresh();
		ScheduleView.refresh();
		
		return false;
	}
}
