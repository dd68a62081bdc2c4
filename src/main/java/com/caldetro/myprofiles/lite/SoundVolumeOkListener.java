package com.caldetro.myprofiles.lite;

import android.content.DialogInterface;
import android.media.AudioManager;

/**
 * Turns each bar position into a whole percentage of its maximum, saves the profile, then restores
 * the alarm volume that previews changed.
 */
final class SoundVolumeOkListener implements
		DialogInterface.OnClickListener {

	final SoundVolumeClickListener owner;

	SoundVolumeOkListener(final SoundVolumeClickListener owner) {
		this.owner = owner;
	}

	@Override
	public final void onClick(final DialogInterface dialog,
			final int which) {

		PerfSetting.profile.ringerVolumeRatio = owner.owner.ringerSeekBar
				.getProgress()
				* 100 / MyProfiles.maxRingerVolume;
		PerfSetting.profile.mediaVolumeRatio = owner.owner.mediaSeekBar
				.getProgress()
				* 100 / MyProfiles.maxMediaVolume;
		PerfSetting.profile.alarmVolumeRatio = owner.owner.alarmSeekBar
				.getProgress()
				* 100 / MyProfiles.maxAlarmVolume;

		// When the ringer is 0, the notification and system ratios keep their earlier values
		// instead of the forced zero shown on the bars.
		if (PerfSetting.profile.ringerVolumeRatio > 0) {
			PerfSetting.profile.notificationVolumeRatio = owner.owner.notificationSeekBar
					.getProgress()
					* 100 / MyProfiles.maxNotificationVolume;
			PerfSetting.profile.systemVolumeRatio = owner.owner.systemSeekBar
					.getProgress()
					* 100 / MyProfiles.maxSystemVolume;
		}

		PerfSetting.profile.voiceVolumeRatio = owner.owner.voiceSeekBar
				.getProgress()
				* 100 / MyProfiles.maxVoiceVolume;

		PerfSetting.profile.followRinger = owner.owner.followRingerCheckBox.isChecked();
		PerfSetting.profile.voiceVolumeEnabled = owner.owner.voiceCheckBox.isChecked();
		PerfSetting.profile.systemVolumeEnabled = owner.owner.systemCheckBox.isChecked();
		PerfSetting.profile.mediaVolumeEnabled = owner.owner.mediaCheckBox.isChecked();
		PerfSetting.profile.alarmVolumeEnabled = owner.owner.alarmCheckBox.isChecked();

		PerfSetting.profile.saveProfile();

		// Clearing the backup afterwards means the restore runs at most once per dialog.
		if (owner.owner.volumeBackup != null) {
			PerfSetting.audioManager.setStreamVolume(
					AudioManager.STREAM_ALARM, owner.owner.volumeBackup.alarmVolume, 0);
			owner.owner.volumeBackup = null;
			RingtonePlayer.stop();
		}
	}

}
