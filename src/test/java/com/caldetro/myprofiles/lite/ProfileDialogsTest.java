/*
 * Exercises the volume, brightness and ringtone dialogs of the PerfSetting editor, which edit()
 * opens. The tests check what the dialogs show and preview live, and what activate() later writes
 * to the AudioManager streams and system settings. Volume previews play on the alarm stream, so
 * the tests set that stream first and expect it back after OK, Cancel, a dialog cancel or the
 * editor pausing. playable() registers a tone with Robolectric's media player shadow so that
 * previews and picked ringtones can be played.
 */
package com.caldetro.myprofiles.lite;

import static com.caldetro.myprofiles.lite.ProfileEditorTest.activate;
import static com.caldetro.myprofiles.lite.ProfileEditorTest.edit;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.ContentResolver;
import android.content.Context;
import android.content.Intent;
import android.media.AudioManager;
import android.media.MediaPlayer;
import android.media.RingtoneManager;
import android.net.Uri;
import android.os.Looper;
import android.provider.Settings;
import android.view.View;

import java.time.Duration;
import java.util.ArrayList;
import java.util.List;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.shadows.ShadowMediaPlayer;
import org.robolectric.shadows.util.DataSource;

/** The profile editor's sound volumes, brightness and ringtone dialogs. */
public class ProfileDialogsTest extends AppTest
{
	private static AudioManager audio()
	{
		return (AudioManager) app().getSystemService(Context.AUDIO_SERVICE);
	}

	/** Lets the sound be played: the system knows the tone behind this Uri. */
	private static void playable(Uri uri)
	{
		// Robolectric's ShadowMediaPlayer does not accept a data source it has no MediaInfo for,
		// so a preview of an unregistered Uri would not play.
		ShadowMediaPlayer.addMediaInfo(DataSource.toDataSource(app(), uri), new ShadowMediaPlayer.MediaInfo());
	}

	@Test
	public void soundVolumesAreSavedAndApplied() throws Exception
	{
		audio().setStreamVolume(AudioManager.STREAM_ALARM, 4, 0);
		ActivityController<PerfSetting> controller = edit(2);
		PerfSetting editor = controller.get();
		clickPref(editor, "volume_perf");
		// A profile volume of 100 % shows as 7 on the bar. The notification bar stays hidden while
		// it follows the ringer.
		assertEquals(7, editor.ringerSeekBar.getProgress());
		assertEquals(View.GONE, editor.notificationSeekBar.getVisibility());
		editor.ringerSeekBar.setProgress(3);
		// Moving the ringer bar previews on the alarm stream, so progress 3 sets that stream to 3.
		assertEquals(3, audio().getStreamVolume(AudioManager.STREAM_ALARM));
		// The percentage is the progress over the full 7, with integer division: 3 * 100 / 7 = 42.
		assertEquals("Ringtone (42%)", editor.ringerText.getText().toString());
		editor.followRingerCheckBox.setChecked(false);
		assertEquals(View.VISIBLE, editor.notificationSeekBar.getVisibility());
		editor.notificationSeekBar.setProgress(2);
		editor.mediaSeekBar.setProgress(6);
		editor.alarmCheckBox.setChecked(true);
		editor.alarmSeekBar.setProgress(5);
		editor.voiceCheckBox.setChecked(true);
		editor.voiceSeekBar.setProgress(4);
		editor.systemCheckBox.setChecked(true);
		editor.systemSeekBar.setProgress(6);
		// OK saves the ratios and puts the alarm stream back to the 4 it had before the dialog
		// opened.
		press(AlertDialog.BUTTON_POSITIVE);
		assertEquals(4, audio().getStreamVolume(AudioManager.STREAM_ALARM));
		controller.pause().stop().destroy();

		activate(2);
		assertEquals(3, audio().getStreamVolume(AudioManager.STREAM_RING));
		assertEquals(2, audio().getStreamVolume(AudioManager.STREAM_NOTIFICATION));
		assertEquals(6, audio().getStreamVolume(AudioManager.STREAM_MUSIC));
		assertEquals(5, audio().getStreamVolume(AudioManager.STREAM_ALARM));
		assertEquals(4, audio().getStreamVolume(AudioManager.STREAM_VOICE_CALL));
		assertEquals(6, audio().getStreamVolume(AudioManager.STREAM_SYSTEM));
		// The notification bar was unlinked from the ringer, so activating the profile writes 0 to
		// notifications_use_ring_volume.
		assertEquals(0, Settings.System.getInt(app().getContentResolver(), "notifications_use_ring_volume", -1));
	}

