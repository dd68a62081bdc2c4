/*
 * On OK, sorts the chosen groups, joins them into the profile's exGroups string, shows their names
 * as the summary and saves the string under the profile id plus "szExGroups".
 */
package com.caldetro.myprofiles.lite;

import android.content.DialogInterface;

import java.util.Collections;

final class GroupPickerOkListener implements
		DialogInterface.OnClickListener
{
	final GroupPickerHandler	handler;

	GroupPickerOkListener(GroupPickerHandler handler)
	{
		this.handler = handler;
	}

	@Override
	public final void onClick(DialogInterface dialog, int which)
	{
		// Sorting first makes the saved string independent of the order in which groups were
		// tapped.
		Collections.sort(handler.settings.exceptList, new GroupNameComparator(this));
		
		// recreate string
		PerfSetting.currentProfile.exGroups = GroupStrings.join(handler.settings.exceptList);
		
		// update summary
		handler.settings.exceptGroupChoosePref.setSummary(GroupStrings.getGroupNames(PerfSetting.currentProfile.exGroups));
		
		// save data
		MyProfiles.saveSetting(PerfSetting.currentProfile.profileId + "szExGroups",
				PerfSetting.currentProfile.exGroups);
	}
}
