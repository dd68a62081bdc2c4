/*
 * Resets the alarm stream when the dialog is cancelled without a button, such as with back. It
 * performs the same restore, clearing and sound stop as the Cancel button.
 */
package com.caldetro.myprofiles.lite;

import android.content.DialogInterface;
import android.media.AudioManager;

final class SoundVolumeDismissListener implements
		DialogInterface.OnCancelListener {

	final SoundVolumeClickListener owner;

	SoundVolumeDismissListener(final SoundVolumeClickListener owner) {
		this.owner = owner;
	}

	@Override
	public final void onCancel(final DialogInterface dialog) {
		if (owner.owner.restoreProfile != null) {
			PerfSetting.audioManager.setStreamVolume(
					AudioManager.STREAM_ALARM, owner.owner.restoreProfile.alarmVolume, 0);
			owner.owner.restoreProfile = null;
			RingtonePlayer.stop();
		}
	}
}
