/*
 * Runs the profiles tab. onCreate stores this activity and two message handlers in static fields,
 * opens the database, wires the list and the title-bar buttons, then shows a loading dialog while
 * a StartupThread does the rest. The static dialog methods (activation timer, lock, record)
 * inflate their layouts and keep the seek bars, texts and checkboxes in static fields, where the
 * separate listener classes read them when a button is pressed. The activation and record dialogs
 * reuse durationSeek, durationText and endTimeText, so opening one replaces the other's
 * references. dialogShown is set before a confirmation dialog is shown and cleared through
 * incDialog.
 */
package com.caldetro.myprofiles.lite;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.graphics.BitmapFactory;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.os.Handler;
import android.text.format.DateUtils;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.CheckBox;
import android.widget.ListView;
import android.widget.SeekBar;
import android.widget.TextView;

import com.caldetro.myprofiles.rules.ProfileScheduler;

/**
 * Profiles tab: the profile list with one-tap activation, the profile and options menus, and the
 * activation, lock and record dialogs whose views the listeners read from here.
 */
public class MainView extends Activity implements DialogInterface.OnClickListener, AdapterView.OnItemLongClickListener
{
	// the profile list activity; kept after it closes, as message dialogs inflate through it
	public static Context context = null;
	/**
	 * Set in onCreate; refreshList redraws through it and does nothing while it is null.
	 */
	static ListView listView = null;
	/**
	 * Kept from the last onCreateOptionsMenu, whose label and icon follow MyProfiles.locked at the
	 * moment the menu was built.
	 */
	static MenuItem lockMenuItem = null;
	// message what = list position: activates that profile
	static Handler handler = null;
	// message what = position * 1000 + 5-minute steps: timed activation
	static Handler activateHandler = null;
	/**
	 * Shown in onCreate and set back to null by onStartupFinished.
	 */
	static ProgressDialog progressDialog = null;

	/**
	 * The profile of the open activation dialog and the GUID of its end profile, where 0 means the
	 * previous profile.
	 */
	static ProfileSettings activateSettings = null;
	static int endProfileGuid = 0;
	/**
	 * Views of whichever activation or record dialog was opened last.
	 */
	static SeekBar durationSeek = null;
	static TextView durationText = null;
	static TextView endTimeText = null;
	static TextView profileLabel = null;
	static CheckBox lockCheckBox = null;
	static SeekBar lockSeekBar = null;
	static TextView durationLabel = null;
	static TextView endTimeLabel = null;
	/**
	 * The location of the open record or stop-recording dialog.
	 */
	static Profile selectedLocation = null;
	static CheckBox overwriteCheck = null;
	// confirm handlers act only while this is set
	static boolean dialogShown = false;
	/**
	 * Kept so cancelDialog and cancelRecordDialog can dismiss the dialog from outside.
	 */
	private static AlertDialog activateDialog = null;
	private static AlertDialog recordDialog = null;

	// the profile the profile menu acts on
	private int menuPosition = 0;

	@Override
	protected void onCreate(Bundle savedInstanceState)
	{
		super.onCreate(savedInstanceState);
		setContentView(R.layout.layout_profiles);

		// The handlers exist before StartupThread starts, since it is handed the handler.
		context = this;
		handler = new MainMessageHandler();
		activateHandler = new ActivateHandler();

		// initialize, run by the startup thread, needs both
		if (MyProfiles.appContext == null)
			MyProfiles.appContext = getApplicationContext();
		MyProfiles.openDatabase();

		listView = (ListView) findViewById(R.id.listView1);
		listView.setAdapter(new ProfileListAdapter(this));
		listView.setOnItemClickListener(new ProfileItemClickListener(this));
		listView.setOnItemLongClickListener(this);
		findViewById(R.id.imageButton2).setOnClickListener(new OptionsMenuClickListener(this));
		findViewById(R.id.imageButton3).setOnClickListener(new ActionClickListener(this));

		// Indeterminate and not cancelable, so it stays up until the startup work closes it.
		progressDialog = ProgressDialog.show(this, null, MyProfiles.getResourceString(R.string.text_loading), true, false);
		// The loading work runs off the main thread; the thread gets this handler and the
		// callbacks it needs.
		new StartupThread(this, handler, new PeriodicUpdateRunnable(this), new FreeExtendMessageRunnable(this),
				new RootModeDialogRunnable(this), new CommandBroadcastRunnable(this),
				new ActivityUpdateRunnable(this), new FinishCheckRunnable(this)).start();
	}

