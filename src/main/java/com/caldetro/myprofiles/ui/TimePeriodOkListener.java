package com.caldetro.myprofiles.ui;

import android.content.DialogInterface;
import android.graphics.BitmapFactory;

import com.caldetro.myprofiles.lite.MyProfiles;
import com.caldetro.myprofiles.lite.R;

/**
 * Copies the dialog's time and day values back into editedRule.
 */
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
		// clearFocus commits any value still being typed in a picker before it is read.
		parent.view.startTimePicker.clearFocus();
		parent.view.endTimePicker.clearFocus();
		
		// The field names are misleading. checkboxOne to checkboxThree hold Friday to Sunday, and
		// checkboxFour holds allDay.
		parent.view.editedRule.startHour = parent.view.startTimePicker.getCurrentHour();
		parent.view.editedRule.startMinute = parent.view.startTimePicker.getCurrentMinute();
		parent.view.editedRule.endHour = parent.view.endTimePicker.getCurrentHour();
		parent.view.editedRule.endMinute = parent.view.endTimePicker.getCurrentMinute();
		parent.view.editedRule.monday = parent.view.mondayCheck.isChecked();
		parent.view.editedRule.tuesday = parent.view.tuesdayCheck.isChecked();
		parent.view.editedRule.wednesday = parent.view.wednesdayCheck.isChecked();
		parent.view.editedRule.thursday = parent.view.thursdayCheck.isChecked();
		parent.view.editedRule.friday = parent.view.checkboxOne.isChecked();
		parent.view.editedRule.saturday = parent.view.checkboxTwo.isChecked();
		parent.view.editedRule.sunday = parent.view.checkboxThree.isChecked();
		parent.view.editedRule.allDay = parent.view.checkboxFour.isChecked();		
		parent.view.timeConditionPref.setSummary(parent.view.editedRule.getTimeSummary());
		
		// A schedule icon appears only when allDay is set.
		if(parent.view.editedRule.allDay)
			parent.view.timeConditionPref.setIconBitmap(BitmapFactory.decodeResource(MyProfiles.appContext.getResources(), 
					R.drawable.schedule));
		else
			parent.view.timeConditionPref.setIconBitmap(null);
	}	
}
