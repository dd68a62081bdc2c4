/*
 * Opens the general settings the way a user does, from the Profiles tab's options menu. It changes
 * preferences through clicks and list choices, then checks the effects on MyProfiles' static
 * fields, the tabs, notifications, alarms and dialogs. Some tests start a new process and relaunch
 * to prove the values were stored. openSettings and setSdPath are static and package-visible so
 * other tests in the package reuse them.
 */
package com.caldetro.myprofiles.lite;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.app.NotificationManager;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.preference.EditTextPreference;
import android.widget.TabHost;
import android.widget.TextView;

import java.util.List;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowAlertDialog;

/** The general settings screen (PerfGeneral), reached from the Profiles tab's options menu. */
public class GeneralSettingsTest extends AppTest
{
	@Test
	public void changedSettingsAreStoredAndReadBackAfterARestart() throws Exception
	{
		TabView tabView = launch();
		PerfGeneral settings = openSettings(tabView);
		choose(settings, "theme_color_list_perf", "2");
		choose(settings, "notify_text_color_list_perf", "CCCCCC");
		// One click turns auto-start off, so it starts out on; one click turns 24-hour time on, so
		// it starts out off.
		clickPref(settings, "autostart_check_perf");
		clickPref(settings, "use_24hr_check_perf");
		// the tabs are drawn again in the new colour
		List<TabHost.TabSpec> specs = tabs(tabView);
		// Colour 2 gives the pink tab background, read from the last tab's indicator view.
		assertEquals(R.drawable.tab_bg_pink, shadowOf(shadowOf(specs.get(specs.size() - 1)).getIndicatorAsView().getBackground()).getCreatedFromResId());

		newProcess();
		settings = openSettings(launch());
		assertEquals(2, MyProfiles.theme);
		// The list value CCCCCC is read as hex, giving 0xcccccc.
		assertEquals(0xcccccc, MyProfiles.notificationTextColor);
		assertFalse(MyProfiles.autoStart);
		assertTrue(MyProfiles.use24Hour);
		// Summaries show the entry names, not the stored values.
		assertEquals("Pink", settings.themeColorPref.getSummary());
		assertEquals("Light gray", settings.notifyTextColorPref.getSummary());
	}

	@Test
	public void notificationModeOffTakesTheNotificationAway()
	{
		PerfGeneral settings = openSettings(launch());
		NotificationManager notifications = (NotificationManager) settings.getSystemService(Context.NOTIFICATION_SERVICE);
		// none removes the notification, takes the service out of the foreground and disables the
		// lock-screen option; both brings back one notification and the option.
		choose(settings, "show_notify_list_perf", "none");
		startServices();
		assertTrue(shadowOf(notifications).getAllNotifications().isEmpty());
		assertTrue(shadowOf((MyProfiles) MyProfiles.appContext).isForegroundStopped());
		assertFalse(settings.showNotifyLockscreenPref.isEnabled());

		choose(settings, "show_notify_list_perf", "both");
		assertEquals(1, shadowOf(notifications).getAllNotifications().size());
		assertTrue(settings.showNotifyLockscreenPref.isEnabled());
	}

	@Test
	public void locationEventsSwitchTheirTabsAndPolling()
	{
		TabView tabView = launch();
		PerfGeneral settings = openSettings(tabView);
		choose(settings, "polling_mode_list_perf", "5");
		// Polling every 5 minutes sets alarm 50006 to repeat every 300000 ms.
		assertEquals(5 * 60 * 1000, alarm(50006).getIntervalMs());

		// Checking location events swaps the last tab from cells to schedules and cancels the
		// polling alarm; unchecking restores both with the same interval.
		clickPref(settings, "location_check_perf");
		assertEquals(ScheduleView.class.getName(), lastTab(tabView));
		assertEquals(null, alarm(50006));

		clickPref(settings, "location_check_perf");
		assertEquals(CellView.class.getName(), lastTab(tabView));
		assertEquals(5 * 60 * 1000, alarm(50006).getIntervalMs());
	}