	@Override
	public boolean onCreateOptionsMenu(Menu menu)
	{
		// Ids 1 to 4 here are the ids onOptionsItemSelected switches on.
		lockMenuItem = menu.add(0, 1, 0, MyProfiles.locked ? R.string.menu_unlock : R.string.menu_lock);
		lockMenuItem.setIcon(MyProfiles.locked ? android.R.drawable.ic_menu_rotate
				: android.R.drawable.ic_menu_close_clear_cancel);
		menu.add(0, 2, 0, R.string.menu_settings).setIcon(android.R.drawable.ic_menu_preferences);
		menu.add(0, 3, 0, R.string.menu_about).setIcon(android.R.drawable.ic_menu_info_details);
		menu.add(0, 4, 0, R.string.menu_exit).setIcon(android.R.drawable.ic_lock_power_off);
		return true;
	}

	@Override
	public boolean onOptionsItemSelected(MenuItem item)
	{
		// Any other id does nothing but still counts as handled.
		switch (item.getItemId())
		{
		case 1:
			toggleLock(this);
			break;
		case 2:
			startActivity(new Intent(this, PerfGeneral.class));
			break;
		case 3:
			showAboutDialog(this);
			break;
		case 4:
			// closes every screen through the close broadcast
			startActivity(new Intent(this, TransparentActivity.class));
			break;
		}
		return true;
	}

	/**
	 * The title bar button: the profile menu for the current profile.
	 */
	void showProfileMenu()
	{
		// currentProfile is used as a list position; when it lies past the end of the list,
		// onClick acts only on "add".
		showProfileMenu(MyProfiles.currentProfile);
	}

	private void showProfileMenu(int position)
	{
		menuPosition = position;
		AlertDialog.Builder builder = new AlertDialog.Builder(this);
		builder.setTitle(MyProfiles.getProfileAt(position).profileName);
		// The item order gives the which values onClick tests: 0 edit, 1 delete, 2 shortcut, 3
		// add.
		builder.setItems(new CharSequence[] { getString(R.string.menu_edit), getString(R.string.menu_delete),
				getString(R.string.menu_shortcut), getString(R.string.menu_add_profile) }, this);
		builder.show();
	}

	// a long press opens the profile menu for that row
	public boolean onItemLongClick(AdapterView<?> parent, View view, int position, long id)
	{
		showProfileMenu(position);
		return true;
	}

	// profile menu items: edit, delete, shortcut, add
	public void onClick(DialogInterface dialog, int which)
	{
		// The new profile's id is the list size, so it becomes the last row; with 3 profiles it
		// gets id 3 and is then opened in the editor at position 3.
		if (which == 3)
		{
			ProfileSettings p = new ProfileSettings();
			p.profileId = MyProfiles.profileList.size();
			// The GUID counter is increased first, so the new GUID is one above the last one
			// handed out.
			p.profileGuid = ++MyProfiles.profileGuidCount;
			p.profileName = MyProfiles.getResourceString(R.string.profile_new);
			p.iconId = R.drawable.icon01;
			p.iconName = "Icon 1";
			p.saveProfile();
			MyProfiles.profileList.add(p);
			MyProfiles.profileCount = MyProfiles.profileList.size();
			MyProfiles.saveSetting("iListProfileCount", MyProfiles.profileCount);
			refreshList();
			editProfile(p.profileId);
		}
		// no current profile leaves only "add"
		else if (menuPosition < MyProfiles.profileList.size())
		{
			if (which == 0)
			{
				editProfile(menuPosition);
			}
			else if (which == 1)
			{
				// Set before the dialog appears so the delete confirmation can act once.
				dialogShown = true;
				AlertDialog.Builder builder = new AlertDialog.Builder(this);
				builder.setTitle(MyProfiles.getProfileAt(menuPosition).profileName);
				builder.setMessage(R.string.dlg_delete_confirm);
				// The first argument is 0 for a profile; LocationView passes 2 for a location.
				builder.setPositiveButton(android.R.string.ok, new DeleteConfirmListener(0, menuPosition));
				builder.setNegativeButton(android.R.string.cancel, new NoOpCancelListener());
				builder.show();
			}
			else
			{
				ProfileHelper.createShortcut(menuPosition);
			}
		}
	}

	private void editProfile(int position)
	{
		Intent intent = new Intent(this, PerfSetting.class);
		// The list position travels in "iOptionButtonIndex", the same extra IconSelector reads as
		// its profile index.
		intent.putExtra("iOptionButtonIndex", position);
		startActivity(intent);
	}

