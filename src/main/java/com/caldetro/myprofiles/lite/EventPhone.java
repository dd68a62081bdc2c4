package com.caldetro.myprofiles.lite;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.telephony.TelephonyManager;

import com.caldetro.myprofiles.rules.ProfileScheduler;

/**
 * Keeps the call state that ProfileHelper.getCallState2 returns; rules left untouched during a
 * call are evaluated again once the state changes.
 */
public final class EventPhone extends BroadcastReceiver {
	/** -1 means not cached yet. */
	public static int callState = -1;

	@Override
	public final void onReceive(Context context, Intent intent) {
		String state = intent.getStringExtra(TelephonyManager.EXTRA_STATE);
		if (TelephonyManager.EXTRA_STATE_RINGING.equals(state)) {
			callState = TelephonyManager.CALL_STATE_RINGING;
		} else if (TelephonyManager.EXTRA_STATE_OFFHOOK.equals(state)) {
			callState = TelephonyManager.CALL_STATE_OFFHOOK;
		} else {
			callState = TelephonyManager.CALL_STATE_IDLE;
		}

		ProfileScheduler.updateProfiles();
	}
}
