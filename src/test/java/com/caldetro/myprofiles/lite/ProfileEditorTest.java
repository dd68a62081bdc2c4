/*
 * Drives PerfSetting from the Profiles tab and checks that edits show in the profile list, survive
 * newProcess() and take effect when the profile is activated. edit() opens the editor through the
 * row's long-press menu, and rename(), pickIcon() and the media and wallpaper pickers feed it
 * values. activate() taps a row and idles so the switch completes. Media answers the media-store
 * queries for pictures and tones, and Wallpaper keeps the last bitmap given to WallpaperManager in
 * a static field that later asserts read.
 */
package com.caldetro.myprofiles.lite;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.WallpaperManager;
import android.appwidget.AppWidgetManager;
import android.content.Intent;
import android.database.Cursor;
import android.database.MatrixCursor;
import android.graphics.Bitmap;
import android.graphics.Rect;
import android.net.Uri;
import android.preference.EditTextPreference;
import android.view.View;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import java.io.File;
import java.io.FileOutputStream;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;
import org.robolectric.shadows.ShadowAlertDialog;

/** Editing a profile on PerfSetting, from the Profiles tab to the profile being stored (applying it: ApplyProfileTest). */
public class ProfileEditorTest extends AppTest
{
	/** Opens the editor as a user does: long press on the row in the Profiles tab, then "Edit". */
	static ActivityController<PerfSetting> edit(int row) throws Exception
	{
		return edit(profilesTab(), row);
	}

	static ActivityController<PerfSetting> edit(MainView main, int row)
	{
		// MainView.listView is static, so main is needed only to fetch the activity the menu
		// started.
		ListView list = MainView.listView;
		list.getOnItemLongClickListener().onItemLongClick(list, null, row, row);
		shadowOf(ShadowAlertDialog.getLatestAlertDialog()).clickOnItem(0);
		return Robolectric.buildActivity(PerfSetting.class, shadowOf(main).getNextStartedActivity()).setup();
	}

	private static void rename(PerfSetting editor, String name)
	{
		clickPref(editor, "name_edit_perf");
		((EditTextPreference) editor.findPreference("name_edit_perf")).getEditText().setText(name);
		press(AlertDialog.BUTTON_POSITIVE);
	}

	/** Taps the icon row and the icon at this position in the picker it opens. */
	private static void pickIcon(PerfSetting editor, int position)
	{
		clickPref(editor, "icon_perf");
		Intent pick = shadowOf(editor).getNextStartedActivityForResult().intent;
		// The picker runs as its own activity. Its result code and intent are handed back to the
		// editor as if the system returned them.
		IconSelector selector = Robolectric.buildActivity(IconSelector.class, pick).setup().get();
		((GridView) selector.findViewById(R.id.gridView1)).performItemClick(null, position, position);
		assertTrue(selector.isFinishing());
		shadowOf(editor).receiveResult(pick, shadowOf(selector).getResultCode(), shadowOf(selector).getResultIntent());
	}

	/** Taps a profile row on the Profiles tab and lets the switch run. */
	static void activate(int row)
	{
		MainView.listView.performItemClick(null, row, row);
		idle(3);
	}

	static String text(View row, int id)
	{
		return ((TextView) row.findViewById(id)).getText().toString();
	}

	@Test
	public void editedProfileIsListedAndStored() throws Exception
	{
		ActivityController<PerfSetting> controller = edit(2);
		PerfSetting editor = controller.get();
		assertEquals("Loud", editor.titleLabel.getText().toString());

		rename(editor, "Meeting");
		choose(editor, "wifi_list_perf", "off");
		choose(editor, "bt_list_perf", "on");
		choose(editor, "screen_timeout_list_perf", "30");
		clickPref(editor, "vibrate_check_perf");
		clickPref(editor, "stay_awake_check_perf");
		choose(editor, "sync_list_perf", "off");
		choose(editor, "auto_rotate_list_perf", "on");
		for (String key : new String[] { "gps_list_perf", "apn_list_perf", "mobile_network_list_perf", "wifiap_list_perf", "car_mode_list_perf" })
			choose(editor, key, "off");

		pickIcon(editor, 4);
		// Grid position 4 is the fifth icon, so the summary reads Icon 5 and the header shows
		// icon05.
		assertEquals("Icon 5", editor.findPreference("icon_perf").getSummary());
		assertEquals(R.drawable.icon05, resId(((ImageView) editor.findViewById(R.id.imageView1))));
		controller.pause().stop().destroy();

		View row = MainView.listView.getAdapter().getView(2, null, MainView.listView);
		assertEquals("Meeting", text(row, R.id.TextView01));
		// The row summary lists every setting. Ones not edited here keep the profile's values,
		// such as Ringer:100% and Brightness:100%.
		String summary = "Ringer:100%, Vibrate:off, Brightness:100%, Sleep:30s, Rotation:on, Stay awake:on, Wi-Fi:off, Bluetooth:on, Mobile network:off, GPS:off, Sync:off, Wi-Fi hotspot:off, Car mode:off";
		assertEquals(summary, text(row, R.id.TextView02));

		newProcess();
		profilesTab();
		row = MainView.listView.getAdapter().getView(2, null, MainView.listView);
		assertEquals("Meeting", text(row, R.id.TextView01));
		assertEquals(summary, text(row, R.id.TextView02));
		assertEquals(R.drawable.icon05, resId((ImageView) row.findViewById(R.id.ImageView01)));
		// The APN state does not appear in the summary, so it is checked on the stored profile.
		assertEquals("off", MyProfiles.getProfileAt(2).apnState);
	}

