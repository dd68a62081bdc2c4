/*
 * Confirms the force-kill warning. The checked state of the chosen list's box (the first list for
 * pickerState 0, otherwise the second) is copied into the current profile and saved under its key.
 * A broadcast is then sent to carry out the command.
 */
package com.caldetro.myprofiles.lite;

import android.content.DialogInterface;
import android.content.Intent;

final class KillForceOkListener
implements android.content.DialogInterface.OnClickListener {
	final KillForceHandler handler;
	
	KillForceOkListener(KillForceHandler killForceHandler)
	{
		handler = killForceHandler;
	}

	@Override
	public final void onClick(DialogInterface dialoginterface, int i)
	{
		if (handler.setting.pickerState == 0)
		{
			PerfSetting.currentProfile.appKillForce = PerfSetting.applistKillForceCheck.isChecked();
			MyProfiles.saveSetting(PerfSetting.currentProfile.profileId + "bIsAppKillForce",
					PerfSetting.currentProfile.appKillForce);
		} else
		{
			PerfSetting.currentProfile.app2KillForce = PerfSetting.app2ListKillForceCheck.isChecked();
			MyProfiles.saveSetting(PerfSetting.currentProfile.profileId + "bIsApp2KillForce",
					PerfSetting.currentProfile.app2KillForce);
		}
		// The action string comes from ProfileHelper.decryptString. The extras carry the display
		// name, the command code a2 and an empty argument.
		Intent intent = new Intent(ProfileHelper.decryptString("8TXlQcm9maWxlcy5DbWQ1"));
		intent.putExtra("strName", MyProfiles.getResourceString(R.string.perf_application_list_kill_force));
		intent.putExtra("strCmd", "a2");
		intent.putExtra("strArg", "");
		MyProfiles.appContext.sendBroadcast(intent);
	}
}
