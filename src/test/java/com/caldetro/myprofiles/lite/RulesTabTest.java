/*
 * Covers the Rules tab and the rule editor as two activity controllers held in fields: tab for
 * ScheduleView and editor for RuleView. openRulesTab must run first. openEditor takes the intent
 * the tab started, pauses the tab and builds the editor from it. closeEditor clicks save or
 * cancel, destroys the editor and resumes the tab, which then redraws its list. Assertions read
 * MyProfiles.scheduleList, the stored settings keys and the list rows as drawn.
 */
package com.caldetro.myprofiles.lite;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.app.Dialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.nfc.NfcAdapter;
import android.view.View;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.TextView;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowBluetoothAdapter;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowLooper;

import com.caldetro.myprofiles.ui.RuleView;

/**
 * The Rules tab and the rule editor: add, edit, save or cancel, delete, the free limit, NFC tags and
 * the history of the switches a rule made.
 */
public class RulesTabTest extends AppTest
{
	/**
	 * Set by openRulesTab and used by every helper. JUnit builds a new instance for each test, so
	 * it does not carry over between tests.
	 */
	private ActivityController<ScheduleView> tab;
	/**
	 * Set by openEditor; closeEditor needs it to destroy the editor it opened.
	 */
	private ActivityController<RuleView> editor;

	@Test
	public void addedRuleIsEditedSavedListedAndSwitchesProfile()
	{
		openRulesTab();
		AlertDialog add = menuAdd();
		// The add menu lists 13 rule types, and the clicked row index becomes the rule's type, as
		// the saved type 0 for row 0 shows.
		assertEquals(13, add.getListView().getAdapter().getCount());
		assertEquals(text(R.string.dlg_time_period), rowText(add.getListView(), 0, R.id.textView1));
		assertEquals(text(R.string.dlg_condition_location), rowText(add.getListView(), 1, R.id.textView1));
		assertEquals(text(R.string.dlg_condition_battery), rowText(add.getListView(), 7, R.id.textView1));
		shadowOf(add).clickOnItem(0);

		// The new rule is appended at index 1, after the one rule present, and the editor is told
		// that it is new.
		RuleView rule = openEditor(1, true);
		setName(rule, "Night");
		assertEquals("Night", ((TextView) rule.findViewById(R.id.textView1)).getText().toString());
		clickPref(rule, "meet_condition_perf");
		// Item 3 of the profile choice sets the rule's profile to the one at position 2, as the
		// stored GUID below shows.
		shadowOf(ShadowAlertDialog.getLatestAlertDialog()).clickOnItem(3);
		closeEditor(rule, R.id.button1);

		// saved in place, stored, and shown by the redrawn list
		assertEquals(2, MyProfiles.scheduleList.size());
		assertEquals(0, MyProfiles.scheduleList.get(1).type);
		// Rule 1 is stored under keys prefixed with s1.
		assertEquals("Night", MyProfiles.getSettingString("s1szName", ""));
		assertEquals(MyProfiles.getProfileAt(2).profileGuid, MyProfiles.getSettingInt("s1iProfileGUID", 0));
		assertEquals("Night", rowText(ScheduleView.listView, 1, R.id.TextView01));

		// ticked, the rule (all days, all day) switches to its profile
		rulesReady();
		ScheduleView.listView.getChildAt(1).findViewById(R.id.CheckBox01).performClick();
		ShadowLooper.idleMainLooper();
		assertTrue(MyProfiles.scheduleList.get(1).enabled);
		assertTrue(MyProfiles.getSettingBoolean("s1bEnabled", false));
		assertTrue(MyProfiles.scheduleList.get(1).active);
		assertEquals(2, MyProfiles.currentProfile);

		// the history names the profile and the rule's type
		PerfGeneral settings = Robolectric.buildActivity(PerfGeneral.class).setup().get();
		clickPref(settings, "profile_history_perf");
		ListView history = ShadowAlertDialog.getLatestAlertDialog().getListView();
		assertEquals(1, history.getAdapter().getCount());
		assertEquals("Loud", rowText(history, 0, R.id.textView1));
		assertTrue(rowText(history, 0, R.id.textView2).endsWith("(O) " + text(R.string.dlg_time_period)));
	}

