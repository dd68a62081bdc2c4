/*
 * Exercises the profile editor's pickers for apps to launch, apps to close and contact groups,
 * along with the forced-close confirmation and the exception volume dialog. Each test opens
 * PerfSetting on one profile through ProfileEditorTest.edit and works its preferences and dialogs.
 * It then tears the editor down, starts a new process and reloads the profiles tab, so the final
 * assertions read what was stored. Pickers are filled off the main thread, so dialog settles
 * pending work before taking the latest dialog, and pick finds a row by its shown text. install
 * and the Groups provider supply the apps and groups the pickers list.
 */
package com.caldetro.myprofiles.lite;

import static com.caldetro.myprofiles.lite.ProfileEditorTest.activate;
import static com.caldetro.myprofiles.lite.ProfileEditorTest.edit;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.junit.Assert.fail;
import static org.robolectric.Shadows.shadowOf;

import android.app.ActivityManager;
import android.app.AlertDialog;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.pm.ActivityInfo;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageInfo;
import android.database.Cursor;
import android.database.MatrixCursor;
import android.media.AudioManager;
import android.media.MediaPlayer;
import android.net.Uri;
import android.provider.ContactsContract;

import java.util.Arrays;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.shadows.ShadowMediaPlayer;
import org.robolectric.util.ReflectionHelpers;

/** The profile editor's pickers: apps to launch and to close, and contact groups for exceptions. */
public class ProfilePickersTest extends AppTest
{
	/** The dialog a loader thread opens when it has finished. */
	private static AlertDialog dialog(String title)
	{
		// The loader posts its dialog to the main thread. Settling first makes the latest dialog
		// the picker rather than one shown earlier.
		settle();
		AlertDialog dialog = ShadowAlertDialog.getLatestAlertDialog();
		// String.valueOf turns a null title into "null", so a missing title fails the comparison
		// instead of throwing.
		assertEquals(title, String.valueOf(shadowOf(dialog).getTitle()));
		return dialog;
	}

	/** Taps the row showing this title in the picker. */
	private static void pick(AlertDialog dialog, String title)
	{
		// Each row is built fresh and its textView1 compared. The first match is clicked, so of
		// two rows with equal text only the first can be picked here. No match fails the test with
		// the title as message.
		for (int i = 0; i < dialog.getListView().getCount(); i++)
			if (ProfileEditorTest.text(dialog.getListView().getAdapter().getView(i, null, null), R.id.textView1).equals(title))
			{
				shadowOf(dialog).clickOnItem(i);
				return;
			}
		fail(title);
	}

	private static void install(String name, String label)
	{
		// Registers an app the picker can list: a package with a label, one activity named after
		// the package, and an intent filter on that activity.
		PackageInfo info = new PackageInfo();
		info.packageName = name;
		info.applicationInfo = new ApplicationInfo();
		info.applicationInfo.packageName = name;
		info.applicationInfo.nonLocalizedLabel = label;
		ActivityInfo main = new ActivityInfo();
		main.packageName = name;
		main.name = name + ".Main";
		main.applicationInfo = info.applicationInfo;
		shadowOf(app().getPackageManager()).installPackage(info);
		shadowOf(app().getPackageManager()).addOrUpdateActivity(main);
		// MAIN with the LAUNCHER category is what a query for launchable activities matches.
		IntentFilter launcher = new IntentFilter(Intent.ACTION_MAIN);
		launcher.addCategory(Intent.CATEGORY_LAUNCHER);
		shadowOf(app().getPackageManager()).addIntentFilterForActivity(new ComponentName(name, main.name), launcher);
	}

