/*
 * Gives a live preview for the ringer slider. Each progress change sets the alarm stream to the
 * scaled volume, plays the ringtone on that stream, and rewrites the label with progress as a
 * percentage of maxRingerVolume. The label uses the combined ringtone/notification name when
 * MyProfiles.ringtoneNotificationMerged is set.
 */
package com.caldetro.myprofiles.lite;

import android.media.AudioManager;
import android.media.RingtoneManager;
import android.widget.SeekBar;

final class RingVolumeSeekListener 
      implements SeekBar.OnSeekBarChangeListener {
   final VolumeClickListener owner;
   
   
   RingVolumeSeekListener(final VolumeClickListener owner) {
      this.owner = owner;
   }

   public final void onProgressChanged(final SeekBar seekBar, final int progress, final boolean fromUser) {
      // Both sliders drive STREAM_ALARM, so the ringtone preview plays at the alarm level; with an
      // alarm max of 14, progress 5 sets volume 10.
      final int volume = (int)(progress * PerfSetting.volumeScale);
      PerfSetting.audioManager.setStreamVolume(AudioManager.STREAM_ALARM, volume, 0);
      // 着信音の再生
      RingtonePlayer.play(RingtoneManager.TYPE_RINGTONE, AudioManager.STREAM_ALARM, false);
      // 設定からメッセージ表示
      if (MyProfiles.ringtoneNotificationMerged)
         owner.owner.ringVolumeLabel.setText(String.format("%s (%2d%%)", MyProfiles.getResourceString(R.string.dlg_ringtone_notification), progress * 100 / MyProfiles.maxRingerVolume));
      else
         owner.owner.ringVolumeLabel.setText(String.format("%s (%2d%%)", MyProfiles.getResourceString(R.string.dlg_ringtone), progress * 100 / MyProfiles.maxRingerVolume));
   }

   public final void onStartTrackingTouch(final SeekBar seekBar) {
   }

   public final void onStopTrackingTouch(final SeekBar seekBar) {
   }

}