	@Test
	public void cancelLeavesRulesAsTheyWere()
	{
		openRulesTab();
		// an empty name shows the start profile's name
		ScheduleView.listView.performItemClick(null, 0, 0);
		RuleView rule = openEditor(0, false);
		setName(rule, "Work");
		setName(rule, "");
		assertEquals("Silent", ((TextView) rule.findViewById(R.id.textView1)).getText().toString());
		clickPref(rule, "not_meet_condition_perf");
		shadowOf(ShadowAlertDialog.getLatestAlertDialog()).clickOnItem(4);
		// Cancel discards both the name and the end-profile choice, so the row still shows Silent.
		closeEditor(rule, R.id.button2);
		assertEquals("", MyProfiles.scheduleList.get(0).name);
		assertEquals(0, MyProfiles.scheduleList.get(0).profileGuidEnd);
		assertEquals("Silent", rowText(ScheduleView.listView, 0, R.id.TextView01));

		// a new rule not saved is taken out again
		shadowOf(menuAdd()).clickOnItem(7);
		assertEquals(2, MyProfiles.scheduleList.size());
		closeEditor(openEditor(1, true), R.id.button2);
		assertEquals(1, MyProfiles.scheduleList.size());
		assertEquals(1, MyProfiles.getSettingInt("iListScheduleCount", 0));
		assertEquals(1, ScheduleView.listView.getChildCount());
	}

	@Test
	public void deleteRemovesRuleAndMovesTheNextUp()
	{
		openRulesTab();
		// A type 6 rule follows the first one. Deleting row 0 moves it to index 0, stored under s0
		// keys, and the positive button confirms the long-press dialog.
		addRule(6);
		ScheduleView.listView.getOnItemLongClickListener().onItemLongClick(ScheduleView.listView, null, 0, 0);
		press(DialogInterface.BUTTON_POSITIVE);
		assertEquals(1, MyProfiles.scheduleList.size());
		assertEquals(1, MyProfiles.getSettingInt("iListScheduleCount", 0));
		assertEquals(6, MyProfiles.getSettingInt("s0iType", 0));
		assertEquals(1, ScheduleView.listView.getChildCount());
		assertEquals(text(R.string.dlg_condition_power), rowText(ScheduleView.listView, 0, R.id.TextView02));
	}

	@Test
	public void freeVersionKeepsFourRulesAndThreeEnabled()
	{
		openRulesTab();
		// Three more rules make four. The next add shows the limit message, and its positive
		// button opens a market page.
		addRule(6);
		addRule(8);
		addRule(5);
		AlertDialog limit = menuAdd();
		assertEquals(text(R.string.des_limit), shadowOf(limit).getMessage().toString());
		press(DialogInterface.BUTTON_POSITIVE);
		assertEquals("market", shadowOf(app()).getNextStartedActivity().getData().getScheme());
		assertEquals(4, MyProfiles.scheduleList.size());

		// enabling stops at three
		for (int i = 0; i < 4; i++)
			ScheduleView.listView.getChildAt(i).findViewById(R.id.CheckBox01).performClick();
		assertNotSame(limit, ShadowAlertDialog.getLatestAlertDialog());
		assertEquals(text(R.string.des_limit), shadowOf(ShadowAlertDialog.getLatestAlertDialog()).getMessage().toString());
		assertFalse(MyProfiles.scheduleList.get(3).enabled);
		assertFalse(((CheckBox) ScheduleView.listView.getChildAt(3).findViewById(R.id.CheckBox01)).isChecked());
		assertTrue(MyProfiles.scheduleList.get(2).enabled);
	}

	@Test
	public void nfcTagIsTakenOnlyWhileScanning()
	{
		openRulesTab();
		// Item 11 adds an NFC rule, and item 1 of its condition menu opens the scanning dialog.
		shadowOf(menuAdd()).clickOnItem(11);
		RuleView rule = openEditor(1, true);
		clickPref(rule, "general_condition_perf");
		shadowOf(ShadowAlertDialog.getLatestAlertDialog()).clickOnItem(1);
		Dialog scanning = ShadowDialog.getLatestDialog();
		assertTrue(scanning.isShowing());

		// The tag id bytes appear as hex in the summary, and saving keeps them as the rule's
		// condition string.
		tagDiscovered(new byte[] { 0x04, (byte) 0xA2 });
		assertFalse(scanning.isShowing());
		assertEquals("04A2", rule.findPreference("general_condition_perf").getSummary().toString());
		assertEquals("NFC tag found", shadowOf(ShadowAlertDialog.getLatestAlertDialog()).getTitle().toString());

		// the scan has ended: another tag leaves the choice alone
		tagDiscovered(new byte[] { 0x11 });
		assertEquals("04A2", rule.findPreference("general_condition_perf").getSummary().toString());
		closeEditor(rule, R.id.button1);
		assertEquals("04A2", MyProfiles.scheduleList.get(1).conditionString);
	}

