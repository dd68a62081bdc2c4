/*
 * Builds and shows the sound-volume dialog for the current profile. It inflates the layout, stores
 * every slider, checkbox and label on the settings screen for the per-row listeners, and fills
 * them from the profile. It records the alarm stream level in restoreProfile, because every slider
 * previews on that stream. It attaches the volume and visibility listeners only after the initial
 * values are set. OK saves the profile, and OK, Cancel and back all reset the alarm stream from
 * restoreProfile and clear it.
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

		// The audio manager is fetched once and reused by all the slider listeners.
		if (PerfSetting.audioManager == null)
			PerfSetting.audioManager = (AudioManager) MyProfiles.appContext
					.getSystemService(Context.AUDIO_SERVICE);
		// One seventh of the alarm stream maximum is the factor the slider listeners multiply
		// progress by. For example, a maximum of 7 gives 1.0.
		PerfSetting.volumeScale = PerfSetting.audioManager
				.getStreamMaxVolume(AudioManager.STREAM_ALARM) / 7.0;
		// restoreProfile is recreated on each click, so the restore targets the level at this
		// opening.
		owner.restoreProfile = new ProfileSettings();
		owner.restoreProfile.alarmVolume = PerfSetting.audioManager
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

		// Each slider's range is the app's maximum for that stream. The OK listener divides by the
		// same maxima to turn positions back into percentages.
		owner.ringerSeekBar.setMax(MyProfiles.maxRingerVolume);
		owner.mediaSeekBar.setMax(MyProfiles.maxMediaVolume);
		owner.alarmSeekBar.setMax(MyProfiles.maxAlarmVolume);
		owner.notificationSeekBar.setMax(MyProfiles.maxNotificationVolume);
		owner.systemSeekBar.setMax(MyProfiles.maxSystemVolume);
		owner.voiceSeekBar.setMax(MyProfiles.maxVoiceVolume);

		owner.ringerSeekBar
				.setProgress(PerfSetting.currentProfile.getRingerVolume());
		owner.mediaSeekBar
				.setProgress(PerfSetting.currentProfile.getMediaVolume());
		owner.alarmSeekBar
				.setProgress(PerfSetting.currentProfile.getAlarmVolume());
		// A silent ringer opens with the notification and system bars at 0, matching what the
		// ringer listener does when the ringer reaches 0.
		if (PerfSetting.currentProfile.getRingerVolume() == 0) {
			owner.notificationSeekBar.setProgress(0);
			owner.systemSeekBar.setProgress(0);
		}
		else {
			owner.notificationSeekBar
					.setProgress(PerfSetting.currentProfile
							.getNotificationVolume());
			owner.systemSeekBar
					.setProgress(PerfSetting.currentProfile.getSystemVolume());
		}
		owner.voiceSeekBar
				.setProgress(PerfSetting.currentProfile.getVoiceVolume());

		// Seeding lastRingerProgress lets the ringer listener detect the first move away from 0
		// correctly.
		PerfSetting.lastRingerProgress = PerfSetting.currentProfile
				.getRingerVolume();

		// In merged mode the follow-ringer checkbox is hidden and the profile is forced to follow
		// the ringer, so the notification row starts hidden below.
		if (MyProfiles.ringtoneNotificationMerged) {
			owner.ringerText.setText(R.string.dlg_ringtone_notification);
			owner.followRingerCheckBox.setVisibility(View.GONE);
			PerfSetting.currentProfile.followRinger = true;
		}

		// Labels start from the stored ratio percentages rather than from the slider positions;
		// the listeners recompute them from progress after each move.
		if (MyProfiles.ringtoneNotificationMerged)
			owner.ringerText.setText(String
					.format("%s (%2d%%)",
							MyProfiles
									.getResourceString(R.string.dlg_ringtone_notification),
							PerfSetting.currentProfile.ringerVolumeRatio));
		else
			owner.ringerText.setText(String.format("%s (%2d%%)",
					MyProfiles.getResourceString(R.string.dlg_ringtone),
					PerfSetting.currentProfile.ringerVolumeRatio));

		owner.mediaText
				.setText(String.format("%s (%2d%%)",
						MyProfiles.getResourceString(R.string.dlg_media),
						PerfSetting.currentProfile.mediaVolumeRatio));
		owner.alarmText.setText(String.format("%s (%2d%%)",
				MyProfiles.getResourceString(R.string.dlg_alarm),
				PerfSetting.currentProfile.alarmVolumeRatio));
		owner.notificationText
				.setText(String.format("%s (%2d%%)",
						MyProfiles.getResourceString(R.string.dlg_notification),
						PerfSetting.currentProfile.notificationVolumeRatio));
		owner.systemText.setText(String.format("%s (%2d%%)",
				MyProfiles.getResourceString(R.string.dlg_system),
				PerfSetting.currentProfile.systemVolumeRatio));
		owner.voiceText.setText(String.format("%s (%2d%%)",
				MyProfiles.getResourceString(R.string.dlg_voice),
				PerfSetting.currentProfile.voiceVolumeRatio));

		// Volume listeners are attached after every setProgress above, so opening the dialog
		// changes no stream and plays no sound.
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

		// The follow-ringer checkbox works inversely: checked hides the notification row. Its
		// initial state is applied by hand here because its listener is attached afterwards.
		owner.followRingerCheckBox.setChecked(PerfSetting.currentProfile.followRinger);
		if (PerfSetting.currentProfile.followRinger) {
			owner.notificationText.setVisibility(View.GONE);
			owner.notificationSeekBar.setVisibility(View.GONE);
		}
		owner.followRingerCheckBox
				.setOnCheckedChangeListener(new NotificationVisibilityListener(
						this));

		// For the system, voice, media and alarm rows, a disabled flag hides that row at open. The
		// matching listener then toggles it on later changes.
		owner.systemCheckBox.setChecked(PerfSetting.currentProfile.systemVolumeEnabled);
		if (!PerfSetting.currentProfile.systemVolumeEnabled) {
			owner.systemText.setVisibility(View.GONE);
			owner.systemSeekBar.setVisibility(View.GONE);
		}
		owner.systemCheckBox
				.setOnCheckedChangeListener(new SystemVisibilityListener(this));

		owner.voiceCheckBox.setChecked(PerfSetting.currentProfile.voiceVolumeEnabled);
		if (!PerfSetting.currentProfile.voiceVolumeEnabled) {
			owner.voiceText.setVisibility(View.GONE);
			owner.voiceSeekBar.setVisibility(View.GONE);
		}
		owner.voiceCheckBox
				.setOnCheckedChangeListener(new VoiceVisibilityListener(this));

		owner.mediaCheckBox.setChecked(PerfSetting.currentProfile.mediaVolumeEnabled);
		if (!PerfSetting.currentProfile.mediaVolumeEnabled) {
			owner.mediaText.setVisibility(View.GONE);
			owner.mediaSeekBar.setVisibility(View.GONE);
		}
		owner.mediaCheckBox
				.setOnCheckedChangeListener(new MediaVisibilityListener(this));

		owner.alarmCheckBox.setChecked(PerfSetting.currentProfile.alarmVolumeEnabled);
		if (!PerfSetting.currentProfile.alarmVolumeEnabled) {
			owner.alarmText.setVisibility(View.GONE);
			owner.alarmSeekBar.setVisibility(View.GONE);
		}
		owner.alarmCheckBox
				.setOnCheckedChangeListener(new AlarmVisibilityListener(this));

		final AlertDialog.Builder builder = new AlertDialog.Builder(owner);
		builder.setTitle(R.string.title_sound_volume);
		builder.setView(layout);
		builder.setPositiveButton(android.R.string.ok,
				new SoundVolumeOkListener(this));
		builder.setNegativeButton(android.R.string.cancel,
				new SoundVolumeCancelListener(this));
		// The cancel listener covers back and outside touches, which press neither button.
		builder.setOnCancelListener(new SoundVolumeDismissListener(this));
		builder.show();

		return true;
	}
}
