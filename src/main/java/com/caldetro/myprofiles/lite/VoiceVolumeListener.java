/*
 * Previews the voice slider while it moves. Each change sets the alarm stream to a scaled level,
 * plays the notification sound and refreshes the voice label's percentage.
 */
package com.caldetro.myprofiles.lite;

import android.media.AudioManager;
import android.media.RingtoneManager;
import android.widget.SeekBar;

final class VoiceVolumeListener implements
		SeekBar.OnSeekBarChangeListener {

	final SoundVolumeClickListener owner;

	VoiceVolumeListener(final SoundVolumeClickListener owner) {
		this.owner = owner;
	}

	@SuppressWarnings("boxing")
	@Override
	public final void onProgressChanged(final SeekBar seekBar,
			final int progress, final boolean fromUser) {

		// For example, with volumeScale 1.0, progress 3 sets volume 3.
		final int volume = (int) (progress * PerfSetting.volumeScale);

		PerfSetting.audioManager.setStreamVolume(
				AudioManager.STREAM_ALARM, volume, 0);

		RingtonePlayer.play(RingtoneManager.TYPE_NOTIFICATION,
				AudioManager.STREAM_ALARM, false);

		// The percentage uses integer division by the voice maximum; for example, 2 of 5 shows 40.
		owner.owner.voiceText.setText(String.format("%s (%2d%%)",
				MyProfiles.getResourceString(R.string.dlg_voice), progress * 100
						/ MyProfiles.maxVoiceVolume));
	}

	@Override
	public final void onStartTrackingTouch(final SeekBar seekBar) {
	}

	@Override
	public final void onStopTrackingTouch(final SeekBar seekBar) {
	}

}
