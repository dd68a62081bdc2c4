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

/**
 * Builds and shows the sound-volume dialog, binding every seek bar, check box and label to fields
 * of the owning PerfSetting so the nested listeners can reach them.
 */
final class SoundVolumeClickListener
		implements Preference.OnPreferenceClickListener {

	final PerfSetting owner;

	SoundVolumeClickListener(final PerfSetting owner) {
		this.owner = owner;
	}

	@SuppressWarnings("boxing")
	@Override
	public final boolean onPreferenceClick(final Preference preference) {

		final LayoutInflater factory = (LayoutInflater) owner
				.getApplicationContext().getSystemService(
						Context.LAYOUT_INFLATER_SERVICE);
		final View layout = factory.inflate(R.layout.dlg_volume,
				(ViewGroup) owner.findViewById(R.id.RelativeLayout01));
		layout.setScrollBarStyle(1);

		// The audio manager is cached in a static and created once, on first use.
		if (PerfSetting.audioManager == null)
			PerfSetting.audioManager = (AudioManager) MyProfiles.context
					.getSystemService(Context.AUDIO_SERVICE);
		// Previews play on the alarm stream, so one slider step is max alarm volume divided by 7.
		// For example, a maximum of 7 gives a step of 1.0, and a maximum of 15 gives about 2.14.
		PerfSetting.volumeStep = PerfSetting.audioManager
				.getStreamMaxVolume(AudioManager.STREAM_ALARM) / 7.0;
		// Stores the current alarm volume so that OK, Cancel or dismiss can put it back after
		// previews have changed it.
		owner.volumeBackup = new ProfileSettings();
		owner.volumeBackup.alarmVolume = PerfSetting.audioManager
				.getStreamVolume(AudioManager.STREAM_ALARM);

		owner.ringerSeekBar = (SeekBar) layout.findViewById(R.id.SeekBar01);
		owner.mediaSeekBar = (SeekBar) layout.findViewById(R.id.SeekBar02);
		owner.alarmSeekBar = (SeekBar) layout.findViewById(R.id.SeekBar03);
		owner.notificationSeekBar = (SeekBar) layout.findViewById(R.id.SeekBar04);
		owner.systemSeekBar = (SeekBar) layout.findViewById(R.id.SeekBar05);
		owner.voiceSeekBar = (SeekBar) layout.findViewById(R.id.SeekBar06);

		owner.followRingerCheckBox = (CheckBox) layout.findViewById(R.id.CheckBox01);
		owner.systemCheckBox = (CheckBox) layout.findViewById(R.id.CheckBox02);
		owner.voiceCheckBox = (CheckBox) layout.findViewById(R.id.CheckBox03);
		owner.mediaCheckBox = (CheckBox) layout.findViewById(R.id.CheckBox04);
		owner.alarmCheckBox = (CheckBox) layout.findViewById(R.id.CheckBox05);

		owner.ringerText = (TextView) layout.findViewById(R.id.TextView01);
		owner.mediaText = (TextView) layout.findViewById(R.id.TextView02);
		owner.alarmText = (TextView) layout.findViewById(R.id.TextView03);
		owner.notificationText = (TextView) layout.findViewById(R.id.TextView04);
		owner.systemText = (TextView) layout.findViewById(R.id.TextView05);
		owner.voiceText = (TextView) layout.findViewById(R.id.TextView06);

		owner.ringerSeekBar.setMax(MyProfiles.maxRingerVolume);
		owner.mediaSeekBar.setMax(MyProfiles.maxMediaVolume);
		owner.alarmSeekBar.setMax(MyProfiles.maxAlarmVolume);
		owner.notificationSeekBar.setMax(MyProfiles.maxNotificationVolume);
		owner.systemSeekBar.setMax(MyProfiles.maxSystemVolume);
		owner.voiceSeekBar.setMax(MyProfiles.maxVoiceVolume);

		owner.ringerSeekBar
				.setProgress(PerfSetting.profile.getRingerVolume());
		owner.mediaSeekBar
				.setProgress(PerfSetting.profile.getMediaVolume());
		owner.alarmSeekBar
				.setProgress(PerfSetting.profile.getAlarmVolume());
		// With the ringer at zero, the notification and system bars show 0 whatever the profile
		// holds. MasterVolumeListener uses the same rule.
		if (PerfSetting.profile.getRingerVolume() == 0) {
			owner.notificationSeekBar.setProgress(0);
			owner.systemSeekBar.setProgress(0);
		}
		else {
			owner.notificationSeekBar
					.setProgress(PerfSetting.profile
							.getNotificationVolume());
			owner.systemSeekBar
					.setProgress(PerfSetting.profile.getSystemVolume());
		}
		owner.voiceSeekBar
				.setProgress(PerfSetting.profile.getVoiceVolume());

		// Seeds the last ringer position so MasterVolumeListener can detect a move up from zero.
		PerfSetting.ringerProgress = PerfSetting.profile
				.getRingerVolume();

		// When ringer and notification are linked, the follow-ringer box is hidden and following
		// is forced on, so the notification bar below is hidden too.
		if (MyProfiles.ringerNotificationLinked) {
			owner.ringerText.setText(R.string.dlg_ringtone_notification);
			owner.followRingerCheckBox.setVisibility(View.GONE);
			PerfSetting.profile.followRinger = true;
		}

		// The label shows the stored ratio rather than a value worked out from the bar, so it may
		// differ slightly from the bar position.
		if (MyProfiles.ringerNotificationLinked)
			owner.ringerText.setText(String
					.format("%s (%2d%%)",
							MyProfiles
									.getResString(R.string.dlg_ringtone_notification),
							PerfSetting.profile.ringerVolumeRatio));
		else
			owner.ringerText.setText(String.format("%s (%2d%%)",
					MyProfiles.getResString(R.string.dlg_ringtone),
					PerfSetting.profile.ringerVolumeRatio));

		owner.mediaText
				.setText(String.format("%s (%2d%%)",
						MyProfiles.getResString(R.string.dlg_media),
						PerfSetting.profile.mediaVolumeRatio));
		owner.alarmText.setText(String.format("%s (%2d%%)",
				MyProfiles.getResString(R.string.dlg_alarm),
				PerfSetting.profile.alarmVolumeRatio));
		owner.notificationText
				.setText(String.format("%s (%2d%%)",
						MyProfiles.getResString(R.string.dlg_notification),
						PerfSetting.profile.notificationVolumeRatio));
		owner.systemText.setText(String.format("%s (%2d%%)",
				MyProfiles.getResString(R.string.dlg_system),
				PerfSetting.profile.systemVolumeRatio));
		owner.voiceText.setText(String.format("%s (%2d%%)",
				MyProfiles.getResString(R.string.dlg_voice),
				PerfSetting.profile.voiceVolumeRatio));

		// Listeners are attached after the initial setProgress calls, so filling the bars does not
		// trigger previews or volume changes.
		owner.ringerSeekBar
				.setOnSeekBarChangeListener(new MasterVolumeListener(this));

		owner.mediaSeekBar.setOnSeekBarChangeListener(new MediaVolumeListener(
				this));

		owner.alarmSeekBar.setOnSeekBarChangeListener(new AlarmVolumeListener(this));

		owner.notificationSeekBar
				.setOnSeekBarChangeListener(new NotificationVolumeListener(
						this));

		owner.systemSeekBar
				.setOnSeekBarChangeListener(new SystemVolumeListener(this));

		owner.voiceSeekBar.setOnSeekBarChangeListener(new VoiceVolumeListener(this));

		owner.followRingerCheckBox.setChecked(PerfSetting.profile.followRinger);
		// A checked follow-ringer box hides the notification bar, because notification then
		// follows the ringer.
		if (PerfSetting.profile.followRinger) {
			owner.notificationText.setVisibility(View.GONE);
			owner.notificationSeekBar.setVisibility(View.GONE);
		}
		owner.followRingerCheckBox
				.setOnCheckedChangeListener(new NotificationVisibilityListener(
						this));

		owner.systemCheckBox.setChecked(PerfSetting.profile.systemVolumeEnabled);
		if (!PerfSetting.profile.systemVolumeEnabled) {
			owner.systemText.setVisibility(View.GONE);
			owner.systemSeekBar.setVisibility(View.GONE);
		}
		owner.systemCheckBox
				.setOnCheckedChangeListener(new SystemVisibilityListener(this));

		owner.voiceCheckBox.setChecked(PerfSetting.profile.voiceVolumeEnabled);
		if (!PerfSetting.profile.voiceVolumeEnabled) {
			owner.voiceText.setVisibility(View.GONE);
			owner.voiceSeekBar.setVisibility(View.GONE);
		}
		owner.voiceCheckBox
				.setOnCheckedChangeListener(new VoiceVisibilityListener(this));

		owner.mediaCheckBox.setChecked(PerfSetting.profile.mediaVolumeEnabled);
		if (!PerfSetting.profile.mediaVolumeEnabled) {
			owner.mediaText.setVisibility(View.GONE);
			owner.mediaSeekBar.setVisibility(View.GONE);
		}
		owner.mediaCheckBox
				.setOnCheckedChangeListener(new MediaVisibilityListener(this));

		owner.alarmCheckBox.setChecked(PerfSetting.profile.alarmVolumeEnabled);
		if (!PerfSetting.profile.alarmVolumeEnabled) {
			owner.alarmText.setVisibility(View.GONE);
			owner.alarmSeekBar.setVisibility(View.GONE);
		}
		owner.alarmCheckBox
				.setOnCheckedChangeListener(new AlarmVisibilityListener(this));

		// OK saves the profile and restores the alarm volume. Cancel and the back key only restore
		// it.
		final AlertDialog.Builder builder = new AlertDialog.Builder(owner);
		builder.setTitle(R.string.title_sound_volume);
		builder.setView(layout);
		builder.setPositiveButton(android.R.string.ok,
				new SoundVolumeOkListener(this));
		builder.setNegativeButton(android.R.string.cancel,
				new SoundVolumeCancelListener(this));
		builder.setOnCancelListener(new SoundVolumeDismissListener(this));
		builder.show();

		return true;
	}
}