	@Test
	public void hidingTheActiveProfileLeavesNoneActiveAndTheWidgetShowsUnknown() throws Exception
	{
		AppWidgetManager widgets = AppWidgetManager.getInstance(app());
		int widget = shadowOf(widgets).createWidget(AppWidget.class, R.layout.layout_widget1);
		MainView main = profilesTab();
		activate(2);
		clickPref(edit(main, 2).get(), "hidden_profile_check");
		// Hiding the active profile leaves 1000 as the current profile, and the widget shows the
		// unknown label and the help icon.
		assertEquals(1000, MyProfiles.currentProfile);
		assertEquals(app().getString(R.string.profile_unknown), text(shadowOf(widgets).getViewFor(widget), R.id.TextView01));
		assertEquals(R.drawable.icon_help, resId((ImageView) shadowOf(widgets).getViewFor(widget).findViewById(R.id.ImageButton01)));

		newProcess();
		profilesTab();
		assertEquals(1000, MyProfiles.currentProfile);
		assertTrue(MyProfiles.getProfileAt(2).hidden);
	}

	private static int resId(ImageView view)
	{
		// Works only for a BitmapDrawable, whose bitmap Robolectric records with the resource id
		// it was decoded from.
		return shadowOf(((android.graphics.drawable.BitmapDrawable) view.getDrawable()).getBitmap()).getCreatedFromResId();
	}

	/** The system's media store as far as these tests read it: a picture, and tones named by their number. */
	public static class Media extends SystemProvider
	{
		static String picture = "";

		public Cursor query(Uri uri, String[] columns, String selection, String[] args, String order)
		{
			// The id is the digits of the first selection argument, or the Uri's last segment when
			// there are no arguments. An id with no digits makes Integer.valueOf throw, but only
			// when the _id column is asked for.
			String id = args != null ? args[0].replaceAll("\\D", "") : uri.getLastPathSegment();
			Object[] row = new Object[columns.length];
			for (int i = 0; i < columns.length; i++)
				row[i] = columns[i].equals("title") ? "Tone " + id : columns[i].equals("_id") ? (Object) Integer.valueOf(id)
						: uri.getPath().contains("images") ? picture : "/system/media/audio/" + id + ".ogg";
			MatrixCursor cursor = new MatrixCursor(columns);
			cursor.addRow(row);
			return cursor;
		}
	}

	/** The system's wallpaper service (Robolectric's own shadow of it needs SDK 36 classes). */
	@Implements(WallpaperManager.class)
	public static class Wallpaper
	{
		static Bitmap shown;

		@Implementation
		protected int setBitmap(Bitmap bitmap, Rect crop, boolean backup, int which)
		{
			// The bitmap stays in the static field across tests unless reset, as
			// hiddenProfileSetsItsOwnWallpaper does first.
			shown = bitmap;
			return 1;
		}
	}

	@Test
	@Config(shadows = Wallpaper.class)
	public void pickedWallpaperIsStoredAndSetWhenTheProfileIsApplied() throws Exception
	{
		File file = picture("beach.png");
		Media.picture = file.getPath();
		Robolectric.setupContentProvider(Media.class, "media");
		ActivityController<PerfSetting> controller = edit(0);
		PerfSetting editor = controller.get();
		clickPref(editor, "wallpaper_check_perf");
		clickPref(editor, "wallpaper_choose_perf");
		Intent pick = shadowOf(editor).getNextStartedActivityForResult().intent;
		assertEquals(Intent.ACTION_PICK, pick.getAction());
		shadowOf(editor).receiveResult(pick, Activity.RESULT_OK, new Intent().setData(Uri.parse("content://media/external/images/media/7")));
		// The picked image Uri is resolved through the Media query, so the summary is the path the
		// provider returns for images.
		assertEquals(file.getPath(), editor.findPreference("wallpaper_choose_perf").getSummary());
		controller.pause().stop().destroy();

		newProcess();
		profilesTab();
		assertEquals(file.getPath(), MyProfiles.getProfileAt(0).wallpaperPath);
		activate(0);
		// Activating profile 0 hands WallpaperManager a bitmap decoded from the stored file path.
		assertEquals(file.getPath(), shadowOf(Wallpaper.shown).getCreatedFromPath());
	}

	@Test
	@Config(shadows = Wallpaper.class)
	public void hiddenProfileSetsItsOwnWallpaper() throws Exception
	{
		Wallpaper.shown = null;
		profilesTab();
		activate(0);
		ProfileSettings hidden = MyProfiles.getProfileAt(2);
		hidden.hidden = true;
		hidden.wallpaperEnabled = true;
		hidden.wallpaperPath = picture("forest.png").getPath();
		activate(2);
		// Activating a hidden profile applies its wallpaper but leaves profile 0 current.
		assertEquals(0, MyProfiles.currentProfile);
		assertEquals(hidden.wallpaperPath, shadowOf(Wallpaper.shown).getCreatedFromPath());
	}

	private static File picture(String name) throws Exception
	{
		File file = new File(app().getFilesDir(), name);
		// try-with-resources closes the stream, so the PNG is complete before its path is used.
		try (FileOutputStream out = new FileOutputStream(file))
		{
			Bitmap.createBitmap(4, 4, Bitmap.Config.ARGB_8888).compress(Bitmap.CompressFormat.PNG, 100, out);
		}
		return file;
	}
}
