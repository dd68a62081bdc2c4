/*
 * Previews the system slider while it moves. Each change sets the alarm stream to a scaled level,
 * plays the ringtone sound and refreshes the system label's percentage.
 */
package com.caldetro.myprofiles.lite;

import android.media.AudioManager;
import android.media.RingtoneManager;
import android.widget.SeekBar;

final class SystemVolumeListener implements
		SeekBar.OnSeekBarChangeListener {

	final SoundVolumeClickListener owner;

	SystemVolumeListener(final SoundVolumeClickListener owner) {
		this.owner = owner;
	}

	@SuppressWarnings("boxing")
	@Override
	public final void onProgressChanged(final SeekBar seekBar,
			final int progress, final boolean fromUser) {

		// For example, with volumeScale 2.0, progress 2 sets volume 4.
		int volume = (int) (progress * PerfSetting.volumeScale);

		PerfSetting.audioManager.setStreamVolume(
				AudioManager.STREAM_ALARM, volume, 0);

		RingtonePlayer.play(RingtoneManager.TYPE_RINGTONE,
				AudioManager.STREAM_ALARM, false);

		// The percentage uses integer division by the system maximum; for example, 1 of 7 shows
		// 14.
		owner.owner.systemText.setText(String.format("%s (%2d%%)",
				MyProfiles.getResourceString(R.string.dlg_system), progress * 100
						/ MyProfiles.maxSystemVolume));
	}

	@Override
	public final void onStartTrackingTouch(final SeekBar seekBar) {
	}

	@Override
	public final void onStopTrackingTouch(final SeekBar seekBar) {
	}
}
