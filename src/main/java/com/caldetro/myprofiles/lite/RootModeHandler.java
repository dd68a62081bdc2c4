/*
 * Updates the root mode preference summary whenever a message arrives, whatever the message. With
 * root mode off it shows "disabled". Otherwise it shows "success" if the receiver version checks
 * out, "reboot" if the last result code was RESULT_OK, and "failed" in any other case. Nothing
 * happens while the preference is null.
 */
package com.caldetro.myprofiles.lite;

import android.app.Activity;
import android.os.Handler;
import android.os.Message;

final class RootModeHandler extends Handler
{
	final PerfGeneral general;

	RootModeHandler(PerfGeneral perfGeneral)
	{
		general = perfGeneral;
	}

	@Override
	public final void handleMessage(Message message)
	{
		if (general.rootModePref != null)
		{
			if (MyProfiles.rootMode)
			{
				if (ProfileHelper.isReceiverVersionOk())
				{
					general.rootModePref.setSummary(MyProfiles.getResourceString(R.string.perf_root_mode_sub_success));
				}
				else if (PerfGeneral.lastResultCode == Activity.RESULT_OK)
				{
					general.rootModePref.setSummary(MyProfiles.getResourceString(R.string.perf_root_mode_sub_reboot));
				}
				else
				{
					general.rootModePref.setSummary(MyProfiles.getResourceString(R.string.perf_root_mode_sub_failed));
				}
			}
			else
			{
				general.rootModePref.setSummary(MyProfiles.getResourceString(R.string.perf_root_mode_sub_disabled));
			}
		}
	}
}