	@Test
	public void preemptiveWaitsForPriorityMode()
	{
		openRulesTab();
		ScheduleView.listView.performItemClick(null, 0, 0);
		RuleView rule = openEditor(0, false);
		// With the rule in normal mode, ticking preemptive leaves the saved mode at 0.
		clickPref(rule, "preemptive_check_perf");
		closeEditor(rule, R.id.button1);
		assertEquals(0, MyProfiles.scheduleList.get(0).mode);
	}

	@Test
	public void bluetoothDeviceChoiceWithoutBluetoothSaysNoPairedDevices()
	{
		openRulesTab();
		shadowOf(menuAdd()).clickOnItem(3);
		RuleView rule = openEditor(1, true);
		// With Bluetooth reported unsupported, the device choice shows the no-paired-devices text.
		ShadowBluetoothAdapter.setIsBluetoothSupported(false);
		clickPref(rule, "general_condition_perf");
		shadowOf(ShadowAlertDialog.getLatestAlertDialog()).clickOnItem(1);
		assertEquals(text(R.string.des_no_paired_bt_devices),
				((TextView) ShadowAlertDialog.getLatestAlertDialog().findViewById(R.id.textView1)).getText().toString());
	}

	/** The app as the launcher starts it, with its first tab, then the Rules tab shown. */
	private void openRulesTab()
	{
		TabView tabView = launch();
		startTab(tabView, 0, MainView.class);
		settle();
		// The Rules tab activity is built from the intent of tab 1, after tab 0 has started and
		// settled.
		tab = Robolectric.buildActivity(ScheduleView.class, shadowOf(tabs(tabView).get(1)).getContentAsIntent()).setup();
	}

	private AlertDialog menuAdd()
	{
		shadowOf(tab.get()).clickMenuItem(1);
		return ShadowAlertDialog.getLatestAlertDialog();
	}

	private void addRule(int type)
	{
		shadowOf(menuAdd()).clickOnItem(type);
		closeEditor(openEditor(MyProfiles.scheduleList.size() - 1, true), R.id.button1);
	}

	private RuleView openEditor(int index, boolean isNew)
	{
		// Takes the next intent the tab started and removes it from the queue, so each call needs
		// exactly one preceding action that opens the editor.
		Intent intent = shadowOf(tab.get()).getNextStartedActivity();
		assertEquals(RuleView.class.getName(), intent.getComponent().getClassName());
		assertEquals(index, intent.getIntExtra("index", -1));
		// The default is the opposite of the expected value, so a missing extra fails.
		assertEquals(isNew, intent.getBooleanExtra("bIsEditAfterNew", !isNew));
		// The tab is paused while the editor is in front, as in a real switch between activities.
		tab.pause();
		editor = Robolectric.buildActivity(RuleView.class, intent).setup();
		return editor.get();
	}

	/** Save or cancel; the editor closes and the tab comes back. */
	private void closeEditor(RuleView rule, int button)
	{
		rule.findViewById(button).performClick();
		assertTrue(rule.isFinishing());
		editor.pause().stop().destroy();
		tab.resume();
		// Idling runs anything the resume posted before the caller reads rows.
		ShadowLooper.idleMainLooper();
	}

	private static void setName(RuleView rule, String name)
	{
		// Opens the name preference's dialog, types into its text field and confirms.
		clickPref(rule, "rule_name_edit_perf");
		((EditText) ShadowDialog.getLatestDialog().findViewById(android.R.id.edit)).setText(name);
		press(DialogInterface.BUTTON_POSITIVE);
	}

	/** The system starts the app's NFC activity for a tag. */
	private static void tagDiscovered(byte[] id)
	{
		Intent intent = new Intent(NfcAdapter.ACTION_TAG_DISCOVERED).putExtra(NfcAdapter.EXTRA_ID, id);
		Robolectric.buildActivity(EventNFC.class, intent).setup();
		// Idling runs the work EventNFC posts before the caller checks the editor.
		ShadowLooper.idleMainLooper();
	}

	private static String rowText(ListView list, int row, int id)
	{
		// the Rules list is read as drawn, so that it shows only what it was told to redraw
		View view = list == ScheduleView.listView ? list.getChildAt(row) : list.getAdapter().getView(row, null, list);
		return ((TextView) view.findViewById(id)).getText().toString();
	}

	private static String text(int id)
	{
		return app().getString(id);
	}
}