	@Test
	public void appsToLaunchAndToCloseArePickedAndApplied() throws Exception
	{
		install("com.example.radio", "Radio");
		install("com.example.maps", "Maps");
		// Maps is reported as a running process, with pid 77.
		ActivityManager.RunningAppProcessInfo maps = new ActivityManager.RunningAppProcessInfo("com.example.maps", 77, null);
		ActivityManager manager = (ActivityManager) app().getSystemService(Context.ACTIVITY_SERVICE);
		shadowOf(manager).setProcesses(Arrays.asList(maps));
		// Profile 3 is edited here and activated at the end of the test.
		ActivityController<PerfSetting> controller = edit(3);
		PerfSetting editor = controller.get();

		clickPref(editor, "applist_check_perf");
		clickPref(editor, "applist_choose_perf");
		// The picker title is a string resource with the list number appended: 1 for the launch
		// list here, 2 for the close list below.
		AlertDialog picker = dialog(app().getString(R.string.perf_application_list_enable_sub) + " 1");
		pick(picker, "Radio");
		press(AlertDialog.BUTTON_POSITIVE);
		assertEquals("Radio", editor.appListChoosePref.getSummary());

		clickPref(editor, "app2list_kill_check_perf");
		clickPref(editor, "app2list_kill_choose_perf");
		// Confirming with nothing ticked leaves an empty summary.
		dialog(app().getString(R.string.perf_application_list_kill_enable_sub) + " 2");
		press(AlertDialog.BUTTON_POSITIVE);
		assertEquals("", editor.app2ListKillChoosePref.getSummary());
		clickPref(editor, "app2list_kill_choose_perf");
		pick(dialog(app().getString(R.string.perf_application_list_kill_enable_sub) + " 2"), "Maps");
		press(AlertDialog.BUTTON_POSITIVE);
		assertEquals("Maps", editor.app2ListKillChoosePref.getSummary());
		controller.pause().stop().destroy();

		// In a new process, activating profile 3 starts Radio's activity and asks the
		// ActivityManager to kill Maps' background processes.
		newProcess();
		profilesTab();
		activate(3);
		Intent started = shadowOf(app()).getNextStartedActivity();
		assertEquals("com.example.radio", started.getComponent().getPackageName());
		assertEquals("com.example.maps", shadowOf(manager).getBackgroundPackage());
	}

	@Test
	public void forcedCloseIsKeptOnlyWhenConfirmed() throws Exception
	{
		// Each forced-close switch opens a confirmation. Positive keeps the tick and sets the
		// profile flag, while negative or cancel leaves both cleared.
		PerfSetting editor = edit(3).get();
		String title = app().getString(R.string.perf_application_list_kill_force);
		clickPref(editor, "applist_kill_force_check_perf");
		dialog(title);
		press(AlertDialog.BUTTON_POSITIVE);
		assertTrue(PerfSetting.applistKillForceCheck.isChecked());
		assertTrue(PerfSetting.currentProfile.appKillForce);
		// Confirming also sends a command broadcast, and only the latest one is checked.
		Intent command = shadowOf(app()).getBroadcastIntents().get(shadowOf(app()).getBroadcastIntents().size() - 1);
		assertEquals("a2", command.getStringExtra("strCmd"));

		// Unticking asks nothing and clears the flag at once.
		clickPref(editor, "applist_kill_force_check_perf");
		assertFalse(PerfSetting.currentProfile.appKillForce);

		clickPref(editor, "app2list_kill_force_check_perf");
		dialog(title);
		press(AlertDialog.BUTTON_NEGATIVE);
		assertFalse(PerfSetting.app2ListKillForceCheck.isChecked());
		assertFalse(PerfSetting.currentProfile.app2KillForce);

		clickPref(editor, "app2list_kill_force_check_perf");
		// Dialog.cancel delivers the cancel listener through a posted message, hence the idle
		// before checking.
		dialog(title).cancel();
		ShadowLooper.idleMainLooper();
		assertFalse(PerfSetting.app2ListKillForceCheck.isChecked());

		// Reloaded from storage, profile 3 has neither flag: the first was unticked and the second
		// was never confirmed.
		newProcess();
		profilesTab();
		assertFalse(MyProfiles.getProfileAt(3).appKillForce);
		assertFalse(MyProfiles.getProfileAt(3).app2KillForce);
	}

	/** The phone's contact groups: two named "Work", one "family", one with a '#' and one untitled. */
	public static class Groups extends SystemProvider
	{
		/**
		 * Returns the same five titles for any query. Each row has one value, so the caller must
		 * ask for exactly one column, since MatrixCursor rejects rows of another length.
		 */
		public Cursor query(Uri uri, String[] columns, String selection, String[] args, String order)
		{
			MatrixCursor cursor = new MatrixCursor(columns);
			for (String title : new String[] { "Work", "family", "Work", "#Friends", null })
				cursor.addRow(new Object[] { title });
			return cursor;
		}
	}

