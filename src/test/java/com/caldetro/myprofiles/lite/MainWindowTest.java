/*
 * Drives the TabView main window through Robolectric: the four tab labels and their colours, and
 * the tips dialog shown on a long press. It also covers the licence dialog when the window is
 * built from the package's launch intent, the notification that reopens the window and the exit
 * menu item that closes it. title() reads a tab's label from its indicator view, and titles()
 * collects the labels in tab order.
 */
package com.caldetro.myprofiles.lite;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.app.NotificationManager;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.widget.TextView;

import java.util.ArrayList;
import java.util.List;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowLooper;

/**
 * Main window: tabs, licence check, the ways it is opened and closed.
 */
public class MainWindowTest extends AppTest
{
	@Test
	public void mainWindowStartsServiceAndBuildsTabsWithTipsAndMarks()
	{
		TabView tabView = launch();
		assertTrue(MyProfiles.appContext instanceof MyProfiles);
		assertEquals("[Profile, Rule, Location, Cell]", titles(tabView).toString());
		assertEquals(CellView.class.getName(), shadowOf(tabs(tabView).get(3)).getContentAsIntent().getComponent().getClassName());

		tabView.getTabHost().setCurrentTab(1);
		// The selected tab's label turns opaque white and every other label grey, so after
		// switching to tab 1 the label of tab 0 must be grey.
		assertEquals(0xffffffff, title(tabView, 1).getCurrentTextColor());
		assertEquals(0xffaaaaaa, title(tabView, 0).getCurrentTextColor());

		startTab(tabView, 0, MainView.class);
		// A long press on a tab indicator, not a tab switch, brings up the tips for that tab.
		shadowOf(tabs(tabView).get(3)).getIndicatorAsView().performLongClick();
		assertEquals("Tips - Cells", shadowOf(ShadowAlertDialog.getLatestAlertDialog()).getTitle());
	}

	@Test
	public void licenceCheckEndsInFailedDialogAndRetryChecksAgain()
	{
		Intent intent = app().getPackageManager().getLaunchIntentForPackage(app().getPackageName());
		// The window built from the package's launch intent runs the licence check. Idling the
		// main looper lets the check finish with the failed dialog.
		Robolectric.buildActivity(TabView.class, intent).setup();
		ShadowLooper.idleMainLooper();
		AlertDialog failed = ShadowAlertDialog.getLatestAlertDialog();
		assertEquals("License check failed", shadowOf(failed).getTitle());
		assertFalse(shadowOf(failed).isCancelable());

		// Retry shows a fresh dialog that fails the same way, and nothing is stored under szCheck.
		press(DialogInterface.BUTTON_POSITIVE);
		AlertDialog again = ShadowAlertDialog.getLatestAlertDialog();
		assertNotSame(failed, again);
		assertTrue(again.isShowing());
		assertEquals("License check failed", shadowOf(again).getTitle());
		assertEquals("", MyProfiles.getSettingString("szCheck", ""));
	}

	@Test
	public void notificationOpensMainWindow() throws Exception
	{
		launch();
		NotificationManager notifications = (NotificationManager) app().getSystemService(Context.NOTIFICATION_SERVICE);
		shadowOf(notifications).getNotification(12345).contentIntent.send();
		assertEquals(TabView.class.getName(), shadowOf(app()).getNextStartedActivity().getComponent().getClassName());
	}

	@Test
	public void exitClosesMainWindowThroughCloseBroadcast() throws Exception
	{
		TabView tabView = launch();
		MainView mainView = startTab(tabView, 0, MainView.class);
		// Menu item 4 starts TransparentActivity. settle() lets the closing run, after which both
		// activities are finishing.
		shadowOf(mainView).clickMenuItem(4);
		TransparentActivity closer = Robolectric.buildActivity(TransparentActivity.class,
				shadowOf(mainView).getNextStartedActivity()).setup().get();
		settle();
		assertTrue(closer.isFinishing());
		assertTrue(tabView.isFinishing());
	}

	private static TextView title(TabView tabView, int tab)
	{
		return (TextView) shadowOf(tabs(tabView).get(tab)).getIndicatorAsView().findViewById(R.id.TextView01);
	}

	private static List<CharSequence> titles(TabView tabView)
	{
		List<CharSequence> titles = new ArrayList<CharSequence>();
		for (int i = 0; i < tabs(tabView).size(); i++)
			titles.add(title(tabView, i).getText());
		return titles;
	}
}