	/**
	 * Redraws the profile rows; does nothing while no list exists.
	 */
	static void refreshList()
	{
		// The adapter is the ProfileListAdapter set in onCreate, a BaseAdapter.
		if (listView != null)
			((BaseAdapter) listView.getAdapter()).notifyDataSetChanged();
	}

	/**
	 * Runs on the startup thread once the loading dialog is closed.
	 */
	static void onStartupFinished()
	{
		progressDialog = null;
	}

	/**
	 * Redraws the list and the tab icons, again every minute while this is the shown list.
	 */
	static void periodicRefresh(MainView view)
	{
		refreshList();
		MyProfiles.refreshTabs(false);
		// Only the activity still stored in context posts the next refresh, so an older MainView
		// that was replaced stops here.
		if (view == context)
			handler.postDelayed(new FinishCheckRunnable(view), DateUtils.MINUTE_IN_MILLIS);
	}

	/**
	 * The clock button of a row: the activation timer dialog for that profile.
	 */
	static void onProfileButtonClick(int position)
	{
		activateSettings = MyProfiles.getProfileAt(position);
		// If no profile has the remembered GUID, the placeholder with GUID 0 is found, so
		// endProfileGuid becomes 0 and the dialog offers the previous profile.
		ProfileSettings end = MyProfiles.findProfileByGuid(activateSettings.activateGuid);
		endProfileGuid = end.profileGuid;

		View view = LayoutInflater.from(context).inflate(R.layout.dlg_activate, null);
		durationText = (TextView) view.findViewById(R.id.textView1);
		endTimeText = (TextView) view.findViewById(R.id.textView2);
		durationSeek = (SeekBar) view.findViewById(R.id.seekBar1);
		profileLabel = (TextView) view.findViewById(R.id.textView3);
		lockCheckBox = (CheckBox) view.findViewById(R.id.checkBox1);

		Step5MinuteSeekListener seekListener = new Step5MinuteSeekListener();
		durationSeek.setOnSeekBarChangeListener(seekListener);
		durationSeek.setProgress(activateSettings.activateSlider);
		// setProgress does not report an unchanged value, so the listener is called directly to
		// fill the duration and end-time texts.
		seekListener.onProgressChanged(durationSeek, durationSeek.getProgress(), false);
		lockCheckBox.setChecked(activateSettings.activateLock);

		// the end profile starts as the remembered one, else the previous one; the label opens the chooser
		profileLabel.setText(endProfileGuid != 0 ? end.profileName : MyProfiles.getResourceString(R.string.dlg_previous));
		Drawable image = new BitmapDrawable(endProfileGuid != 0 ? end.getIconBitmap() : BitmapFactory.decodeResource(
				MyProfiles.appContext.getResources(), R.drawable.icon_help));
		// setCompoundDrawables uses the bounds as given, here a 48 by 48 image moved 10 pixels
		// right.
		image.setBounds(10, 0, 58, 48);
		profileLabel.setCompoundDrawables(image, null, null, null);
		profileLabel.setOnClickListener(new ActivateEndChooserListener());

		AlertDialog.Builder builder = new AlertDialog.Builder(context);
		builder.setTitle(MyProfiles.getResourceString(R.string.menu_activation_timer) + ": " + activateSettings.profileName);
		builder.setView(view);
		builder.setPositiveButton(android.R.string.ok, new DelayedSendClickListener(position));
		builder.setNegativeButton(android.R.string.cancel, new DismissClickListener());
		builder.setOnCancelListener(new DismissCancelListener());
		activateDialog = builder.show();
	}

	static void cancelDialog()
	{
		if (activateDialog != null)
			activateDialog.dismiss();
		// Cleared after dismissing, so a second call does nothing.
		activateDialog = null;
	}

	/**
	 * The lock item: unlocks at once, or asks for how long to lock the rules.
	 */
	static void toggleLock(Context ctx)
	{
		// Unlocking resets lockTime to 0, saves both values, cancels the lock alarm, then
		// refreshes the tabs and reschedules every rule.
		if (MyProfiles.locked)
		{
			// the reverse of LockConfirmListener
			MyProfiles.locked = false;
			MyProfiles.lockTime = 0;
			MyProfiles.saveSetting("iLockTime", MyProfiles.lockTime);
			MyProfiles.saveSetting("bIsLocked", MyProfiles.locked);
			MyProfiles.cancelLockAlarm();
			MyProfiles.refreshTabs(false);
			ProfileScheduler.rescheduleAll(false);
		}
		else
		{
			View view = LayoutInflater.from(ctx).inflate(R.layout.dlg_lock, null);
			durationLabel = (TextView) view.findViewById(R.id.textView1);
			endTimeLabel = (TextView) view.findViewById(R.id.textView2);
			lockSeekBar = (SeekBar) view.findViewById(R.id.seekBar1);

			LockDurationSeekListener seekListener = new LockDurationSeekListener();
			lockSeekBar.setOnSeekBarChangeListener(seekListener);
			// Called directly, as in the activation dialog, so the texts match the starting
			// position.
			seekListener.onProgressChanged(lockSeekBar, lockSeekBar.getProgress(), false);

			AlertDialog.Builder builder = new AlertDialog.Builder(ctx);
			builder.setTitle(R.string.menu_lock);
			builder.setView(view);
			builder.setPositiveButton(android.R.string.ok, new LockConfirmListener());
			builder.setNegativeButton(android.R.string.cancel, new NoOpClickListener());
			builder.show();
		}
	}