	@Test
	public void cancelledVolumeDialogRestoresTheAlarmVolumeAndStopsThePreview() throws Exception
	{
		List<MediaPlayer> players = new ArrayList<MediaPlayer>();
		// Each MediaPlayer the code creates is collected, so the last one is the preview started
		// by the latest bar move.
		ShadowMediaPlayer.setCreateListener((player, shadow) -> players.add(player));
		playable(RingtoneManager.getDefaultUri(RingtoneManager.TYPE_RINGTONE));
		audio().setStreamVolume(AudioManager.STREAM_ALARM, 4, 0);
		ActivityController<PerfSetting> controller = edit(2);
		PerfSetting editor = controller.get();

		clickPref(editor, "volume_perf");
		editor.ringerSeekBar.setProgress(3);
		assertTrue(players.get(players.size() - 1).isPlaying());
		press(AlertDialog.BUTTON_NEGATIVE);
		assertEquals(4, audio().getStreamVolume(AudioManager.STREAM_ALARM));
		assertFalse(players.get(players.size() - 1).isPlaying());

		clickPref(editor, "volume_perf");
		editor.mediaSeekBar.setProgress(2);
		// Cancelling the dialog itself, without a button, must restore the alarm level too. Idling
		// lets the queued cancel handling run.
		ShadowDialog.getLatestDialog().cancel();
		ShadowLooper.idleMainLooper();
		assertEquals(4, audio().getStreamVolume(AudioManager.STREAM_ALARM));

		clickPref(editor, "volume_perf");
		editor.alarmSeekBar.setProgress(1);
		// Pausing the editor with the dialog open also restores the alarm level. None of the three
		// moves was saved, so the ratios stay at 100.
		controller.pause();
		assertEquals(4, audio().getStreamVolume(AudioManager.STREAM_ALARM));
		assertEquals(100, PerfSetting.currentProfile.ringerVolumeRatio);
		assertEquals(100, PerfSetting.currentProfile.mediaVolumeRatio);
	}

	@Test
	public void notificationLinkedToTheRingerFollowsIt() throws Exception
	{
		PerfSetting editor = edit(2).get();
		clickPref(editor, "volume_perf");
		editor.followRingerCheckBox.setChecked(false);
		press(AlertDialog.BUTTON_POSITIVE);
		// what the app's probe finds on a phone whose notification volume moves with the ringer
		MyProfiles.ringtoneNotificationMerged = true;
		clickPref(editor, "volume_perf");
		assertEquals(View.GONE, editor.followRingerCheckBox.getVisibility());
		assertEquals(View.GONE, editor.notificationSeekBar.getVisibility());
		assertEquals("Ringtone and notification (100%)", editor.ringerText.getText().toString());
		editor.ringerSeekBar.setProgress(2);
		// 2 * 100 / 7 = 28, the same integer division as for the ringer alone.
		assertEquals("Ringtone and notification (28%)", editor.ringerText.getText().toString());
		press(AlertDialog.BUTTON_POSITIVE);
		assertTrue(PerfSetting.currentProfile.followRinger);
		activate(2);
		assertEquals(1, Settings.System.getInt(app().getContentResolver(), "notifications_use_ring_volume", -1));
		assertEquals(2, audio().getStreamVolume(AudioManager.STREAM_RING));
	}

	@Test
	public void ringerAtZeroHoldsNotificationAndSystemVolumes() throws Exception
	{
		PerfSetting editor = edit(2).get();
		clickPref(editor, "volume_perf");
		editor.systemCheckBox.setChecked(true);
		editor.followRingerCheckBox.setChecked(false);
		editor.notificationSeekBar.setProgress(5);
		// Setting the ringer to 0 pulls the notification and system bars to 0 and disables the
		// notification bar. Yet OK keeps their saved ratios at 100, so the zero only holds them
		// and is not a new value.
		editor.ringerSeekBar.setProgress(0);
		assertEquals(0, editor.notificationSeekBar.getProgress());
		assertEquals(0, editor.systemSeekBar.getProgress());
		assertFalse(editor.notificationSeekBar.isEnabled());
		press(AlertDialog.BUTTON_POSITIVE);
		assertEquals(0, PerfSetting.currentProfile.ringerVolumeRatio);
		assertEquals(100, PerfSetting.currentProfile.notificationVolumeRatio);
		assertEquals(100, PerfSetting.currentProfile.systemVolumeRatio);

		clickPref(editor, "volume_perf");
		assertEquals(0, editor.notificationSeekBar.getProgress());
		editor.ringerSeekBar.setProgress(4);
		// Raising the ringer from 0 gives back the held 100 %, which is 7 on both bars, and
		// enables the system bar again.
		assertEquals(7, editor.notificationSeekBar.getProgress());
		assertEquals(7, editor.systemSeekBar.getProgress());
		assertTrue(editor.systemSeekBar.isEnabled());
	}

