/*
 * Handles the force-kill warning dialog when it is cancelled without a button, the same way as the
 * cancel button. For pickerState 0 the first list's force-kill box is unticked, otherwise the
 * second list's. False is then stored in the current profile and saved.
 */
package com.caldetro.myprofiles.lite;

import android.content.DialogInterface;

final class KillForceDismissListener
implements android.content.DialogInterface.OnCancelListener {
	final KillForceHandler handler;
	
	KillForceDismissListener(KillForceHandler killForceHandler)
	{
		handler = killForceHandler;
	}
	
	@Override
	public final void onCancel(DialogInterface dialoginterface)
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
