/*
 * Previews the alarm slider while it moves. Each change sets the alarm stream to a scaled level,
 * plays the alarm sound and refreshes the label's percentage. The dialog's OK, cancel and back
 * handlers later reset the stream to the level recorded when the dialog opened.
 */
package com.caldetro.myprofiles.lite;

import android.media.AudioManager;
import android.media.RingtoneManager;
import android.widget.SeekBar;

final class AlarmVolumeListener implements
		SeekBar.OnSeekBarChangeListener {

	final SoundVolumeClickListener owner;

	AlarmVolumeListener(final SoundVolumeClickListener owner) {
		this.owner = owner;
	}

	@SuppressWarnings("boxing")
	@Override
	public final void onProgressChanged(final SeekBar seekBar,
			final int progress, final boolean fromUser) {

		// volumeScale is the alarm stream maximum divided by 7, computed when the dialog opens.
		// For example, a maximum of 14 gives 2.0, so progress 3 sets volume 6.
		final int volume = (int) (progress * PerfSetting.volumeScale);

		PerfSetting.audioManager.setStreamVolume(
				AudioManager.STREAM_ALARM, volume, 0);

		RingtonePlayer.play(RingtoneManager.TYPE_ALARM,
				AudioManager.STREAM_ALARM, false);

		// The percentage uses integer division, so progress 3 of a maximum of 7 shows 42.
		owner.owner.alarmText.setText(String.format("%s (%2d%%)",
				MyProfiles.getResourceString(R.string.dlg_alarm), progress * 100
						/ MyProfiles.maxAlarmVolume));
	}

	@Override
	public final void onStartTrackingTouch(final SeekBar seekBar) {
	}

	@Override
	public final void onStopTrackingTouch(final SeekBar seekBar) {
	}
}
