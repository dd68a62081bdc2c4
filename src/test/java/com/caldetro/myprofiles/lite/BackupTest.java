/*
 * Drives the general settings screen through preference clicks and dialog buttons to check backup
 * export, backup import and the feedback mail. An exported database brings back a profile deleted
 * after the export. The import runs on a background executor held by the test, so it runs only
 * when told, and its result toast appears after the main looper idles. Failed exports and an empty
 * backup folder are reported by toast.
 */
package com.caldetro.myprofiles.lite;

import static com.caldetro.myprofiles.lite.GeneralSettingsTest.openSettings;
import static com.caldetro.myprofiles.lite.GeneralSettingsTest.setSdPath;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.net.Uri;
import android.os.Environment;

import java.io.File;

import org.junit.Test;
import org.robolectric.android.util.concurrent.PausedExecutorService;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.shadows.ShadowPausedAsyncTask;

/** Backup export and import, and the feedback e-mails, from the general settings. */
public class BackupTest extends AppTest
{
	@Test
	public void anExportedBackupBringsBackADeletedProfile() throws Exception
	{
		PerfGeneral settings = openSettings(launch());
		String card = Environment.getExternalStorageDirectory().getPath();
		setSdPath(settings, card + "/");
		// The path is entered with a trailing slash and stored without it.
		assertEquals(card, MyProfiles.sdPath);

		clickPref(settings, "export_perf");
		// The name prefilled in the export dialog becomes the backup's file name, with .db added,
		// in the card's app folder.
		String name = settings.exportTextView.getText().toString();
		press(DialogInterface.BUTTON_POSITIVE);
		File backup = new File(card + "/DevStudio/MyProfiles/" + name + ".db");
		assertTrue(toastText().endsWith(backup.getPath()));
		assertTrue(backup.length() > 0);

		// the user deletes the second profile on the Profiles tab
		MainView.listView.getOnItemLongClickListener().onItemLongClick(MainView.listView, null, 1, 1);
		// Item 1 of the row's long-press menu is delete, confirmed with the positive button; the 6
		// profiles drop to 5.
		shadowOf(ShadowAlertDialog.getLatestAlertDialog()).clickOnItem(1);
		press(DialogInterface.BUTTON_POSITIVE);
		assertEquals(5, MyProfiles.profileList.size());

		// the import runs as a background task; the host runs it when told to
		PausedExecutorService background = new PausedExecutorService();
		// AsyncTask work goes to this paused executor and runs only at runAll.
		ShadowPausedAsyncTask.overrideExecutor(background);
		clickPref(settings, "import_perf");
		press(DialogInterface.BUTTON_POSITIVE);
		AlertDialog choice = ShadowAlertDialog.getLatestAlertDialog();
		// The chooser lists the backup just exported first.
		assertEquals(name, choice.getListView().getItemAtPosition(0));
		press(DialogInterface.BUTTON_POSITIVE);
		background.runAll();
		// Idling the main looper delivers the task's finish on the UI thread, which shows the
		// success toast and refreshes the list.
		ShadowLooper.idleMainLooper();
		assertEquals(MyProfiles.getResourceString(R.string.menu_import) + " " + MyProfiles.getResourceString(R.string.toast_successfully), toastText());
		assertEquals(6, MyProfiles.profileList.size());
		// The deleted second profile is back at index 1.
		assertEquals(MyProfiles.getResourceString(R.string.profile_def02), MyProfiles.getProfileAt(1).profileName);
		assertEquals(6, MainView.listView.getAdapter().getCount());
	}

	@Test
	public void aFailedExportIsReported()
	{
		PerfGeneral settings = openSettings(launch());
		clickPref(settings, "export_perf");
		// A relative folder that does not exist makes the export fail; the database must still be
		// open afterwards.
		settings.exportTextView.setText("no/such/folder");
		press(DialogInterface.BUTTON_POSITIVE);
		assertEquals(MyProfiles.getResourceString(R.string.menu_export) + " " + MyProfiles.getResourceString(R.string.toast_failed), toastText());
		assertNotNull(MyProfiles.database);
	}

	@Test
	public void importingWithNoBackupReportsIt()
	{
		PerfGeneral settings = openSettings(launch());
		setSdPath(settings, Environment.getExternalStorageDirectory().getPath());
		clickPref(settings, "import_perf");
		press(DialogInterface.BUTTON_POSITIVE);
		// With no backup in the folder, the import dialog's OK only shows the empty toast.
		assertEquals(MyProfiles.getResourceString(R.string.toast_empty), toastText());
	}

	@Test
	public void feedbackMailsADebugReportOrAPlainMessage()
	{
		PerfGeneral settings = openSettings(launch());
		setSdPath(settings, Environment.getExternalStorageDirectory().getPath());
		clickPref(settings, "feedback_perf");
		// Positive sends a report with a copy of the settings attached, through a chooser;
		// negative opens a plain mail with the same subject.
		press(DialogInterface.BUTTON_POSITIVE);
		Intent chooser = shadowOf(settings).getNextStartedActivity();
		assertEquals(Intent.ACTION_CHOOSER, chooser.getAction());
		Intent report = chooser.getParcelableExtra(Intent.EXTRA_INTENT);
		assertEquals("support@devstudio.example", report.getStringArrayExtra(Intent.EXTRA_EMAIL)[0]);
		// a copy of the settings; the test machine has no logcat, so no log goes with it
		assertEquals(Intent.ACTION_SEND, report.getAction());
		assertTrue(new File(((Uri) report.getParcelableExtra(Intent.EXTRA_STREAM)).getPath()).length() > 0);

		clickPref(settings, "feedback_perf");
		press(DialogInterface.BUTTON_NEGATIVE);
		Intent mail = shadowOf(settings).getNextStartedActivity();
		assertEquals(Intent.ACTION_SENDTO, mail.getAction());
		assertEquals("mailto:support@devstudio.example", mail.getDataString());
		assertEquals(report.getStringExtra(Intent.EXTRA_SUBJECT), mail.getStringExtra(Intent.EXTRA_SUBJECT));
	}
}
