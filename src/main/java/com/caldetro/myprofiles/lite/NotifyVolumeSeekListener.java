/*
 * Gives a live preview for the notification slider. Each progress change sets the alarm stream to
 * the scaled volume, plays the notification tone on that stream, and rewrites the label with
 * progress as a percentage of maxNotificationVolume.
 */
package com.caldetro.myprofiles.lite;

import android.media.AudioManager;
import android.media.RingtoneManager;
import android.widget.SeekBar;

final class NotifyVolumeSeekListener 
      implements SeekBar.OnSeekBarChangeListener {
   final VolumeClickListener owner;
   
   
   NotifyVolumeSeekListener(final VolumeClickListener owner) {
      this.owner = owner;
   }

   public final void onProgressChanged(final SeekBar seekBar, final int progress, final boolean fromUser) {
      // volumeScale is alarm max / 7.0, set in VolumeClickListener; with an alarm max of 14,
      // progress 3 sets volume 6. The OK and cancel buttons later restore the backed-up alarm
      // volume.
      final int volume = (int)(progress * PerfSetting.volumeScale);
      PerfSetting.audioManager.setStreamVolume(AudioManager.STREAM_ALARM, volume, 0);
      // 通知音の再生
      RingtonePlayer.play(RingtoneManager.TYPE_NOTIFICATION, AudioManager.STREAM_ALARM, false);
      // 設定からメッセージ表示
      owner.owner.notifyVolumeLabel.setText(String.format("%s (%2d%%)", MyProfiles.getResourceString(R.string.dlg_notification), progress * 100 / MyProfiles.maxNotificationVolume));
   }

   public final void onStartTrackingTouch(final SeekBar seekBar) {
   }

   public final void onStopTrackingTouch(final SeekBar seekBar) {
   }

}
