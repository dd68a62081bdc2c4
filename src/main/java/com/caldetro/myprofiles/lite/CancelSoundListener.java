/*
 * When the volume dialog is cancelled while a restore profile is held, it puts the alarm stream
 * back to that profile's alarmVolume and stops the preview tone.
 */
package com.caldetro.myprofiles.lite;

import android.content.DialogInterface;
import android.media.AudioManager;

final class CancelSoundListener implements DialogInterface.OnCancelListener
{
	final VolumeClickListener	owner;

	CancelSoundListener(VolumeClickListener owner)
	{
		this.owner = owner;
	}

	@Override
	public final void onCancel(DialogInterface arg0)
	{
		if (owner.owner.restoreProfile != null)
		{
			PerfSetting.audioManager.setStreamVolume(AudioManager.STREAM_ALARM, owner.owner.restoreProfile.alarmVolume,
					0);

			// Clearing restoreProfile makes a second cancel do nothing.
			owner.owner.restoreProfile = null;

			RingtonePlayer.stop();
		}
	}
}