	@Test
	public void aMapToleranceUnder500MetresIsWarnedOf()
	{
		PerfGeneral settings = openSettings(launch());
		// 400 is kept as the string "400" and raises the warning dialog; 500 raises none and shows
		// as 500 m.
		choose(settings, "tolerance_map_positioning_list_perf", "400");
		assertEquals("400", MyProfiles.toleranceMapPositioning);
		assertEquals(MyProfiles.getResourceString(R.string.perf_tolerance_warning), messageOf(ShadowAlertDialog.getLatestAlertDialog()));

		// Cleared so the dialog found below cannot be the earlier warning.
		ShadowAlertDialog.reset();
		choose(settings, "tolerance_map_positioning_list_perf", "500");
		assertEquals("500 m", settings.mapTolerancePref.getSummary());
		assertFalse(ShadowAlertDialog.getLatestAlertDialog().isShowing());
	}

	@Test
	public void anSdPathThatCannotBeWrittenIsRefused()
	{
		PerfGeneral settings = openSettings(launch());
		String before = MyProfiles.sdPath;
		// A folder that cannot be written is refused with a toast, and sdPath keeps its old value.
		setSdPath(settings, "/no/such/folder/");
		assertEquals(MyProfiles.getResourceString(R.string.toast_sdpath_not_valid), toastText());
		assertEquals(before, MyProfiles.sdPath);
	}

	@Test
	public void aboutRateAndHelpEntries()
	{
		PerfGeneral settings = openSettings(launch());
		clickPref(settings, "about_perf");
		assertEquals(MyProfiles.getResourceString(R.string.des_about), shadowOf(ShadowAlertDialog.getLatestAlertDialog()).getMessage());

		clickPref(settings, "rate_us_perf");
		Intent rate = shadowOf(settings).getNextStartedActivity();
		assertEquals(Intent.ACTION_VIEW, rate.getAction());
		// The rate entry opens the store page for this package's id.
		assertEquals("market://details?id=" + settings.getPackageName(), rate.getDataString());

		clickPref(settings, "online_help_perf");
		Intent help = shadowOf(settings).getNextStartedActivity();
		assertEquals(Intent.ACTION_VIEW, help.getAction());
		assertTrue(help.getDataString().startsWith("http://"));
	}

	@Test
	public void priorityModeIsAppliedToAllRulesOnlyWhenConfirmed()
	{
		PerfGeneral settings = openSettings(launch());
		assertEquals(0, MyProfiles.scheduleList.get(0).mode);

		// Declining the confirmation leaves the box unchecked and the first rule's mode at 0;
		// accepting sets mode 2 and stores it under s0iMode.
		clickPref(settings, "apply_priority_mode_check_perf");
		press(DialogInterface.BUTTON_NEGATIVE);
		assertFalse(settings.applyPriorityPref.isChecked());
		assertEquals(0, MyProfiles.scheduleList.get(0).mode);

		clickPref(settings, "apply_priority_mode_check_perf");
		press(DialogInterface.BUTTON_POSITIVE);
		assertTrue(settings.applyPriorityPref.isChecked());
		assertEquals(2, MyProfiles.scheduleList.get(0).mode);
		assertEquals(2, MyProfiles.getSettingInt("s0iMode", 0));
	}

	/** Opens the settings from the Profiles tab's options menu, as the user does. */
	static PerfGeneral openSettings(TabView tabView)
	{
		// The Profiles tab is started and settled first so its options menu exists; menu item 2
		// opens the settings.
		MainView main = startTab(tabView, 0, MainView.class);
		settle();
		shadowOf(main).clickMenuItem(2);
		// Robolectric only records the started activity, so it is built and set up here from that
		// intent.
		return Robolectric.buildActivity(PerfGeneral.class, shadowOf(main).getNextStartedActivity()).setup().get();
	}

	static void setSdPath(PerfGeneral settings, String path)
	{
		// Clicking opens the preference's edit dialog, whose text is replaced and confirmed with
		// the positive button.
		clickPref(settings, "sdcard_path_edit_perf");
		((EditTextPreference) settings.findPreference("sdcard_path_edit_perf")).getEditText().setText(path);
		press(DialogInterface.BUTTON_POSITIVE);
	}

	/** The text of a message dialog (MyProfiles.showMessage). */
	static String messageOf(AlertDialog dialog)
	{
		// Read from textView1 of the dialog's custom view.
		return ((TextView) shadowOf(dialog).getView().findViewById(R.id.textView1)).getText().toString();
	}

	private static String lastTab(TabView tabView)
	{
		List<TabHost.TabSpec> specs = tabs(tabView);
		// Class name of the activity started by the last tab's intent.
		return shadowOf(specs.get(specs.size() - 1)).getContentAsIntent().getComponent().getClassName();
	}
}