	@Test
	public void contactGroupExceptionsArePickedAndStored() throws Exception
	{
		// Registering under the contacts authority makes the picker's query reach Groups.
		Robolectric.setupContentProvider(Groups.class, ContactsContract.AUTHORITY);
		ActivityController<PerfSetting> controller = edit(1);
		PerfSetting editor = controller.get();
		clickPref(editor, "except_group_check_perf");
		clickPref(editor, "except_group_choose_perf");
		AlertDialog picker = dialog("Choose a group");
		// Five provider rows show as three: the repeated Work and the untitled group are not
		// listed, and #Friends is shown as Friends.
		assertEquals(3, picker.getListView().getCount());
		// Work is picked twice, so it toggles off and only family and Friends stay chosen.
		pick(picker, "Work");
		pick(picker, "Friends");
		pick(picker, "family");
		pick(picker, "Work");
		press(AlertDialog.BUTTON_POSITIVE);
		assertEquals("family, Friends", editor.exceptGroupChoosePref.getSummary());

		clickPref(editor, "except_group_choose_perf");
		pick(dialog("Choose a group"), "Work");
		// Ticks in a dialog closed with the negative button are dropped, so on reopening Work
		// shows unpicked.
		press(AlertDialog.BUTTON_NEGATIVE);
		clickPref(editor, "except_group_choose_perf");
		picker = dialog("Choose a group");
		assertNull("a cancelled pick shows unpicked", editor.groupList.get(0).icon);
		// Picking family again toggles it off, leaving Friends.
		pick(picker, "family");
		press(AlertDialog.BUTTON_POSITIVE);
		assertEquals("Friends", editor.exceptGroupChoosePref.getSummary());
		controller.pause().stop().destroy();

		newProcess();
		profilesTab();
		assertTrue(MyProfiles.getProfileAt(1).exceptionGroup);
		assertEquals("#Friends#", MyProfiles.getProfileAt(1).exGroups);
	}

	@Test
	public void exceptionVolumesAreSavedAndACancelledDialogRestoresTheAlarm() throws Exception
	{
		AudioManager audio = (AudioManager) app().getSystemService(Context.AUDIO_SERVICE);
		// The alarm stream starts at 4. Moving the ring bar sets it to the bar value while the
		// dialog is open, and closing restores it.
		audio.setStreamVolume(AudioManager.STREAM_ALARM, 4, 0);
		ActivityController<PerfSetting> controller = edit(1);
		PerfSetting editor = controller.get();
		clickPref(editor, "except_group_volume_perf");
		editor.seekBarRing.setProgress(2);
		// Keeps the player from the first preview so the next check can see it released.
		MediaPlayer preview = ReflectionHelpers.getStaticField(RingtonePlayer.class, "player");
		assertEquals(2, audio.getStreamVolume(AudioManager.STREAM_ALARM));
		ShadowDialog.getLatestDialog().cancel();
		ShadowLooper.idleMainLooper();
		assertEquals(4, audio.getStreamVolume(AudioManager.STREAM_ALARM));
		assertEquals(71, PerfSetting.currentProfile.exRingerVolumeRatio);

		clickPref(editor, "except_group_volume_perf");
		editor.seekBarNotify.setProgress(6);
		assertEquals("the earlier preview's player is released", ShadowMediaPlayer.State.END, shadowOf(preview).getState());
		// The negative button also puts the alarm stream back to 4.
		press(AlertDialog.BUTTON_NEGATIVE);
		assertEquals(4, audio.getStreamVolume(AudioManager.STREAM_ALARM));

		clickPref(editor, "except_group_volume_perf");
		editor.seekBarRing.setProgress(6);
		editor.seekBarNotify.setProgress(1);
		editor.vibrateCheckBox.setChecked(false);
		// The positive button stores the bar positions as the percentages the summary shows, and
		// still restores the alarm stream.
		press(AlertDialog.BUTTON_POSITIVE);
		assertEquals(4, audio.getStreamVolume(AudioManager.STREAM_ALARM));
		assertEquals("Ringer:85%, SMS:14%, Vibrate:off", editor.exceptGroupVolumePref.getSummary());
		controller.pause().stop().destroy();

		// Reloaded in a new process, profile 1 keeps the saved ratios and vibrate off.
		newProcess();
		profilesTab();
		assertEquals(85, MyProfiles.getProfileAt(1).exRingerVolumeRatio);
		assertEquals(14, MyProfiles.getProfileAt(1).exSmsVolumeRatio);
		assertFalse(MyProfiles.getProfileAt(1).extVibrate);
	}
}
