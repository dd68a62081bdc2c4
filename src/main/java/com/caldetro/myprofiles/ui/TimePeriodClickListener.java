/*
 * Opens the time-period dialog for the edited rule. It inflates the layout, keeps the pickers and
 * day checkboxes in fields of the rule view, fills them from editedRule and attaches the OK,
 * cancel and dismiss listeners. TimePeriodOkListener later reads those same fields, so they must
 * be assigned here before the dialog can be confirmed. The cancel button and the cancel listener
 * do nothing, so leaving the dialog without OK keeps editedRule as it was.
 */
package com.caldetro.myprofiles.ui;

import android.app.AlertDialog;
import android.content.Context;
import android.preference.Preference;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.CheckBox;
import android.widget.TimePicker;

import com.caldetro.myprofiles.lite.MyProfiles;
import com.caldetro.myprofiles.lite.R;

final class TimePeriodClickListener implements Preference.OnPreferenceClickListener
{
	final RuleView view;
	
	/**
	 * Instantiates a new time period click listener.
	 *
	 * @param ruleView the rule view activity
	 */
	TimePeriodClickListener(final RuleView ruleView)
	{
		view = ruleView;
	}
	
	public final boolean onPreferenceClick(final Preference preference)
	{			
		final LayoutInflater inflater = (LayoutInflater) view.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
		final View layout = inflater.inflate(R.layout.dlg_time_period, (ViewGroup) view.findViewById(R.id.RelativeLayout01));
		
		// The widgets are kept on the view rather than in locals because the OK listener reads
		// them back.
		view.startTimePicker = (TimePicker) layout.findViewById(R.id.TimePicker01);
		view.endTimePicker = (TimePicker) layout.findViewById(R.id.TimePicker02);
		view.mondayCheck = (CheckBox) layout.findViewById(R.id.CheckBox01);
		view.tuesdayCheck = (CheckBox) layout.findViewById(R.id.CheckBox02);
		view.wednesdayCheck = (CheckBox) layout.findViewById(R.id.CheckBox03);
		view.thursdayCheck = (CheckBox) layout.findViewById(R.id.CheckBox04);
		view.fridayCheck = (CheckBox) layout.findViewById(R.id.CheckBox05);
		view.saturdayCheck = (CheckBox) layout.findViewById(R.id.CheckBox06);
		view.sundayCheck = (CheckBox) layout.findViewById(R.id.CheckBox07);
		view.timePeriodCheck = (CheckBox) layout.findViewById(R.id.checkBox1);
		
		// Both pickers follow the 12- or 24-hour setting reported by MyProfiles.is24Hour.
		if(MyProfiles.is24Hour())
		{
			view.startTimePicker.setIs24HourView(true);
			view.endTimePicker.setIs24HourView(true);
		} else
		{
			view.startTimePicker.setIs24HourView(false);
			view.endTimePicker.setIs24HourView(false);
		}
		
		// The pickers start at the rule's stored start and end times; for example, hour 8 and
		// minute 30 show 8:30.
		view.startTimePicker.setCurrentHour(view.editedRule.hour);
		view.startTimePicker.setCurrentMinute(view.editedRule.minute);
		view.endTimePicker.setCurrentHour(view.editedRule.hourEnd);
		view.endTimePicker.setCurrentMinute(view.editedRule.minuteEnd);
		// day1 to day7 map to Monday through Sunday, in that order.
		view.mondayCheck.setChecked(view.editedRule.day1);
		view.tuesdayCheck.setChecked(view.editedRule.day2);
		view.wednesdayCheck.setChecked(view.editedRule.day3);
		view.thursdayCheck.setChecked(view.editedRule.day4);
		view.fridayCheck.setChecked(view.editedRule.day5);
		view.saturdayCheck.setChecked(view.editedRule.day6);
		view.sundayCheck.setChecked(view.editedRule.day7);
		
		// For rule type 0 the time period checkbox is hidden. It is still set from timePeriod below, so
		// that value carries through OK without change.
		if(view.editedRule.type == 0)
			view.timePeriodCheck.setVisibility(View.GONE);
		
		view.timePeriodCheck.setChecked(view.editedRule.timePeriod);
		
		final AlertDialog.Builder builder = new AlertDialog.Builder(view);
		builder.setTitle(R.string.dlg_time_period);
		builder.setView(layout);
		builder.setIcon(R.drawable.schedule);
		builder.setPositiveButton(android.R.string.ok, new TimePeriodOkListener(this));
		builder.setNegativeButton(android.R.string.cancel, new TimePeriodCancelListener(this));
		builder.setOnCancelListener(new TimePeriodDismissListener(this));
		builder.show();

		// Returning true marks the click as handled.
		return true;
	}
}
