/*
 * Handles the cancel button of the force-kill warning dialog built by KillForceHandler. The
 * pickerState stored by the handler picks the list: 0 means the first app list, and any other
 * value the second. That list's force-kill box is unticked, and false is copied into the current
 * profile and saved.
 */
package com.caldetro.myprofiles.lite;

import android.content.DialogInterface;

final class KillForceCancelListener
implements android.content.DialogInterface.OnClickListener {
	final KillForceHandler handler;
	
	KillForceCancelListener(KillForceHandler killForceHandler)
	{
		handler = killForceHandler;
	}
	
	@Override
	public final void onClick(DialogInterface dialoginterface, int i)
	{
		if (handler.setting.pickerState == 0)
		{
			PerfSetting.applistKillForceCheck.setChecked(false);
			PerfSetting.currentProfile.appKillForce = PerfSetting.applistKillForceCheck.isChecked();
			MyProfiles.saveSetting(PerfSetting.currentProfile.profileId + "bIsAppKillForce",
					PerfSetting.currentProfile.appKillForce);
		} else
		{
			PerfSetting.app2ListKillForceCheck.setChecked(false);
			PerfSetting.currentProfile.app2KillForce = PerfSetting.app2ListKillForceCheck.isChecked();
			MyProfiles.saveSetting(PerfSetting.currentProfile.profileId + "bIsApp2KillForce",
					PerfSetting.currentProfile.app2KillForce);
		}
	}
}
