/*
 * Negative-button listener of the volume dialog. It puts back the alarm volume that was saved in
 * restoreProfile when the dialog opened, drops that backup and stops the preview tone, while the
 * profile's ratios stay unchanged.
 */
package com.caldetro.myprofiles.lite;

import android.content.DialogInterface;
import android.media.AudioManager;

final class VolumeCancelListener implements DialogInterface.OnClickListener {
   final VolumeClickListener owner;
   
   
   VolumeCancelListener(final VolumeClickListener owner) {
      this.owner = owner;
   }

   public final void onClick(final DialogInterface dialog, final int which) {
      // ここで設定を元に戻す
      if (owner.owner.restoreProfile != null) {
         PerfSetting.audioManager.setStreamVolume(AudioManager.STREAM_ALARM, owner.owner.restoreProfile.alarmVolume, 0);
         // プロファイルを削除
         owner.owner.restoreProfile = null;
         // 音を止める
         RingtonePlayer.stop();
      }
   }
}
