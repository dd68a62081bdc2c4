/*
 * Builds and shows the volume dialog. It inflates the layout, keeps its two labels, two sliders
 * and vibrate box on PerfSetting so the listeners can reach them, and fills them from the current
 * profile. Because the slider listeners change the alarm stream for previews, it first saves the
 * current alarm volume in restoreProfile. VolumeOkListener and VolumeCancelListener restore that
 * volume when the dialog closes through either button.
 */
package com.caldetro.myprofiles.lite;

import android.app.AlertDialog;
import android.content.Context;
import android.media.AudioManager;
import android.preference.Preference;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.CheckBox;
import android.widget.SeekBar;
import android.widget.TextView;

final class VolumeClickListener 
      implements Preference.OnPreferenceClickListener {
   final PerfSetting owner;
   
   
   VolumeClickListener(final PerfSetting owner) {
      this.owner = owner;
   }


   public final boolean onPreferenceClick(final Preference preference) {
      final LayoutInflater inflater = (LayoutInflater)owner.getApplicationContext().getSystemService(Context.LAYOUT_INFLATER_SERVICE);
      final View layout = inflater.inflate(R.layout.dlg_volume_exc,
                                     (ViewGroup) owner.findViewById(R.id.RelativeLayout01));
      layout.setScrollBarStyle(1);
      // 音量調整のためにオーディオマネージャを使えるように
      if (PerfSetting.audioManager == null)
         PerfSetting.audioManager = (AudioManager)MyProfiles.appContext.getSystemService(Context.AUDIO_SERVICE);
      
      // Floating-point division keeps the fraction: a stream max of 14 gives 2.0, and a max of 15
      // gives about 2.14, so slider step 3 maps to volume 6 after truncation.
      PerfSetting.volumeScale = PerfSetting.audioManager.getStreamMaxVolume(AudioManager.STREAM_ALARM) / 7.0D;
      
      // 音量のバックアップ
      owner.restoreProfile = new ProfileSettings();
      // Only the alarm volume is backed up, because that is the only stream the sliders change.
      owner.restoreProfile.alarmVolume = PerfSetting.audioManager.getStreamVolume(AudioManager.STREAM_ALARM);
      
      owner.ringVolumeLabel = (TextView)layout.findViewById(R.id.TextView01);
      owner.notifyVolumeLabel = (TextView)layout.findViewById(R.id.TextView02);
      owner.seekBarRing = (SeekBar)layout.findViewById(R.id.SeekBar01);
      owner.seekBarNotify = (SeekBar)layout.findViewById(R.id.SeekBar02);
      // 設定からメッセージ表示
      owner.ringVolumeLabel.setText(String.format("%s (%2d%%)", MyProfiles.getResourceString(R.string.dlg_ringtone), PerfSetting.currentProfile.exRingerVolumeRatio));
      // The labels first show the stored ratios, and %2d pads to two characters, so a ratio of 5
      // shows "( 5%)". After a slider moves, the seek listeners print a percentage computed from
      // its progress instead.
      owner.notifyVolumeLabel.setText(String.format("%s (%2d%%)", MyProfiles.getResourceString(R.string.dlg_notification), PerfSetting.currentProfile.exSmsVolumeRatio));
      // When ringtone and notification are merged, the ring label gets the combined name, and the
      // notification label and slider are hidden, leaving one visible slider.
      if (MyProfiles.ringtoneNotificationMerged) {
         owner.ringVolumeLabel.setText(String.format("%s (%2d%%)", MyProfiles.getResourceString(R.string.dlg_ringtone_notification), PerfSetting.currentProfile.exRingerVolumeRatio));
         owner.notifyVolumeLabel.setVisibility(View.GONE);
         owner.seekBarNotify.setVisibility(View.GONE);
      }
      
      // シークバーを最大値、初期値に設定
      owner.seekBarRing.setMax(MyProfiles.maxRingerVolume);
      owner.seekBarRing.setProgress(PerfSetting.currentProfile.getExRingerVolume());
      // The listeners are attached after setProgress, so setting the starting positions plays no
      // preview.
      owner.seekBarRing.setOnSeekBarChangeListener(new RingVolumeSeekListener(this));
      
      owner.seekBarNotify.setMax(MyProfiles.maxNotificationVolume);
      owner.seekBarNotify.setProgress(PerfSetting.currentProfile.getExSmsVolume());
      owner.seekBarNotify.setOnSeekBarChangeListener(new NotifyVolumeSeekListener(this));
      
      // バイブレーションチェック
      owner.vibrateCheckBox = (CheckBox)layout.findViewById(R.id.CheckBox01);
      owner.vibrateCheckBox.setChecked(PerfSetting.currentProfile.extVibrate);
      
      final AlertDialog.Builder builder = new AlertDialog.Builder(owner);
      builder.setTitle(R.string.perf_except_group_volume);
      builder.setView(layout);
      builder.setPositiveButton(android.R.string.ok, new VolumeOkListener(this));
      builder.setNegativeButton(android.R.string.cancel, new VolumeCancelListener(this));
      // Cancelling with the back key goes to CancelSoundListener; VolumeCancelListener only
      // receives the negative button.
      builder.setOnCancelListener(new CancelSoundListener(this));
      builder.show();
      
      return true;
   }
}
