/*
 * Previews the notification slider while it moves. Each change sets the alarm stream to a scaled
 * level, plays the notification sound and refreshes the notification label's percentage.
 */
package com.caldetro.myprofiles.lite;

import android.media.AudioManager;
import android.media.RingtoneManager;
import android.widget.SeekBar;

final class NotificationVolumeListener implements
		SeekBar.OnSeekBarChangeListener {

	final SoundVolumeClickListener owner;

	NotificationVolumeListener(final SoundVolumeClickListener owner) {
		this.owner = owner;
	}

	@SuppressWarnings("boxing")
	@Override
	public final void onProgressChanged(final SeekBar seekBar,
			final int progress, final boolean fromUser) {

		// With volumeScale 1.5, progress 3 gives (int) 4.5, which is 4; the cast truncates.
		final int volume = (int) (progress * PerfSetting.volumeScale);

		PerfSetting.audioManager.setStreamVolume(
				AudioManager.STREAM_ALARM, volume, 0);

		RingtonePlayer.play(RingtoneManager.TYPE_NOTIFICATION,
				AudioManager.STREAM_ALARM, false);

		// The percentage uses integer division by the notification maximum, so that maximum must
		// not be 0.
		owner.owner.notificationText.setText(String.format("%s (%2d%%)",
				MyProfiles.getResourceString(R.string.dlg_notification), progress
						* 100 / MyProfiles.maxNotificationVolume));
	}

	@Override
	public final void onStartTrackingTouch(final SeekBar seekBar) {
	}

	@Override
	public final void onStopTrackingTouch(final SeekBar seekBar) {
	}

}
