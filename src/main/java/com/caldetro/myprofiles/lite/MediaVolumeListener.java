/*
 * Previews the media slider while it moves. Each change sets the alarm stream to a scaled level,
 * plays the alarm sound and refreshes the media label's percentage.
 */
package com.caldetro.myprofiles.lite;

import android.media.AudioManager;
import android.media.RingtoneManager;
import android.widget.SeekBar;

final class MediaVolumeListener implements
		SeekBar.OnSeekBarChangeListener {

	final SoundVolumeClickListener owner;

	MediaVolumeListener(final SoundVolumeClickListener owner) {
		this.owner = owner;
	}

	@SuppressWarnings("boxing")
	@Override
	public final void onProgressChanged(final SeekBar seekBar,
			final int progress, final boolean fromUser) {

		// Media uses half the scale of the other sliders. With volumeScale 2.0, progress 4 gives 4
		// * 0.5 * 2.0 = 4.
		int volume = (int) (progress * 0.5 * PerfSetting.volumeScale);

		PerfSetting.audioManager.setStreamVolume(
				AudioManager.STREAM_ALARM, volume, 0);

		RingtonePlayer.play(RingtoneManager.TYPE_ALARM,
				AudioManager.STREAM_ALARM, false);

		// The label shows progress as an integer percent of the media maximum; for example, 5 of
		// 15 shows 33.
		owner.owner.mediaText.setText(String.format("%s (%2d%%)",
				MyProfiles.getResourceString(R.string.dlg_media), progress * 100
						/ MyProfiles.maxMediaVolume));

	}

	@Override
	public final void onStartTrackingTouch(final SeekBar seekBar) {
	}

	@Override
	public final void onStopTrackingTouch(final SeekBar seekBar) {
	}
}
