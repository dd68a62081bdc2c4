/*
 * On the Cancel button, sets the alarm stream back to the level recorded when the dialog opened,
 * drops that record and stops any preview sound. Because the record is cleared, a second call does
 * nothing.
 */
package com.caldetro.myprofiles.lite;

import android.content.DialogInterface;
import android.media.AudioManager;

final class SoundVolumeCancelListener implements
		DialogInterface.OnClickListener {

	final SoundVolumeClickListener owner;

	SoundVolumeCancelListener(final SoundVolumeClickListener owner) {
		this.owner = owner;
	}

	@Override
	public final void onClick(final DialogInterface dialog,
			final int which) {
		if (owner.owner.restoreProfile != null) {
			PerfSetting.audioManager.setStreamVolume(
					AudioManager.STREAM_ALARM, owner.owner.restoreProfile.alarmVolume, 0);
			owner.owner.restoreProfile = null;
			RingtonePlayer.stop();
		}
	}
}
