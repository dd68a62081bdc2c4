/*
 * When OK is pressed, copies the time-period dialog's pickers and checkboxes into editedRule. It
 * then refreshes the time condition summary and icon. It reads the fields that
 * TimePeriodClickListener assigned when it built the dialog, so it only works after that dialog
 * was shown.
 */
package com.caldetro.myprofiles.ui;

import android.content.DialogInterface;
import android.graphics.BitmapFactory;

import com.caldetro.myprofiles.lite.MyProfiles;
import com.caldetro.myprofiles.lite.R;

final class TimePeriodOkListener implements DialogInterface.OnClickListener
{
	final TimePeriodClickListener parent;
	
	/**
	 * Instantiates a new time period ok listener.
	 *
	 * @param tpcl the time period click listener event manager
	 */
	TimePeriodOkListener(final TimePeriodClickListener tpcl)
	{
		parent = tpcl;
	}
	
	public final void onClick(final DialogInterface dialog, final int which)
	{
		// Clearing focus first makes each picker take in a value still being typed, so
		// getCurrentHour and getCurrentMinute return it.
		parent.view.startTimePicker.clearFocus();
		parent.view.endTimePicker.clearFocus();
		
		// Hour and minute come straight from the pickers, so the stored values are in 24-hour form
		// even when the pickers show AM/PM.
		parent.view.editedRule.hour = parent.view.startTimePicker.getCurrentHour();
		parent.view.editedRule.minute = parent.view.startTimePicker.getCurrentMinute();
		parent.view.editedRule.hourEnd = parent.view.endTimePicker.getCurrentHour();
		parent.view.editedRule.minuteEnd = parent.view.endTimePicker.getCurrentMinute();
		parent.view.editedRule.day1 = parent.view.mondayCheck.isChecked();
		parent.view.editedRule.day2 = parent.view.tuesdayCheck.isChecked();
		parent.view.editedRule.day3 = parent.view.wednesdayCheck.isChecked();
		parent.view.editedRule.day4 = parent.view.thursdayCheck.isChecked();
		parent.view.editedRule.day5 = parent.view.fridayCheck.isChecked();
		parent.view.editedRule.day6 = parent.view.saturdayCheck.isChecked();
		parent.view.editedRule.day7 = parent.view.sundayCheck.isChecked();
		parent.view.editedRule.timePeriod = parent.view.timePeriodCheck.isChecked();		
		// The summary is built only after every field is copied, so getStatusText sees the new
		// values.
		parent.view.timeConditionPref.setSummary(parent.view.editedRule.getStatusText());
		
		// A schedule icon appears only when timePeriod is set.
		if(parent.view.editedRule.timePeriod)
			parent.view.timeConditionPref.setIconBitmap(BitmapFactory.decodeResource(MyProfiles.appContext.getResources(), 
					R.drawable.schedule));
		else
			parent.view.timeConditionPref.setIconBitmap(null);
	}	
}
