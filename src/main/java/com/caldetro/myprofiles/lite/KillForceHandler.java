/*
 * Shows the force-kill warning dialog when a message arrives. The message's what value is stored
 * as pickerState before the dialog is built. The OK, cancel and dismiss listeners then read
 * pickerState through this handler to know which app list the answer applies to.
 */
package com.caldetro.myprofiles.lite;

import android.app.AlertDialog;
import android.os.Handler;
import android.os.Message;

final class KillForceHandler extends Handler {
	final PerfSetting setting;
	
	KillForceHandler(PerfSetting perfsetting)
	{
		setting = perfsetting;
	}
	
	@Override
	public final void handleMessage(Message message)
	{
		super.handleMessage(message);
		setting.pickerState = message.what;
		AlertDialog.Builder builder = new AlertDialog.Builder(PerfSetting.context);
		builder.setTitle(R.string.perf_application_list_kill_force);
		builder.setMessage(R.string.perf_application_list_kill_force_warning);
		builder.setPositiveButton(android.R.string.ok, new KillForceOkListener(this));
		builder.setNegativeButton(android.R.string.cancel, new KillForceCancelListener(this));
		builder.setOnCancelListener(new KillForceDismissListener(this));
		builder.create().show();
	}
}
