/*
 * Supplies rows for the rule list in MyProfiles.scheduleList and handles clicks on each row's
 * checkbox. getView fetches the rule for a position from ProfileScheduler and stores that position
 * in the checkbox tag. It colors the title, subtitle and icon by mode, enabled state, the
 * scheduleGuidPre match and whether the condition is met. onClick reads the tag back and applies
 * an active-rule limit for long package names. It then saves the enabled flag, reschedules or
 * cancels alarms and shows a toast, and ends by refreshing the view and updating profiles.
 */
package com.caldetro.myprofiles.lite;

import android.content.Context;
import android.content.Intent;
import android.os.Vibrator;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.CheckBox;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import com.caldetro.myprofiles.rules.ProfileScheduler;

final class ScheduleAdapter extends BaseAdapter implements View.OnClickListener
{
	private LayoutInflater inflater;
	
	
	public ScheduleAdapter(Context context)
	{
		inflater = LayoutInflater.from(context);
	}
	

	@Override
	public final int getCount()
	{
		return MyProfiles.scheduleList.size();
	}
	

	@Override
	public final Object getItem(int position)
	{
		return position;
	}
	

	@Override
	public final long getItemId(int position)
	{
		return position;
	}
	

	@Override
	public final View getView(int position, View convertView, ViewGroup parent)
	{
		ScheduleViewHolder holder;
		
		if (convertView == null)
		{
			convertView = inflater.inflate(R.layout.list_schedules_small, null);
			
			holder = new ScheduleViewHolder();
			holder.title = (TextView) convertView.findViewById(R.id.TextView01);
			holder.subtitle = (TextView) convertView.findViewById(R.id.TextView02);
			holder.icon = (ImageView) convertView.findViewById(R.id.ImageView01);
			holder.checkBox = (CheckBox) convertView.findViewById(R.id.CheckBox01);
			
			convertView.setTag(holder);
		}
		else
		{
			holder = (ScheduleViewHolder) convertView.getTag();
		}
		
		ProfileRule rule = ProfileScheduler.getRule(position);
		
		// The listener, tag and checked state are set on every bind because a recycled row still
		// carries the values of its previous position.
		holder.checkBox.setOnClickListener(this);
		holder.checkBox.setTag(position);
		holder.checkBox.setChecked(rule.enabled);
		
		// Mode 0 rules get a white or grey title. Other modes use yellow for the scheduleGuidPre
		// rule and green shades otherwise.
		if (rule.mode == 0)
		{
			if (rule.enabled)
				holder.title.setTextColor(0xFFF4F4F4);
			else
				holder.title.setTextColor(0xFF6A6A6A);
		}
		else if (rule.scheduleGuid == MyProfiles.scheduleGuidPre)
		{
			holder.title.setTextColor(0xFFFFF000);
		}
		else
		{
			if (rule.enabled)
				holder.title.setTextColor(0xFFA6FF96);
			else
				holder.title.setTextColor(0xFF326D59);
		}
			
		// Rules whose condition is met get a blue subtitle.
		if (rule.isConditionMet())
		{
			if (rule.enabled)
				holder.subtitle.setTextColor(0xFF3AC0FF);
			else
				holder.subtitle.setTextColor(0xFF1D6282);
		}
		else
		{
			if (rule.enabled)
				holder.subtitle.setTextColor(0xFFA2A2A2);
			else
				holder.subtitle.setTextColor(0xFF606060);
		}
			
		// A disabled rule shows its loaded icon faded to alpha 40, and the faded copy is made
		// again on every bind.
		if (rule.enabled)
			holder.icon.setImageResource(rule.getIconResId());
		else
			holder.icon.setImageBitmap(ProfileHelper.setBitmapAlpha(rule.loadIcon(), 40));
		
		holder.title.setText(rule.getDisplayName());
		holder.subtitle.setText(rule.getDescription());
		
		convertView.setTag(holder);
		
		return convertView;
	}
	