	/**
	 * Records the cells of a location for a time, or offers to stop when it is being recorded.
	 */
	static void showRecordDialog(Context ctx, Profile location)
	{
		selectedLocation = location;
		AlertDialog.Builder builder = new AlertDialog.Builder(ctx);
		builder.setTitle(location.name);

		// A location already being recorded gets a stop confirmation; any other gets the recording
		// dialog with its 15-minute steps.
		if (MyProfiles.recordLocationGuid == location.locationGuid)
		{
			// Only the stop confirmation needs the flag; the recording dialog is not stored as a
			// confirmation.
			dialogShown = true;
			builder.setMessage(R.string.dlg_stop_recording);
			builder.setPositiveButton(android.R.string.ok, new DeactivateListener());
			builder.setNegativeButton(android.R.string.cancel, new NoOpDismissListener());
			builder.show();
		}
		else
		{
			View view = LayoutInflater.from(ctx).inflate(R.layout.dlg_record, null);
			durationText = (TextView) view.findViewById(R.id.textView1);
			endTimeText = (TextView) view.findViewById(R.id.textView2);
			durationSeek = (SeekBar) view.findViewById(R.id.seekBar1);
			overwriteCheck = (CheckBox) view.findViewById(R.id.checkBox1);

			Step15MinuteSeekListener seekListener = new Step15MinuteSeekListener();
			durationSeek.setOnSeekBarChangeListener(seekListener);
			seekListener.onProgressChanged(durationSeek, durationSeek.getProgress(), false);
			// The overwrite box starts from the choice kept in MyProfiles.
			overwriteCheck.setChecked(MyProfiles.recordLocationOverwrite);

			builder.setView(view);
			builder.setPositiveButton(android.R.string.ok, new RecordLocationConfirmListener());
			builder.setNegativeButton(android.R.string.cancel, new RecordLocationNegativeListener());
			builder.setOnCancelListener(new RecordLocationCancelListener());
			// Only this branch stores its dialog, so cancelRecordDialog never closes a stop
			// confirmation.
			recordDialog = builder.show();
		}
	}

	static void cancelRecordDialog()
	{
		if (recordDialog != null)
			recordDialog.dismiss();
		recordDialog = null;
	}

	// a confirmation acts once
	static void incDialog()
	{
		// Clears the flag, so the next confirm handler does nothing until dialogShown is set
		// again.
		dialogShown = false;
	}

	/**
	 * Free version: shown when the active-rule limit is reached.
	 */
	static void showLimitDialog()
	{
		// Built on the stored context, which may be a MainView that has already closed.
		AlertDialog.Builder builder = new AlertDialog.Builder(context);
		builder.setTitle(R.string.title_notice);
		builder.setMessage(R.string.des_limit);
		builder.setPositiveButton(R.string.dlg_full_version, new MarketLinkClickListener());
		builder.setNegativeButton(android.R.string.cancel, new NoOpClickListener2());
		builder.show();
	}

	static void showAboutDialog(Context ctx)
	{
		// Stays empty when the package is not found, leaving the title as the app name and a
		// space.
		String version = "";
		try
		{
			version = ctx.getPackageManager().getPackageInfo(ctx.getPackageName(), 0).versionName;
		}
		catch (PackageManager.NameNotFoundException e)
		{
		}

		AlertDialog.Builder builder = new AlertDialog.Builder(ctx);
		builder.setTitle(MyProfiles.getResourceString(R.string.app_name) + " " + version);
		builder.setIcon(R.drawable.icon);
		builder.setMessage(R.string.des_about);
		builder.setPositiveButton(android.R.string.ok, new PositiveButtonListener());
		// The neutral button opens the same full-version link as the limit dialog.
		builder.setNeutralButton(R.string.dlg_full_version, new MarketLinkClickListener());
		builder.show();
	}
}
