package com.caldetro.myprofiles.lite;

import android.os.Handler;
import android.os.Message;

final class SettingsMessageHandler extends Handler
{
	//-----------------------------------------------------------------------
	@Override
	public final void handleMessage(Message message)
	{
		// Only messages whose what equals PerfSetting.previewBrightness are passed on, and only while a
		// profile is being edited.
		if (PerfSetting.currentProfile != null && message.what == PerfSetting.previewBrightness)
			PerfSetting.currentProfile.applyBrightness(PerfSetting.window, message.what, true);
		super.handleMessage(message);
	}
}
