/*
 * Checks three launcher paths into the profiles. The widget shows the current profile's name,
 * follows the style picked in the settings screen, and opens the tab activity from its button. The
 * create-shortcut screen returns a shortcut for the picked profile, or cancels. That shortcut,
 * started in a fresh process, makes its profile current through the service. Widgets come from
 * Robolectric's AppWidgetManager shadow and are read back through the views it holds for each id.
 */
package com.caldetro.myprofiles.lite;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.appwidget.AppWidgetManager;
import android.content.Intent;
import android.widget.FrameLayout;
import android.widget.TextView;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowLooper;

/**
 * The home-screen widget, the launcher's create-shortcut screen and the shortcut itself.
 */
public class WidgetShortcutTest extends AppTest
{
	/**
	 * Shared by every test; createWidget and getViewFor on its shadow give a widget id and that
	 * widget's current views.
	 */
	private final AppWidgetManager widgets = AppWidgetManager.getInstance(app());

	@Test
	public void widgetShowsActiveProfileAndOpensTabs() throws Exception
	{
		profilesTab();
		// A new widget shows the unknown-profile text until a profile is chosen.
		int id = shadowOf(widgets).createWidget(AppWidget.class, R.layout.layout_widget1);
		assertEquals(app().getString(R.string.profile_unknown), widgetText(id));

		// Clicking row 2 of the profile list makes Loud current, and the widget text follows once
		// the idle has run.
		MainView.listView.performItemClick(null, 2, 2);
		idle(2);
		assertEquals("Loud", widgetText(id));

		// The widget's button must start TabView.
		shadowOf(widgets).getViewFor(id).findViewById(R.id.ImageButton01).performClick();
		assertEquals(TabView.class.getName(), shadowOf(app()).getNextStartedActivity().getComponent().getClassName());
	}

	@Test
	public void widgetTakesStyleFromSettings()
	{
		profilesTab();
		int id = shadowOf(widgets).createWidget(AppWidget.class, R.layout.layout_widget1);
		PerfGeneral settings = Robolectric.buildActivity(PerfGeneral.class).setup().get();
		// Picks the third entry, index 2, of the widget style list.
		clickPref(settings, "widget_style_list_perf");
		shadowOf(ShadowAlertDialog.getLatestAlertDialog()).clickOnItem(2);
		ShadowLooper.idleMainLooper();
		// the name over the icon, without its background (hidden at first)
		assertTrue(shadowOf(widgets).getViewFor(id) instanceof FrameLayout);
		assertNull(shadowOf(widgets).getViewFor(id).findViewById(R.id.TextView01).getBackground());

		// Clicking the check preference here gives the name its background back, while the layout
		// stays a FrameLayout.
		clickPref(settings, "hide_widget_text_bg_check_perf");
		assertTrue(shadowOf(widgets).getViewFor(id) instanceof FrameLayout);
		assertNotNull(shadowOf(widgets).getViewFor(id).findViewById(R.id.TextView01).getBackground());
		// No profile has been picked, so the text is still the unknown-profile string after both
		// style changes.
		assertEquals(app().getString(R.string.profile_unknown), widgetText(id));
	}

	@Test
	public void shortcutIsMadeForPickedProfile()
	{
		Intent shortcut = pickShortcut(2);
		assertEquals("Loud", shortcut.getStringExtra(Intent.EXTRA_SHORTCUT_NAME));
		Intent target = shortcut.getParcelableExtra(Intent.EXTRA_SHORTCUT_INTENT);
		assertEquals(Intent.ACTION_VIEW, target.getAction());
		assertEquals(DummyActivity.class.getName(), target.getComponent().getClassName());
		// The target carries the profile's GUID under iProfileGUID, not its position in the list.
		assertEquals(MyProfiles.getProfileAt(2).profileGuid, target.getIntExtra("iProfileGUID", 0));
		Intent.ShortcutIconResource icon = shortcut.getParcelableExtra(Intent.EXTRA_SHORTCUT_ICON_RESOURCE);
		// The icon is passed by resource name, which must match the name of the profile's icon id.
		assertEquals(app().getResources().getResourceName(MyProfiles.getProfileAt(2).iconId), icon.resourceName);

		// backing out of the list gives the launcher nothing
		ShortcutView view = Robolectric.buildActivity(ShortcutView.class, new Intent(Intent.ACTION_CREATE_SHORTCUT)).setup().get();
		ShadowAlertDialog.getLatestAlertDialog().cancel();
		ShadowLooper.idleMainLooper();
		assertEquals(Activity.RESULT_CANCELED, shadowOf(view).getResultCode());
		assertTrue(view.isFinishing());
	}

	@Test
	public void shortcutMakesItsProfileCurrentThroughService() throws Exception
	{
		Intent target = pickShortcut(2).getParcelableExtra(Intent.EXTRA_SHORTCUT_INTENT);
		// the launcher starts the shortcut in a process the app has left
		newProcess();
		Activity dummy = Robolectric.buildActivity(DummyActivity.class, target).setup().get();
		assertTrue(dummy.isFinishing());
		// DummyActivity finishes at once, and the current profile is not yet 2; that change comes
		// through the service.
		assertEquals(1000, MyProfiles.currentProfile);

		fire(51000); // the alarm starts the service and looks again every 5 s
		settle();
		idle(6);
		assertEquals(2, MyProfiles.currentProfile);
		// The choice is also saved under the iCurrentProfile setting.
		assertEquals(2, MyProfiles.getSettingInt("iCurrentProfile", 0));
	}

	/** The launcher's create-shortcut action, and a profile picked from the list. */
	private Intent pickShortcut(int row)
	{
		Intent create = new Intent(Intent.ACTION_CREATE_SHORTCUT);
		// Resolves the activity the manifest registers for ACTION_CREATE_SHORTCUT and addresses it
		// explicitly, the same entry a launcher would use.
		create.setClassName(app(), app().getPackageManager().queryIntentActivities(create, 0).get(0).activityInfo.name);
		ShortcutView view = Robolectric.buildActivity(ShortcutView.class, create).setup().get();
		AlertDialog list = ShadowAlertDialog.getLatestAlertDialog();
		// The pick list holds one row per profile.
		assertEquals(MyProfiles.profileList.size(), list.getListView().getAdapter().getCount());
		shadowOf(list).clickOnItem(row);
		// A pick ends the screen with RESULT_OK and returns the shortcut as the result intent.
		assertEquals(Activity.RESULT_OK, shadowOf(view).getResultCode());
		assertTrue(view.isFinishing());
		return shadowOf(view).getResultIntent();
	}

	private String widgetText(int id)
	{
		// Reads the name label from the widget's current views, so it shows the latest update.
		return ((TextView) shadowOf(widgets).getViewFor(id).findViewById(R.id.TextView01)).getText().toString();
	}
}
