/*
 * Handles the ringer slider in the sound-volume dialog. It previews the level on the alarm stream,
 * updates the label, and ties the notification and system sliders to the ringer. A ringer of 0
 * zeroes and disables those two sliders, and leaving 0 reloads their stored profile values.
 * lastRingerProgress carries the previous ringer position from one call to the next.
 */
package com.caldetro.myprofiles.lite;

import android.media.AudioManager;
import android.media.RingtoneManager;
import android.widget.SeekBar;

final class MasterVolumeListener implements
		SeekBar.OnSeekBarChangeListener {

	final SoundVolumeClickListener owner;

	MasterVolumeListener(final SoundVolumeClickListener owner) {
		this.owner = owner;
	}

	@SuppressWarnings("boxing")
	@Override
	public final void onProgressChanged(final SeekBar seekBar,
			final int progress, final boolean fromUser) {

		if (progress == 0) {
			// Setting these bars can fire their own listeners, which also set the alarm stream.
			// This method sets the stream after them, so the ringer's level is the one that
			// remains.
			owner.owner.notificationSeekBar.setProgress(0);
			owner.owner.systemSeekBar.setProgress(0);
			owner.owner.notificationSeekBar.setEnabled(false);
			owner.owner.systemSeekBar.setEnabled(false);
		}
		else {

			// Only a step from 0 to a positive value reloads the profile values. For example, 0
			// then 2 reloads them, while 2 then 3 leaves those bars unchanged.
			if (PerfSetting.lastRingerProgress == 0 && progress > 0) {
				owner.owner.notificationSeekBar
						.setProgress(PerfSetting.currentProfile
								.getNotificationVolume());
				owner.owner.systemSeekBar
						.setProgress(PerfSetting.currentProfile
								.getSystemVolume());
			}

			owner.owner.notificationSeekBar.setEnabled(true);
			owner.owner.systemSeekBar.setEnabled(true);
		}

		PerfSetting.lastRingerProgress = progress;

		final int volume = (int) (progress * PerfSetting.volumeScale);

		PerfSetting.audioManager.setStreamVolume(
				AudioManager.STREAM_ALARM, volume, 0);

		RingtonePlayer.play(RingtoneManager.TYPE_RINGTONE,
				AudioManager.STREAM_ALARM, false);

		// When the device merges ringtone and notification, the label uses the combined wording;
		// otherwise it uses the ringtone wording.
		if (MyProfiles.ringtoneNotificationMerged)
			owner.owner.ringerText.setText(String.format("%s (%2d%%)",
					MyProfiles.getResourceString(R.string.dlg_ringtone_notification),
					progress * 100 / MyProfiles.maxRingerVolume));
		else
			owner.owner.ringerText.setText(String.format("%s (%2d%%)",
					MyProfiles.getResourceString(R.string.dlg_ringtone), progress * 100
							/ MyProfiles.maxRingerVolume));

	}

	@Override
	public final void onStartTrackingTouch(final SeekBar seekBar) {
	}

	@Override
	public final void onStopTrackingTouch(final SeekBar seekBar) {
	}
}