	@Override
	public final void onClick(View view)
	{	
		CheckBox checkBox = (CheckBox) view;
		
		// The checkbox has already toggled when this handler runs, so checked is the new state.
		boolean checked = checkBox.isChecked();
		
		if (MyProfiles.listVibrate)
		{
			if (MyProfiles.vibrator == null)
				MyProfiles.vibrator = (Vibrator) MyProfiles.appContext.getSystemService(Context.VIBRATOR_SERVICE);
			
			// The pattern is no delay followed by 35 ms of vibration. A repeat index of -1 plays
			// it once.
			MyProfiles.vibrator.vibrate(new long[] { 0, 35, 0, 0 }, -1);
		}
		
		// The limit only applies when enabling, and only when the package name is longer than 24
		// characters.
		if (MyProfiles.appContext.getPackageName().length() > 24 && checked)
		{
			int scheduleLimit;
			
			if (MyProfiles.largeLayout)
				scheduleLimit = 15;
			else
				scheduleLimit = 10;
			
			// scheduleLimit/5 is 3 or 2, so enabling is blocked once active schedules reach that
			// number. For example, 2 active with limit 10 gives 2/2 = 1, which blocks.
			if ((ProfileHelper.countActiveSchedules()/(scheduleLimit/5)) > 0)
			{
				MainView.showLimitDialog();
				
				// The click already checked the box, so it is unchecked again, and the early
				// return skips all saving.
				checkBox.setChecked(false);
				
				return;
			}
		}
		
		// The position tag set in getView maps the checkbox back to its rule.
		ProfileRule rule = ProfileScheduler.getRule((Integer) checkBox.getTag());
		
		rule.enabled = checked;
		MyProfiles.saveSetting("s" + rule.index + "bEnabled", rule.enabled);
		
		// Alarms are cancelled in both branches. Only an enabled rule with timePeriod set gets
		// alarms scheduled again.
		if (rule.enabled && rule.timePeriod)
		{
			ProfileScheduler.cancelAlarms(rule);
			ProfileScheduler.scheduleAlarms(rule, true);
		}
		else
		{
			ProfileScheduler.cancelAlarms(rule);
		}
			
		if (rule.enabled)
		{
			String toastText = "";
			
			toastText += MyProfiles.getResourceString(R.string.menu_enable) + " " + "\"" + rule.getTypeName() + "\"" + " " + MyProfiles.getResourceString(R.string.title_rule).toLowerCase() + "\n";
			toastText += "\n";
			toastText += rule.getDisplayName() + "\n";
			toastText += "\n";
			toastText += rule.getDescription();
			
			MyProfiles.showToast(toastText, Toast.LENGTH_SHORT, false, rule.getIconResId());
			
			// Enabling a type 2 rule also sends a MyProfiles.CheckCalendar broadcast.
			if (rule.type == 2)
			{
				MyProfiles.appContext.sendBroadcast(new Intent("MyProfiles.CheckCalendar"));
			}
		}
		else
		{
			String toastText = "";
			
			toastText += MyProfiles.getResourceString(R.string.menu_disable) + " " + "\"" + rule.getTypeName() + "\"" + " " + MyProfiles.getResourceString(R.string.title_rule).toLowerCase() + "\n";
			toastText += "\n";
			toastText += rule.getDisplayName() + "\n";
			toastText += "\n";
			toastText += rule.getDescription();
			
			MyProfiles.showToast(toastText, Toast.LENGTH_SHORT, false, ProfileHelper.setBitmapAlpha(rule.loadIcon(), 40), 0xFF7F7F7F);
			
			// A disabled rule loses its saved active flag. If it was the scheduleGuidPre rule,
			// that marker is reset to 0 and saved.
			if (rule.active)
			{
				rule.active = false;
				MyProfiles.saveSetting("s" + rule.index + "bActive", rule.active);
			}
			
			if (rule.scheduleGuid == MyProfiles.scheduleGuidPre)
			{
				MyProfiles.scheduleGuidPre = 0;
				MyProfiles.saveSetting("iScheduleGUIDPre", MyProfiles.scheduleGuidPre);
			}
		}
		
		// Enabling a type 12 rule wakes any thread waiting on syncLock while the app monitor is paused.
		if (checked && rule.type == 12)
		{
			if (MyProfiles.appMonitorPaused)
			{
				synchronized (MyProfiles.syncLock)
				{
					MyProfiles.appMonitorPaused = false;
					MyProfiles.syncLock.notifyAll();
				}
			}
		}
		
		// The refresh comes after all saved changes, so the row is redrawn with the rule's new
		// state.
		ScheduleView.refresh();
		ProfileScheduler.updateProfiles();
	}
}
