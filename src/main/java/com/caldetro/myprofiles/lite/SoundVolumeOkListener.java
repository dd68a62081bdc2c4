/*
 * Commits the sound-volume dialog. It converts each slider position to a percent of its maximum,
 * stores those percentages and the checkbox flags in the current profile, and saves. It then
 * resets the alarm stream from restoreProfile and stops the preview sound.
 */
package com.caldetro.myprofiles.lite;

import android.content.DialogInterface;
import android.media.AudioManager;

final class SoundVolumeOkListener implements
		DialogInterface.OnClickListener {

	final SoundVolumeClickListener owner;

	SoundVolumeOkListener(final SoundVolumeClickListener owner) {
		this.owner = owner;
	}

	@Override
	public final void onClick(final DialogInterface dialog,
			final int which) {

		// Integer percent of the maximum: progress 5 of 7 stores 71, and 7 of 7 stores 100.
		PerfSetting.currentProfile.ringerVolumeRatio = owner.owner.ringerSeekBar
				.getProgress()
				* 100 / MyProfiles.maxRingerVolume;
		PerfSetting.currentProfile.mediaVolumeRatio = owner.owner.mediaSeekBar
				.getProgress()
				* 100 / MyProfiles.maxMediaVolume;
		PerfSetting.currentProfile.alarmVolumeRatio = owner.owner.alarmSeekBar
				.getProgress()
				* 100 / MyProfiles.maxAlarmVolume;

		// With the ringer at 0, the notification and system bars were forced to 0. Their earlier
		// ratios are kept, so moving the ringer away from 0 later brings them back.
		if (PerfSetting.currentProfile.ringerVolumeRatio > 0) {
			PerfSetting.currentProfile.notificationVolumeRatio = owner.owner.notificationSeekBar
					.getProgress()
					* 100 / MyProfiles.maxNotificationVolume;
			PerfSetting.currentProfile.systemVolumeRatio = owner.owner.systemSeekBar
					.getProgress()
					* 100 / MyProfiles.maxSystemVolume;
		}

		PerfSetting.currentProfile.voiceVolumeRatio = owner.owner.voiceSeekBar
				.getProgress()
				* 100 / MyProfiles.maxVoiceVolume;

		PerfSetting.currentProfile.followRinger = owner.owner.followRingerCheckBox.isChecked();
		PerfSetting.currentProfile.voiceVolumeEnabled = owner.owner.voiceCheckBox.isChecked();
		PerfSetting.currentProfile.systemVolumeEnabled = owner.owner.systemCheckBox.isChecked();
		PerfSetting.currentProfile.mediaVolumeEnabled = owner.owner.mediaCheckBox.isChecked();
		PerfSetting.currentProfile.alarmVolumeEnabled = owner.owner.alarmCheckBox.isChecked();

		// The save happens before the stream reset, and the reset only touches the device's alarm
		// stream, not the profile.
		PerfSetting.currentProfile.saveProfile();

		if (owner.owner.restoreProfile != null) {
			PerfSetting.audioManager.setStreamVolume(
					AudioManager.STREAM_ALARM, owner.owner.restoreProfile.alarmVolume, 0);
			owner.owner.restoreProfile = null;
			RingtonePlayer.stop();
		}
	}

}