	private static int brightness(String name)
	{
		return Settings.System.getInt(app().getContentResolver(), name, -1);
	}

	@Test
	public void brightnessIsPreviewedSavedAndApplied() throws Exception
	{
		ContentResolver resolver = app().getContentResolver();
		Settings.System.putInt(resolver, Settings.System.SCREEN_BRIGHTNESS_MODE, 0);
		Settings.System.putInt(resolver, Settings.System.SCREEN_BRIGHTNESS, 128);
		ActivityController<PerfSetting> controller = edit(2);
		PerfSetting editor = controller.get();
		clickPref(editor, "brightness_perf");
		// The profile starts at 100 %, and opening the dialog previews it: the system brightness
		// becomes 252.
		assertEquals(100, editor.brightnessSeekBar.getProgress());
		assertEquals(252, brightness(Settings.System.SCREEN_BRIGHTNESS));
		editor.brightnessSeekBar.setProgress(40);
		// The preview reaches the system setting only after the main looper advances 100 ms. 40 %
		// of 255 is 102, and the window brightness becomes 0.4.
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100));
		assertEquals(102, brightness(Settings.System.SCREEN_BRIGHTNESS));
		assertEquals(0.4f, editor.getWindow().getAttributes().screenBrightness, 0.001f);
		press(AlertDialog.BUTTON_POSITIVE);
		assertEquals("40 %", editor.findPreference("brightness_perf").getSummary());
		// After OK, the system brightness returns near the 128 it had before, to 127, because the
		// dialog only previews. The 102 comes only when the profile is activated.
		assertEquals(127, brightness(Settings.System.SCREEN_BRIGHTNESS));
		controller.pause().stop().destroy();

		activate(2);
		assertEquals(102, brightness(Settings.System.SCREEN_BRIGHTNESS));
		assertEquals(0, brightness(Settings.System.SCREEN_BRIGHTNESS_MODE));
	}

	@Test
	public void cancelledBrightnessDialogRestoresTheOldBrightness() throws Exception
	{
		ContentResolver resolver = app().getContentResolver();
		Settings.System.putInt(resolver, Settings.System.SCREEN_BRIGHTNESS_MODE, 0);
		Settings.System.putInt(resolver, Settings.System.SCREEN_BRIGHTNESS, 153);
		ActivityController<PerfSetting> controller = edit(2);
		PerfSetting editor = controller.get();
		clickPref(editor, "brightness_perf");
		editor.brightnessSeekBar.setProgress(40);
		press(AlertDialog.BUTTON_NEGATIVE);
		// Cancel puts back the exact old value 153 and leaves the profile's brightness and its
		// summary at 100 %.
		assertEquals(153, brightness(Settings.System.SCREEN_BRIGHTNESS));
		assertEquals(100, PerfSetting.currentProfile.brightness);
		assertEquals("100 %", editor.findPreference("brightness_perf").getSummary());

		Settings.System.putInt(resolver, Settings.System.SCREEN_BRIGHTNESS_MODE, 1);
		clickPref(editor, "brightness_perf");
		// Opening the dialog forces manual mode for the preview. Cancelling the dialog restores
		// the automatic mode 1 that was set before.
		assertEquals(0, brightness(Settings.System.SCREEN_BRIGHTNESS_MODE));
		ShadowDialog.getLatestDialog().cancel();
		ShadowLooper.idleMainLooper();
		assertEquals(1, brightness(Settings.System.SCREEN_BRIGHTNESS_MODE));

		Settings.System.putInt(resolver, Settings.System.SCREEN_BRIGHTNESS_MODE, 0);
		clickPref(editor, "brightness_perf");
		editor.brightnessSeekBar.setProgress(10);
		// Pausing the editor with the dialog open restores 153 as well.
		controller.pause();
		assertEquals(153, brightness(Settings.System.SCREEN_BRIGHTNESS));
	}

	@Test
	public void autoBrightnessHidesTheBarAndIsSaved() throws Exception
	{
		Settings.System.putInt(app().getContentResolver(), Settings.System.SCREEN_BRIGHTNESS_MODE, 0);
		Settings.System.putInt(app().getContentResolver(), Settings.System.SCREEN_BRIGHTNESS, 128);
		PerfSetting editor = edit(2).get();
		clickPref(editor, "brightness_perf");
		editor.autoBrightnessCheckBox.setChecked(true);
		assertEquals(View.GONE, editor.brightnessSeekBar.getVisibility());
		// Ticking auto hides the bar and previews automatic mode at once. OK then saves
		// brightnessAuto and sets the system mode back to manual.
		assertEquals(1, brightness(Settings.System.SCREEN_BRIGHTNESS_MODE));
		press(AlertDialog.BUTTON_POSITIVE);
		assertTrue(PerfSetting.currentProfile.brightnessAuto);
		assertEquals(app().getString(R.string.perf_brightness_auto), editor.findPreference("brightness_perf").getSummary());
		assertEquals(0, brightness(Settings.System.SCREEN_BRIGHTNESS_MODE));
	}

	/** Taps a ringtone preference and answers the system's ringtone picker with tone number id. */
	private static void pickTone(PerfSetting editor, String key, int type, String id)
	{
		clickPref(editor, key);
		// The preference starts the picker for a result. It must ask for the right tone type
		// before the test answers with a media Uri ending in id.
		Intent picker = shadowOf(editor).getNextStartedActivityForResult().intent;
		assertEquals(RingtoneManager.ACTION_RINGTONE_PICKER, picker.getAction());
		assertEquals(type, picker.getIntExtra(RingtoneManager.EXTRA_RINGTONE_TYPE, -1));
		Uri tone = Uri.parse("content://media/internal/audio/media/" + id);
		playable(tone);
		shadowOf(editor).receiveResult(picker, Activity.RESULT_OK, new Intent().putExtra(RingtoneManager.EXTRA_RINGTONE_PICKED_URI, tone));
	}

	@Test
	public void ringtoneAndNotificationSoundAreChosenAndApplied() throws Exception
	{
		Robolectric.setupContentProvider(ProfileEditorTest.Media.class, "media");
		ActivityController<PerfSetting> controller = edit(0);
		PerfSetting editor = controller.get();
		clickPref(editor, "ring_check_perf");
		pickTone(editor, "ring_ringtone_perf", RingtoneManager.TYPE_RINGTONE, "12");
		// The summary is the title the Media provider gives for id 12.
		assertEquals("Tone 12", editor.findPreference("ring_ringtone_perf").getSummary());
		clickPref(editor, "notify_check_perf");
		pickTone(editor, "notify_ringtone_perf", RingtoneManager.TYPE_NOTIFICATION, "13");
		assertEquals("Tone 13", editor.findPreference("notify_ringtone_perf").getSummary());
		clickPref(editor, "ring_check_perf");
		// Unticking shows no change, and ticking again brings back Tone 12, so the picked tone is
		// kept across the toggle.
		assertEquals(app().getString(R.string.perf_no_change), editor.findPreference("ring_ringtone_perf").getSummary());
		clickPref(editor, "ring_check_perf");
		assertEquals("Tone 12", editor.findPreference("ring_ringtone_perf").getSummary());
		controller.pause().stop().destroy();

		newProcess();
		MainView main = profilesTab();
		activate(0);
		assertEquals("content://media/internal/audio/media/12", Settings.System.getString(app().getContentResolver(), "ringtone"));
		assertEquals("content://media/internal/audio/media/13", Settings.System.getString(app().getContentResolver(), "notification_sound"));

		// the picker's "Silent" gives no tone
		editor = edit(main, 0).get();
		clickPref(editor, "ring_ringtone_perf");
		// A result with no picked Uri is the picker's Silent choice. The summary becomes
		// profile_def02, and activating the profile sets the ringtone setting to null.
		shadowOf(editor).receiveResult(shadowOf(editor).getNextStartedActivityForResult().intent, Activity.RESULT_OK, new Intent());
		assertEquals(app().getString(R.string.profile_def02), editor.findPreference("ring_ringtone_perf").getSummary());
		activate(0);
		assertEquals(null, Settings.System.getString(app().getContentResolver(), "ringtone"));
	}
}
