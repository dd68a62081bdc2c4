/*
 * Negative... no: OK button of the volume dialog. It turns each slider's position into a
 * percentage of its maximum, stores both ratios and the vibrate flag on the current profile and
 * saves them under profile-id keys. It then updates the preference summary and restores the alarm
 * volume that the previews changed.
 */
package com.caldetro.myprofiles.lite;

import android.content.DialogInterface;
import android.media.AudioManager;

final class VolumeOkListener implements DialogInterface.OnClickListener {
   final VolumeClickListener owner;
   
   
   VolumeOkListener(final VolumeClickListener owner) {
      this.owner = owner;
   }

   public final void onClick(final DialogInterface dialog, final int which) {
      // それぞれの値を保存
      PerfSetting.currentProfile.exRingerVolumeRatio = owner.owner.seekBarRing.getProgress() * 100 / MyProfiles.maxRingerVolume;
      MyProfiles.saveSetting(PerfSetting.currentProfile.profileId + "iExRingerVolRatio", PerfSetting.currentProfile.exRingerVolumeRatio);
      // The notification ratio is saved even when its slider is hidden, using whatever progress
      // the slider was given when the dialog opened.
      PerfSetting.currentProfile.exSmsVolumeRatio = owner.owner.seekBarNotify.getProgress() * 100 / MyProfiles.maxNotificationVolume;
      MyProfiles.saveSetting(PerfSetting.currentProfile.profileId + "iExSmsVolRatio", PerfSetting.currentProfile.exSmsVolumeRatio);
      PerfSetting.currentProfile.extVibrate = owner.owner.vibrateCheckBox.isChecked();
      MyProfiles.saveSetting(PerfSetting.currentProfile.profileId + "bExtVibrate", PerfSetting.currentProfile.extVibrate);
      String summary;
      // In merged mode the summary lists one combined ratio and vibrate; otherwise it lists the
      // ringer ratio, the SMS ratio and vibrate, for example ":40%, …:25%, …:on".
      if (MyProfiles.ringtoneNotificationMerged)
         summary = MyProfiles.getResourceString(R.string.dlg_ringtone_notification) + ":" + PerfSetting.currentProfile.exRingerVolumeRatio + "%, " + MyProfiles.getResourceString(R.string.att_vibrate) + ":" + (PerfSetting.currentProfile.extVibrate ? "on" : "off");
      else
         summary = MyProfiles.getResourceString(R.string.att_ringer) + ":" + PerfSetting.currentProfile.exRingerVolumeRatio + "%, " + MyProfiles.getResourceString(R.string.dlg_sms) + ":" + PerfSetting.currentProfile.exSmsVolumeRatio + "%, " + MyProfiles.getResourceString(R.string.att_vibrate) + ":" + (PerfSetting.currentProfile.extVibrate ? "on" : "off");
      owner.owner.exceptGroupVolumePref.setSummary(summary);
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
