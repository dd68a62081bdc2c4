/*
 * Creates a rule of the kind chosen at index which and appends it to scheduleList with the next
 * index and a new GUID. It links the rule to the first profile and opens it for editing. Finally
 * it saves the list count and the GUID counter.
 */
package com.caldetro.myprofiles.lite;

import android.content.DialogInterface;

final class ScheduleAddListener implements DialogInterface.OnClickListener
{
	final ScheduleView view;
	
	ScheduleAddListener(ScheduleView v)
	{
		view = v;
	}
	

	@Override
	public final void onClick(DialogInterface dialog, int which)
	{
		ProfileRule rule = com.caldetro.myprofiles.rules.ProfileScheduler.createCondition(which);
		rule.index = MyProfiles.scheduleList.size();
		// Pre-increment gives the new rule the next GUID, e.g. a counter of 4 yields 5 and stores
		// 5.
		rule.scheduleGuid = ++MyProfiles.scheduleGuidCount;
		rule.profileGuid = MyProfiles.getProfileAt(0).profileGuid;
		
		// The rule gets mode 2 when allModesSet returns true, and mode 0 otherwise.
		if (ProfileHelper.allModesSet())
			rule.mode = 2;
		else
			rule.mode = 0;
		
		MyProfiles.scheduleList.add(rule);
		MyProfiles.scheduleCount = MyProfiles.scheduleList.size();
		ScheduleView.refresh();
		
		ScheduleView.editNewRule(view, rule.index);
		
		MyProfiles.saveSetting("iListScheduleCount", MyProfiles.scheduleCount);
		MyProfiles.saveSetting("iScheduleGUIDCount", MyProfiles.scheduleGuidCount);
	}
}
