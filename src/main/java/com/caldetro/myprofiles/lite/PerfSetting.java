/*
 * Builds and runs the settings screen for one profile. onCreate looks up the profile at the
 * "iOptionButtonIndex" extra through MyProfiles.getProfileAt. It loads one of two preference
 * resources depending on MyProfiles.sdkVersion, then copies each profile field into its
 * preference's checked state, value, default and summary, attaching listener objects built with
 * this activity. Checkbox clicks are handled in onPreferenceTreeClick, which copies the new state
 * into currentProfile and persists it under the profileId followed by a fixed suffix.
 * onActivityResult refreshes the icon and wallpaper summaries after a picker returns. onPause
 * refreshes the main list, undoes alarm-volume and brightness previews held in restoreProfile and
 * previousProfile, and shows a reminder toast.
 */
package com.caldetro.myprofiles.lite;

import android.app.Dialog;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.Intent;
import android.database.Cursor;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.media.AudioManager;
import android.media.RingtoneManager;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.preference.CheckBoxPreference;
import android.preference.EditTextPreference;
import android.preference.ListPreference;
import android.preference.Preference;
import android.preference.PreferenceActivity;
import android.preference.PreferenceScreen;
import android.preference.RingtonePreference;
import android.preference.SwitchPreference;
import android.provider.MediaStore;
import android.view.Window;
import android.widget.CheckBox;
import android.widget.ImageView;
import android.widget.SeekBar;
import android.widget.TextView;
import android.widget.Toast;

import java.util.List;

public class PerfSetting extends PreferenceActivity
{
	/**
	 * Set from getWindow in onCreate; onPause passes it to applyBrightness to undo a brightness
	 * preview. Static, so it holds the window of the most recently created instance.
	 */
	static Window window;
	/**
	 * The profile being edited, assigned in onCreate from optionIndex. It is static, so every
	 * instance and every static member shares it, and it is replaced each time onCreate runs.
	 */
	static ProfileSettings currentProfile;
	/**
	 * Built by onCreateDialog for id 1 as a non-cancelable spinner, so it stays up until code
	 * holding this static reference dismisses it.
	 */
	static ProgressDialog progressDialog;
	static Context context;
	static int previewBrightness = 0;
	/**
	 * Fetched lazily from the application context in onPause the first time an alarm volume must
	 * be restored, then reused.
	 */
	static AudioManager audioManager = null;
	static double volumeScale = 1;
	static int lastRingerProgress = 0;
	/**
	 * Index of the profile in MyProfiles, read from the launching intent; onActivityResult uses it
	 * to fetch the profile again by index.
	 */
	int optionIndex;
	public ImageView iconView;
	TextView titleLabel;
	Bitmap iconBitmap = null;

	private CheckBoxPreference vibratePref;
	private CheckBoxPreference ringPref;
	private SwitchPreference ringSwitch;
	private CheckBoxPreference notifyPref;
	private SwitchPreference notifySwitch;
	private CheckBoxPreference autoAnswerPref;
	private CheckBoxPreference speakerPref;
	private CheckBoxPreference stayAwakePref;
	private CheckBoxPreference noAutoLockPref;

	ListPreference airplanePref;
	ListPreference wifiPref;
	ListPreference wifiApPref;
	ListPreference btPref;
	ListPreference gpsPref;
	ListPreference syncPref;
	ListPreference mobileNetworkPref;
	ListPreference apnPref;
	ListPreference autoRotatePref;
	ListPreference mobilePref;
	ListPreference wimaxPref;

	private CheckBoxPreference mobileCheckPref;
	private SwitchPreference mobileSwitch;

	private CheckBoxPreference mobileBootPref;
	private CheckBoxPreference soundPref;
	private SwitchPreference soundSwitch;
	RingtonePreference ringtonePref;
	RingtonePreference notifyRingtonePref;
	private CheckBoxPreference brightnessCheckPref;
	private SwitchPreference brightnessSwitch;
	ListPreference carModePref;

	private CheckBoxPreference appListCheckPref;
	private SwitchPreference appListSwitch;
	Preference appListChoosePref;

	private CheckBoxPreference app2ListCheckPref;
	private SwitchPreference app2ListSwitch;
	Preference app2ListChoosePref;

	private CheckBoxPreference appListKillCheckPref;
	private SwitchPreference appListKillSwitch;
	Preference appListKillChoosePref;

	private CheckBoxPreference app2ListKillCheckPref;
	private SwitchPreference app2ListKillSwitch;
	Preference app2ListKillChoosePref;

	private CheckBoxPreference wallpaperCheckPref;
	private SwitchPreference wallpaperSwitch;
	private Preference wallpaperChoosePref;

	private CheckBoxPreference exceptGroupCheckPref;
	private SwitchPreference exceptGroupSwitch;
	Preference exceptGroupChoosePref;
	Preference exceptGroupVolumePref;

	/**
	 * These two checkboxes are static, unlike the other preference fields, so they can be reached
	 * without an instance of this activity.
	 */
	static CheckBoxPreference applistKillForceCheck;
	static CheckBoxPreference app2ListKillForceCheck;

	private CheckBoxPreference hiddenPref;

	private Preference volumePref;

	Preference brightnessPref;
	ListPreference screenTimeoutPref;
	EditTextPreference namePref;
	private Preference iconPref;
	TextView ringLabel;
	TextView volumeLabel;
	TextView brightnessLabel;
	TextView ringVolumeLabel;
	/**
	 * Scratch index reused by every list preference in onCreate to pick the entry text shown as
	 * summary; it has no meaning between uses.
	 */
	int selectedIndex;

	List<ProfileItem> appList = null;
	List<GroupEntry> groupList = null;
	List<ListItem> exceptList = null;
	/**
	 * Starts at 0; nothing shown here changes it.
	 */
	int pickerState = 0;

	CheckBox volumeCheckBox;

	SeekBar ringerSeekBar;
	SeekBar notificationSeekBar;
	SeekBar mediaSeekBar;
	SeekBar alarmSeekBar;
	SeekBar voiceSeekBar;
	SeekBar systemSeekBar;
	CheckBox followRingerCheckBox;
	CheckBox notifyCheckBox;
	CheckBox mediaCheckBox;
	CheckBox alarmCheckBox;
	CheckBox voiceCheckBox;
	CheckBox systemCheckBox;
	TextView ringerText;
	TextView mediaText;
	TextView alarmText;
	TextView notificationText;
	TextView systemText;
	TextView voiceText;

	SeekBar brightnessSeekBar;
	CheckBox autoBrightnessCheckBox;

	SeekBar seekBarRing;
	SeekBar seekBarNotify;
	CheckBox vibrateCheckBox;

	SeekBar volumeSeekBar;
	TextView notifyVolumeLabel;
	TextView groupLabel;

	/**
	 * Snapshot whose brightness onPause reapplies to the window; onPause then clears it so the
	 * reset happens once.
	 */
	ProfileSettings previousProfile;
	/**
	 * Snapshot whose alarm volume onPause writes back before stopping RingtonePlayer; cleared
	 * afterwards so the restore runs once per pause.
	 */
	ProfileSettings restoreProfile;

	/**
	 * Receives message 0 or 1 from onPreferenceTreeClick when the first or second kill-force
	 * checkbox is turned on; turning it off is saved directly instead.
	 */
	private Handler killForceHandler = new KillForceHandler(this);

	/**
	 * Resolves a content Uri to a file path by reading the MediaStore DATA column of the first row
	 * through managedQuery. It returns "" when the cursor is null, when the column is missing
	 * (getColumnIndexOrThrow throws), or when the cursor is empty: moveToFirst then returns false
	 * and getString throws, and the catch leaves path as "".
	 */
	private String getPathFromUri(Uri contentUri) {
		String path = "";
		try
		{
			String[] projection = { MediaStore.Images.Media.DATA };
			// managedQuery ties the cursor to this activity's lifecycle, so it is not closed here.
			Cursor cursor = managedQuery(contentUri, projection, null, null, null);
			if (cursor != null)
			{
				int column_index = cursor.getColumnIndexOrThrow(MediaStore.Images.Media.DATA);
				cursor.moveToFirst();
				path = cursor.getString(column_index);
			}
		}
		catch (Exception e)
		{
		}
		return path;
	}

	@Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data)
    {
    	// Request code 0: reread the icon name and bitmap from currentProfile so the summary and
    	// header image show the current icon.
    	if (requestCode == 0)
        {
            if (resultCode == RESULT_OK)
            {
            	iconPref.setSummary(currentProfile.iconName);
            	iconView.setImageBitmap(currentProfile.getIconBitmap());
            }
        }
    	else if (requestCode == 268435457)
    	{
       	 	if (resultCode == RESULT_OK)
            {
       	 		// data is only read when resultCode is RESULT_OK; a cancelled pick leaves the
       	 		// stored path unchanged.
       	 		Uri contentUri = data.getData();
       	 		String path = getPathFromUri(contentUri);
       	 		
       	 		ProfileSettings ps = MyProfiles.getProfileAt(optionIndex);
       	 		// A profileGuid of 0 is the same test onCreate uses to close the screen, so no
       	 		// wallpaper is written for such a profile. For profileId 3 the key saved is
       	 		// "3szWallpaper".
       	 		if (ps.profileGuid > 0)
       	 		{
       	 			// Even a path of "" from getPathFromUri is stored and shown.
       	 			ps.wallpaperPath = path;
       	 			wallpaperChoosePref.setSummary(ps.wallpaperPath);
       	 			MyProfiles.saveSetting(ps.profileId + "szWallpaper", ps.wallpaperPath);
       	 		}
       	 		
            }
    	}
    	else
    	{
	        // Any other request code, including those from pickers started by the
	        // RingtonePreference items, goes to PreferenceActivity, which forwards results to its
	        // preferences.
	        super.onActivityResult(requestCode, resultCode, data);
    	}
    }

	@Override
	protected void onCreate(Bundle savedInstanceState)
	{
		// Window features must be requested before content is added, so this runs ahead of
		// super.onCreate and setContentView.
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		super.onCreate(savedInstanceState);
		// Below SDK 14 the checkbox resource is loaded, otherwise the "_sw" one. The branch at the
		// end of onCreate casts the same keys to CheckBoxPreference or SwitchPreference using the
		// same threshold, so both tests must change together or the casts throw
		// ClassCastException.
		if (MyProfiles.sdkVersion < 14)
			addPreferencesFromResource(R.xml.settingsperf);
		else
			addPreferencesFromResource(R.xml.settingsperf_sw);
		// The custom layout holds textView1 and imageView1, used below as the profile title and
		// icon header above the preference list.
		setContentView(R.layout.layout_settings);

		// Static copies of this activity and its window so the static members of this class can
		// reach them.
		context = this;
		window = getWindow();

		Bundle bundle = getIntent().getExtras();
		// getInt returns 0 when the key is absent, which selects the first profile.
		optionIndex = bundle.getInt("iOptionButtonIndex");

		currentProfile = MyProfiles.getProfileAt(optionIndex);
		// finish does not end onCreate, so all remaining setup lives in the else branch and is
		// skipped for a profile with guid 0.
		if (currentProfile.profileGuid == 0)
			finish();
		else {

			titleLabel = (TextView) findViewById(R.id.textView1);
			iconView = (ImageView) findViewById(R.id.imageView1);
			titleLabel.setText(currentProfile.profileName);
			iconView.setImageBitmap(currentProfile.getIconBitmap());

			findPreference("perf_cat_sound");
			namePref = (EditTextPreference) findPreference("name_edit_perf");
			namePref.setSummary(currentProfile.profileName);
			// Default value, text and summary are all set from the stored name so the edit dialog
			// opens with it; changes are handled by NameChangeListener.
			namePref.setDefaultValue(currentProfile.profileName);
			namePref.setText(currentProfile.profileName);
			namePref.setOnPreferenceChangeListener(new NameChangeListener(this));

			iconPref = findPreference("icon_perf");
			iconPref.setSummary(currentProfile.iconName);
			iconPref.setOnPreferenceClickListener(new IconClickListener(this));

			hiddenPref = (CheckBoxPreference) findPreference("hidden_profile_check");
			// setChecked fixes the displayed state; changes are saved by onPreferenceTreeClick
			// rather than by a listener.
			hiddenPref.setChecked(currentProfile.hidden);
			hiddenPref.setDefaultValue(currentProfile.hidden);

			ringtonePref = (RingtonePreference) findPreference("ring_ringtone_perf");
			// Restricting the type makes the picker list ringtones; the notification picker below
			// uses TYPE_NOTIFICATION the same way.
			ringtonePref.setRingtoneType(RingtoneManager.TYPE_RINGTONE);
			ringtonePref.setEnabled(true);
			// The summary reads "no change" when the ringtone is disabled or its Uri is empty;
			// otherwise it shows the stored ringtone title. ringtoneUri must be non-null for the
			// length check.
			if (!currentProfile.ringtoneEnabled || currentProfile.ringtoneUri.length() <= 0)
				ringtonePref.setSummary(R.string.perf_no_change);
			else
				ringtonePref.setSummary(currentProfile.ringtone);
			ringtonePref.setOnPreferenceChangeListener(new RingtoneChangeListener(this));

			notifyRingtonePref = (RingtonePreference) findPreference("notify_ringtone_perf");
			notifyRingtonePref.setRingtoneType(RingtoneManager.TYPE_NOTIFICATION);
			notifyRingtonePref.setEnabled(true);
			if (!currentProfile.ringtoneNotifyEnabled || currentProfile.ringtoneNotifyUri.length() <= 0)
				notifyRingtonePref.setSummary(R.string.perf_no_change);
			else
				notifyRingtonePref.setSummary(currentProfile.ringtoneNotify);
			notifyRingtonePref.setOnPreferenceChangeListener(new RingtoneNotifyChangeListener(this));

			vibratePref = (CheckBoxPreference) findPreference("vibrate_check_perf");
			vibratePref.setChecked(currentProfile.vibrate);
			vibratePref.setDefaultValue(currentProfile.vibrate);
			// Only the summary text depends on the SDK level; the stored vibrate flag is used the
			// same way on both.
			if (MyProfiles.sdkVersion < 16)
				vibratePref.setSummary(R.string.perf_vibrate_enable_sub);
			else
				vibratePref.setSummary(R.string.perf_vibrate_enable_sub_jb);

			autoAnswerPref = (CheckBoxPreference) findPreference("auto_answer_check_perf");
			autoAnswerPref.setChecked(currentProfile.autoAnswer);
			autoAnswerPref.setDefaultValue(currentProfile.autoAnswer);
			// The " (ROOT)" suffix above SDK 20 matches onPreferenceTreeClick, which shows a
			// root-required message and sends a broadcast when auto answer is enabled on those
			// versions.
			if (MyProfiles.sdkVersion > 20)
				autoAnswerPref.setTitle(MyProfiles.getResourceString(R.string.perf_auto_answer) + " (ROOT)");

			speakerPref = (CheckBoxPreference) findPreference("speaker_check_perf");
			speakerPref.setChecked(currentProfile.speakerOn);
			speakerPref.setDefaultValue(currentProfile.speakerOn);

			stayAwakePref = (CheckBoxPreference) findPreference("stay_awake_check_perf");
			stayAwakePref.setChecked(currentProfile.stayAwake);
			stayAwakePref.setDefaultValue(currentProfile.stayAwake);

			noAutoLockPref = (CheckBoxPreference) findPreference("no_auto_lock_check_perf");
			noAutoLockPref.setChecked(currentProfile.noAutoLock);
			noAutoLockPref.setDefaultValue(currentProfile.noAutoLock);

			airplanePref = (ListPreference) findPreference("airplane_list_perf");
			// From SDK 17 the airplane title gets the same " (ROOT)" suffix.
			if (MyProfiles.sdkVersion >= 17)
				airplanePref.setTitle(MyProfiles.getResourceString(R.string.perf_airplane)
						+ " (ROOT)");
			airplanePref.setDefaultValue(currentProfile.airplaneState);
			airplanePref.setValue(currentProfile.airplaneState);
			// findIndexOfValue returns -1 when the stored state is not among the entry values, and
			// getEntries()[-1] would then throw. Each stored list state must therefore match a
			// value in the XML array. The same lookup repeats for every list below.
			selectedIndex = airplanePref.findIndexOfValue(currentProfile.airplaneState);
			airplanePref.setSummary(airplanePref.getEntries()[selectedIndex]);
			airplanePref.setOnPreferenceChangeListener(new AirplaneChangeListener(this));

			wifiPref = (ListPreference) findPreference("wifi_list_perf");
			wifiPref.setDefaultValue(currentProfile.wifiState);
			wifiPref.setValue(currentProfile.wifiState);
			selectedIndex = wifiPref.findIndexOfValue(currentProfile.wifiState);
			wifiPref.setSummary(wifiPref.getEntries()[selectedIndex]);
			wifiPref.setOnPreferenceChangeListener(new ReloadPreferenceListener(this));

			carModePref = (ListPreference) findPreference("car_mode_list_perf");
			carModePref.setDefaultValue(currentProfile.carModeState);
			carModePref.setValue(currentProfile.carModeState);
			selectedIndex = carModePref.findIndexOfValue(currentProfile.carModeState);
			carModePref.setSummary(carModePref.getEntries()[selectedIndex]);
			carModePref.setOnPreferenceChangeListener(new CarModeListener(this));

			wifiApPref = (ListPreference) findPreference("wifiap_list_perf");
			wifiApPref.setDefaultValue(currentProfile.wifiApState);
			wifiApPref.setValue(currentProfile.wifiApState);
			selectedIndex = wifiApPref.findIndexOfValue(currentProfile.wifiApState);
			wifiApPref.setSummary(wifiApPref.getEntries()[selectedIndex]);
			wifiApPref.setOnPreferenceChangeListener(new WiFiApListener(this));

			btPref = (ListPreference) findPreference("bt_list_perf");
			btPref.setDefaultValue(currentProfile.bluetoothState);
			btPref.setValue(currentProfile.bluetoothState);
			selectedIndex = btPref.findIndexOfValue(currentProfile.bluetoothState);
			btPref.setSummary(btPref.getEntries()[selectedIndex]);
			btPref.setOnPreferenceChangeListener(new BluetoothListener(this));

			gpsPref = (ListPreference) findPreference("gps_list_perf");
			// The GPS title is marked "(ROOT)" whenever MyProfiles.settingsWidgetExported is false. This
			// depends on that flag, not on the SDK level.
			if (!MyProfiles.settingsWidgetExported)
				gpsPref.setTitle(MyProfiles.getResourceString(R.string.perf_gps)
						+ " (ROOT)");
			gpsPref.setDefaultValue(currentProfile.gpsState);
			gpsPref.setValue(currentProfile.gpsState);
			selectedIndex = gpsPref.findIndexOfValue(currentProfile.gpsState);
			gpsPref.setSummary(gpsPref.getEntries()[selectedIndex]);
			gpsPref.setOnPreferenceChangeListener(new GpsListener(this));

			syncPref = (ListPreference) findPreference("sync_list_perf");
			syncPref.setDefaultValue(currentProfile.syncState);
			syncPref.setValue(currentProfile.syncState);
			selectedIndex = syncPref.findIndexOfValue(currentProfile.syncState);
			syncPref.setSummary(syncPref.getEntries()[selectedIndex]);
			syncPref.setOnPreferenceChangeListener(new SyncListener(this));

			mobileNetworkPref = (ListPreference) findPreference("mobile_network_list_perf");
			mobileNetworkPref.setDefaultValue(currentProfile.mobileNetworkState);
			mobileNetworkPref.setValue(currentProfile.mobileNetworkState);
			selectedIndex = mobileNetworkPref.findIndexOfValue(currentProfile.mobileNetworkState);
			mobileNetworkPref.setSummary(mobileNetworkPref.getEntries()[selectedIndex]);
			// Above SDK 20 the mobile network title is suffixed " (ROOT)", after its summary is
			// already set.
			if (MyProfiles.sdkVersion > 20)
				mobileNetworkPref.setTitle(MyProfiles.getResourceString(R.string.perf_mobile_network)
						+ " (ROOT)");
			mobileNetworkPref.setOnPreferenceChangeListener(new MobileNetworkListener(this));

			apnPref = (ListPreference) findPreference("apn_list_perf");
			apnPref.setDefaultValue(currentProfile.apnState);
			apnPref.setValue(currentProfile.apnState);
			selectedIndex = apnPref.findIndexOfValue(currentProfile.apnState);
			apnPref.setSummary(apnPref.getEntries()[selectedIndex]);
			apnPref.setOnPreferenceChangeListener(new ApnListener(this));

			autoRotatePref = (ListPreference) findPreference("auto_rotate_list_perf");
			autoRotatePref.setDefaultValue(currentProfile.autoRotateState);
			autoRotatePref.setValue(currentProfile.autoRotateState);
			selectedIndex = autoRotatePref.findIndexOfValue(currentProfile.autoRotateState);
			autoRotatePref.setSummary(autoRotatePref.getEntries()[selectedIndex]);
			autoRotatePref.setOnPreferenceChangeListener(new AutoRotateListener(this));

			mobilePref = (ListPreference) findPreference("mobile_list_perf");
			mobilePref.setDefaultValue(currentProfile.mobileState);
			mobilePref.setValue(currentProfile.mobileState);
			selectedIndex = mobilePref.findIndexOfValue(currentProfile.mobileState);
			mobilePref.setSummary(mobilePref.getEntries()[selectedIndex]);
			mobilePref.setOnPreferenceChangeListener(new MobileChangeListener(this));

			wimaxPref = (ListPreference) findPreference("wimax_list_perf");
			wimaxPref.setDefaultValue(currentProfile.wimaxState);
			wimaxPref.setValue(currentProfile.wimaxState);
			selectedIndex = wimaxPref.findIndexOfValue(currentProfile.wimaxState);
			wimaxPref.setSummary(wimaxPref.getEntries()[selectedIndex]);
			wimaxPref.setOnPreferenceChangeListener(new WimaxChangeListener(this));

			volumePref = findPreference("volume_perf");
			volumePref.setOnPreferenceClickListener(new SoundVolumeClickListener(this));

			brightnessPref = findPreference("brightness_perf");
			// A brightness above 100, or the auto flag, shows the auto summary; otherwise the
			// percentage is shown, so 40 becomes "40 %".
			if (currentProfile.brightness > 100 || currentProfile.brightnessAuto)
				brightnessPref.setSummary(R.string.perf_brightness_auto);
			else
			{
				try
				{
					String s = Integer.toString(currentProfile.brightness)
							+ " %";
					brightnessPref.setSummary(s);
				}
				catch (Exception exception)
				{
				}
			}
			brightnessPref.setOnPreferenceClickListener(new BrightnessClickListener(this));

			screenTimeoutPref = (ListPreference) findPreference("screen_timeout_list_perf");
			// A timeout of 0 is shown through the list value "default"; any other value is looked
			// up by its decimal text, so 15000 must appear as "15000" in the entry values or the
			// index lookup fails as described for the airplane list.
			if (currentProfile.screenTimeout == 0)
			{
				screenTimeoutPref.setDefaultValue("default");
				screenTimeoutPref.setValue("default");
				selectedIndex = screenTimeoutPref.findIndexOfValue("default");
			}
			else
			{
				screenTimeoutPref.setDefaultValue(Integer.toString(currentProfile.screenTimeout));
				screenTimeoutPref.setValue(Integer.toString(currentProfile.screenTimeout));
				selectedIndex = screenTimeoutPref.findIndexOfValue(Integer.toString(currentProfile.screenTimeout));
			}
			screenTimeoutPref.setSummary(screenTimeoutPref.getEntries()[selectedIndex]);
			screenTimeoutPref.setOnPreferenceChangeListener(new PriorityChangeListener(this));

			appListChoosePref = findPreference("applist_choose_perf");
			// These summaries show the chosen application text stored in the profile; the click
			// listeners handle the choosing.
			appListChoosePref.setSummary(currentProfile.appChoose);
			appListChoosePref.setOnPreferenceClickListener(new AppChooseClickListener(this));

			app2ListChoosePref = findPreference("app2list_choose_perf");
			app2ListChoosePref.setSummary(currentProfile.app2Choose);
			app2ListChoosePref.setOnPreferenceClickListener(new App2ChooseClickListener(this));

			applistKillForceCheck = (CheckBoxPreference) findPreference("applist_kill_force_check_perf");
			// The kill-force checkboxes only get their initial state here; clicks are routed
			// through onPreferenceTreeClick and killForceHandler.
			applistKillForceCheck.setChecked(currentProfile.appKillForce);
			applistKillForceCheck.setDefaultValue(currentProfile.appKillForce);

			appListKillChoosePref = findPreference("applist_kill_choose_perf");
			appListKillChoosePref.setSummary(currentProfile.appKillChoose);
			appListKillChoosePref.setOnPreferenceClickListener(new AppKillClickListener(this));

			app2ListKillForceCheck = (CheckBoxPreference) findPreference("app2list_kill_force_check_perf");
			app2ListKillForceCheck.setChecked(currentProfile.app2KillForce);
			app2ListKillForceCheck.setDefaultValue(currentProfile.app2KillForce);

			app2ListKillChoosePref = findPreference("app2list_kill_choose_perf");
			app2ListKillChoosePref.setSummary(currentProfile.app2KillChoose);
			app2ListKillChoosePref.setOnPreferenceClickListener(new App2KillClickListener(this));

			wallpaperChoosePref = findPreference("wallpaper_choose_perf");
			// Summary shows the wallpaper path set by onActivityResult.
			wallpaperChoosePref.setSummary(currentProfile.wallpaperPath);
			wallpaperChoosePref.setOnPreferenceClickListener(new WallpaperClickListener(this));

			exceptGroupChoosePref = findPreference("except_group_choose_perf");
			// exGroups is turned into a display string of group names by GroupStrings.
			exceptGroupChoosePref.setSummary(GroupStrings.getGroupNames(currentProfile.exGroups));
			exceptGroupChoosePref.setOnPreferenceClickListener(new GroupClickListener(this));

			String label = "";
			// With ringtone and notification merged the summary lists one shared ratio, for
			// example "<ringtone/notification>:60%, <vibrate>:on". Otherwise it lists ringer and
			// SMS ratios separately, such as "<ringer>:60%, <sms>:80%, <vibrate>:off".
			if (MyProfiles.ringtoneNotificationMerged)
			{
				label = MyProfiles.getResourceString(R.string.dlg_ringtone_notification)
					+ ":" + currentProfile.exRingerVolumeRatio + "%, ";
				label += MyProfiles.getResourceString(R.string.att_vibrate) + ":";
				label += currentProfile.extVibrate ? "on" : "off";
			}
			else
			{
				label = MyProfiles.getResourceString(R.string.att_ringer)
					+ ":" + currentProfile.exRingerVolumeRatio + "%, ";
				label += MyProfiles.getResourceString(R.string.dlg_sms) + ":"
					+ currentProfile.exSmsVolumeRatio + "%, ";
				label += MyProfiles.getResourceString(R.string.att_vibrate) + ":";
				label += currentProfile.extVibrate ? "on" : "off";
			}
			
			exceptGroupVolumePref = findPreference("except_group_volume_perf");
			exceptGroupVolumePref.setSummary(label);
			exceptGroupVolumePref.setOnPreferenceClickListener(new VolumeClickListener(this));

			// One listener instance per feature is shared by whichever preference type the branch
			// below finds, so the checkbox and switch layouts behave the same.
			SoundEnableListener soundEnable = new SoundEnableListener(this);
			RingtoneEnableListener ringtoneEnable = new RingtoneEnableListener(this);
			RingtoneNotifyEnableListener ringtoneNotifyEnable = new RingtoneNotifyEnableListener(this);
			BrightnessEnableListener brightnessEnable = new BrightnessEnableListener(this);
			AppEnableListener appEnable = new AppEnableListener(this);
			App2EnableListener app2Enable = new App2EnableListener(this);
			AppKillEnableListener appKillEnable = new AppKillEnableListener(this);
			App2KillEnableListener app2KillEnable = new App2KillEnableListener(this);
			MobileEnableListener mobileEnable = new MobileEnableListener(this);
			WallpaperListener wallpaperEnable = new WallpaperListener(this);
			ExceptionGroupListener exGroupEnable = new ExceptionGroupListener(this);

			// Must use the same SDK test as the resource choice at the top of onCreate, because
			// the keys below are cast to the type that resource declares.
			if (MyProfiles.sdkVersion < 14)
			{
				soundPref = (CheckBoxPreference) findPreference("sound_check_perf");
				soundPref.setChecked(currentProfile.soundEnabled);
				soundPref.setDefaultValue(currentProfile.soundEnabled);
				soundPref.setOnPreferenceChangeListener(soundEnable);

				ringPref = (CheckBoxPreference) findPreference("ring_check_perf");
				ringPref.setChecked(currentProfile.ringtoneEnabled);
				ringPref.setDefaultValue(currentProfile.ringtoneEnabled);
				ringPref.setOnPreferenceChangeListener(ringtoneEnable);

				notifyPref = (CheckBoxPreference) findPreference("notify_check_perf");
				notifyPref.setChecked(currentProfile.ringtoneNotifyEnabled);
				notifyPref.setDefaultValue(currentProfile.ringtoneNotifyEnabled);
				notifyPref.setOnPreferenceChangeListener(ringtoneNotifyEnable);

				brightnessCheckPref = (CheckBoxPreference) findPreference("brightness_check_perf");
				brightnessCheckPref.setChecked(currentProfile.brightnessEnabled);
				brightnessCheckPref.setDefaultValue(currentProfile.brightnessEnabled);
				brightnessCheckPref.setOnPreferenceChangeListener(brightnessEnable);

				appListCheckPref = (CheckBoxPreference) findPreference("applist_check_perf");
				appListCheckPref.setChecked(currentProfile.appEnabled);
				appListCheckPref.setDefaultValue(currentProfile.appEnabled);
				appListCheckPref.setOnPreferenceChangeListener(appEnable);

				app2ListCheckPref = (CheckBoxPreference) findPreference("app2list_check_perf");
				app2ListCheckPref.setChecked(currentProfile.app2Enabled);
				app2ListCheckPref.setDefaultValue(currentProfile.app2Enabled);
				app2ListCheckPref.setOnPreferenceChangeListener(app2Enable);

				appListKillCheckPref = (CheckBoxPreference) findPreference("applist_kill_check_perf");
				appListKillCheckPref.setChecked(currentProfile.appKillEnabled);
				appListKillCheckPref.setDefaultValue(currentProfile.appKillEnabled);
				appListKillCheckPref.setOnPreferenceChangeListener(appKillEnable);

				app2ListKillCheckPref = (CheckBoxPreference) findPreference("app2list_kill_check_perf");
				app2ListKillCheckPref.setChecked(currentProfile.app2KillEnabled);
				app2ListKillCheckPref.setDefaultValue(currentProfile.app2KillEnabled);
				app2ListKillCheckPref.setOnPreferenceChangeListener(app2KillEnable);

				mobileCheckPref = (CheckBoxPreference) findPreference("mobile_check_perf");
				mobileCheckPref.setChecked(currentProfile.mobileEnabled);
				mobileCheckPref.setDefaultValue(currentProfile.mobileEnabled);
				mobileCheckPref.setOnPreferenceChangeListener(mobileEnable);

				wallpaperCheckPref = (CheckBoxPreference) findPreference("wallpaper_check_perf");
				wallpaperCheckPref.setChecked(currentProfile.wallpaperEnabled);
				wallpaperCheckPref.setDefaultValue(currentProfile.wallpaperEnabled);
				wallpaperCheckPref.setOnPreferenceChangeListener(wallpaperEnable);

				exceptGroupCheckPref = (CheckBoxPreference) findPreference("except_group_check_perf");
				exceptGroupCheckPref.setChecked(currentProfile.exceptionGroup);
				exceptGroupCheckPref.setDefaultValue(currentProfile.exceptionGroup);
				exceptGroupCheckPref.setOnPreferenceChangeListener(exGroupEnable);

				// Suffixes " 1" and " 2" tell the two application lists and the two kill lists
				// apart, so a summary "Start apps" becomes "Start apps 1".
				appListCheckPref.setSummary(appListCheckPref.getSummary() + " 1");
				app2ListCheckPref.setSummary(app2ListCheckPref.getSummary() + " 2");
				appListKillCheckPref.setSummary(appListKillCheckPref.getSummary() + " 1");
				app2ListKillCheckPref.setSummary(app2ListKillCheckPref.getSummary() + " 2");
			}
			else
			{
				soundSwitch = (SwitchPreference) findPreference("sound_check_perf");
				soundSwitch.setChecked(currentProfile.soundEnabled);
				soundSwitch.setDefaultValue(currentProfile.soundEnabled);
				soundSwitch.setOnPreferenceChangeListener(soundEnable);

				ringSwitch = (SwitchPreference) findPreference("ring_check_perf");
				ringSwitch.setChecked(currentProfile.ringtoneEnabled);
				ringSwitch.setDefaultValue(currentProfile.ringtoneEnabled);
				ringSwitch.setOnPreferenceChangeListener(ringtoneEnable);

				notifySwitch = (SwitchPreference) findPreference("notify_check_perf");
				notifySwitch.setChecked(currentProfile.ringtoneNotifyEnabled);
				notifySwitch.setDefaultValue(currentProfile.ringtoneNotifyEnabled);
				notifySwitch.setOnPreferenceChangeListener(ringtoneNotifyEnable);

				brightnessSwitch = (SwitchPreference) findPreference("brightness_check_perf");
				brightnessSwitch.setChecked(currentProfile.brightnessEnabled);
				brightnessSwitch.setDefaultValue(currentProfile.brightnessEnabled);
				brightnessSwitch.setOnPreferenceChangeListener(brightnessEnable);

				appListSwitch = (SwitchPreference) findPreference("applist_check_perf");
				appListSwitch.setChecked(currentProfile.appEnabled);
				appListSwitch.setDefaultValue(currentProfile.appEnabled);
				appListSwitch.setOnPreferenceChangeListener(appEnable);

				app2ListSwitch = (SwitchPreference) findPreference("app2list_check_perf");
				app2ListSwitch.setChecked(currentProfile.app2Enabled);
				app2ListSwitch.setDefaultValue(currentProfile.app2Enabled);
				app2ListSwitch.setOnPreferenceChangeListener(app2Enable);

				appListKillSwitch = (SwitchPreference) findPreference("applist_kill_check_perf");
				appListKillSwitch.setChecked(currentProfile.appKillEnabled);
				appListKillSwitch.setDefaultValue(currentProfile.appKillEnabled);
				appListKillSwitch.setOnPreferenceChangeListener(appKillEnable);

				app2ListKillSwitch = (SwitchPreference) findPreference("app2list_kill_check_perf");
				app2ListKillSwitch.setChecked(currentProfile.app2KillEnabled);
				app2ListKillSwitch.setDefaultValue(currentProfile.app2KillEnabled);
				app2ListKillSwitch.setOnPreferenceChangeListener(app2KillEnable);

				mobileSwitch = (SwitchPreference) findPreference("mobile_check_perf");
				mobileSwitch.setChecked(currentProfile.mobileEnabled);
				mobileSwitch.setDefaultValue(currentProfile.mobileEnabled);
				mobileSwitch.setOnPreferenceChangeListener(mobileEnable);

				wallpaperSwitch = (SwitchPreference) findPreference("wallpaper_check_perf");
				wallpaperSwitch.setChecked(currentProfile.wallpaperEnabled);
				wallpaperSwitch.setDefaultValue(currentProfile.wallpaperEnabled);
				wallpaperSwitch.setOnPreferenceChangeListener(wallpaperEnable);

				exceptGroupSwitch = (SwitchPreference) findPreference("except_group_check_perf");
				exceptGroupSwitch.setChecked(currentProfile.exceptionGroup);
				exceptGroupSwitch.setDefaultValue(currentProfile.exceptionGroup);
				exceptGroupSwitch.setOnPreferenceChangeListener(exGroupEnable);

				// Same numbering as the checkbox branch, applied to the switches.
				appListSwitch.setSummary(appListSwitch.getSummary() + " 1");
				app2ListSwitch.setSummary(app2ListSwitch.getSummary() + " 2");
				appListKillSwitch.setSummary(appListKillSwitch.getSummary() + " 1");
				app2ListKillSwitch.setSummary(app2ListKillSwitch.getSummary() + " 2");
			}
		}

	}

	/**
	 * Handlers built with this activity; nothing shown here sends to them.
	 */
	Handler groupPickHandler = new GroupPickerHandler(this);
	Handler appPickHandler = new AppPickHandler(this);
	/**
	 * Starts at 1; nothing shown here changes it.
	 */
	int requestMode = 1;
	IconTextAdapter dialogHelper;
	ProfileItem pickedApp;

	/**
	 * Only id 1 is built here: a spinner titled with the application-list text that cannot be
	 * cancelled by the user. Any other id falls back to the superclass with a null bundle.
	 */
	@Override
	protected Dialog onCreateDialog(int id)
	{
		Dialog dialog = null;
		switch (id)
		{
		case 1:
			progressDialog = new ProgressDialog(this);
			progressDialog.setProgressStyle(ProgressDialog.STYLE_SPINNER);
			progressDialog.setTitle(R.string.perf_application_list_choose);
			progressDialog.setMessage(MyProfiles.getResourceString(R.string.text_loading));
			progressDialog.setCancelable(false);
			dialog = progressDialog;
			break;
		default:
			dialog = super.onCreateDialog(id, null);
			break;
		}
		return dialog;
	}

	/**
	 * onPause undoes the live previews and reminds the user that the edited settings only take
	 * effect once the profile is applied.
	 */
	@Override
	protected void onPause()
	{
		// Refreshes the main list first so edits made here, such as name or hidden state, show up
		// when the user returns.
		MainView.refreshList();
		if (restoreProfile != null)
		{
			// The AudioManager comes from the application context and is cached in the static
			// field for later pauses.
			if (audioManager == null)
				audioManager = (AudioManager) MyProfiles.appContext.getSystemService(Context.AUDIO_SERVICE);
			// Writes back the alarm volume saved before the preview, with no flags so no volume UI
			// appears.
			audioManager.setStreamVolume(AudioManager.STREAM_ALARM, restoreProfile.alarmVolume, 0);
			restoreProfile = null;
			RingtonePlayer.stop();
		}
		if (previousProfile != null)
		{
			// Puts the window back to the brightness held in previousProfile.
			previousProfile.applyBrightness(window, previousProfile.brightness, false);
			previousProfile = null;
		}
		MyProfiles.showToast(MyProfiles.getResourceString(R.string.des_check_to_apply_profile), Toast.LENGTH_SHORT, false, null);
		super.onPause();
	}

	/**
	 * Static, so one handler instance is shared by all instances of this activity.
	 */
	static Handler brightnessPreviewHandler = new SettingsMessageHandler();

	/**
	 * Dispatches on the clicked key. By this point the framework has already toggled a clicked
	 * checkbox, so isChecked gives the new state. Each branch writes it to currentProfile and
	 * saves it under profileId plus a suffix, e.g. "3bIsVibrate" for profileId 3. Keys not listed
	 * only reach the superclass.
	 */
	@Override
	public boolean onPreferenceTreeClick(PreferenceScreen preferenceScreen, Preference preference)
	{
		if (preference.getKey().toString().equals("vibrate_check_perf"))
		{
			currentProfile.vibrate = vibratePref.isChecked();
			MyProfiles.saveSetting(currentProfile.profileId + "bIsVibrate",
					currentProfile.vibrate);
		}
		else if (preference.getKey().toString().equals("hidden_profile_check"))
		{
			currentProfile.hidden = hiddenPref.isChecked();
			MyProfiles.saveSetting(currentProfile.profileId + "bIsHidden",
					currentProfile.hidden);
			// Dropping the cached bitmap makes the next bitmap request rebuild it with the new
			// hidden state.
			currentProfile.cachedBitmap = null;
			// Hiding the profile that is currently active makes the widget show an unknown profile
			// with the help icon. The current profile is then set to 1000 and saved under
			// "iCurrentProfile", so the hidden profile no longer counts as active.
			if (currentProfile.hidden && MyProfiles.currentProfile == currentProfile.profileId)
			{
				ProfileSettings ps = MyProfiles.createUnknownProfile();
				Bitmap bitmap = BitmapFactory.decodeResource(MyProfiles.appContext.getResources(), R.drawable.icon_help);
				MyProfiles.updateWidget(ps, bitmap);
				MyProfiles.currentProfile = 1000;
				MyProfiles.saveSetting("iCurrentProfile",
						MyProfiles.currentProfile);
			}
		}
		else if (preference.getKey().toString().equals("mobile_boot_check_perf"))
		{
			// A global flag in MyProfiles, saved without a profileId prefix, unlike the
			// per-profile keys around it.
			MyProfiles.mobileBootEnabled = mobileBootPref.isChecked();
			MyProfiles.saveSetting("bIsMobileBootEnable",
					MyProfiles.mobileBootEnabled);
		}
		else if (preference.getKey().toString().equals("auto_answer_check_perf"))
		{
			currentProfile.autoAnswer = autoAnswerPref.isChecked();
			MyProfiles.saveSetting(currentProfile.profileId + "bIsAutoAnswer",
					currentProfile.autoAnswer);
			
			// Above SDK 20, turning auto answer on shows the root-required message and broadcasts
			// an intent. Its action is the string returned by ProfileHelper.decryptString, and it
			// carries the name extra, command "a1" and an empty argument. Turning it off only
			// saves the flag.
			if (MyProfiles.sdkVersion > 20 && currentProfile.autoAnswer)
			{
				MyProfiles.showMessage(this, MyProfiles.getResourceString(R.string.perf_root_require));

				Intent intent = new Intent(ProfileHelper.decryptString("8TXlQcm9maWxlcy5DbWQ1"));
				intent.putExtra("strName", MyProfiles.getResourceString(R.string.perf_auto_answer));
				intent.putExtra("strCmd", "a1");
				intent.putExtra("strArg", "");
				sendBroadcast(intent);
			}
		}
		else if (preference.getKey().toString().equals("speaker_check_perf"))
		{
			currentProfile.speakerOn = speakerPref.isChecked();
			MyProfiles.saveSetting(currentProfile.profileId + "bIsSpeakerOn",
					currentProfile.speakerOn);
		}
		else if (preference.getKey().toString().equals("stay_awake_check_perf"))
		{
			currentProfile.stayAwake = stayAwakePref.isChecked();
			MyProfiles.saveSetting(currentProfile.profileId + "bIsStayAwake",
					currentProfile.stayAwake);
		}
		else if (preference.getKey().toString().equals("no_auto_lock_check_perf"))
		{
			currentProfile.noAutoLock = noAutoLockPref.isChecked();
			MyProfiles.saveSetting(currentProfile.profileId + "bIsNoAutoLock",
					currentProfile.noAutoLock);
			// A warning is shown only when the option is turned on.
			if (currentProfile.noAutoLock)
			{
				MyProfiles.showMessage(this, MyProfiles.getResourceString(R.string.des_dont_use_pin_lock));
			}
		}
		else if (preference.getKey().toString().equals("mobile_network_list_perf"))
		{
			// No action for this key.
		}
		else if (preference.getKey().toString().equals("mobile_list_perf"))
		{
			// These list clicks only show a hint message when the list is opened; the chosen value
			// is handled by the change listeners set in onCreate.
			MyProfiles.showMessage(this, MyProfiles.getResourceString(R.string.des_use_mobile_network));
		}
		else if (preference.getKey().toString().equals("apn_list_perf"))
		{
			MyProfiles.showMessage(this, MyProfiles.getResourceString(R.string.des_enable_mobile_data_first));
		}
		else if (preference.getKey().toString().equals("applist_kill_force_check_perf"))
		{
			// Turning kill-force on does not save here: message 0 is sent to killForceHandler,
			// which handles enabling. Turning it off saves false directly under "bIsAppKillForce".
			if (applistKillForceCheck.isChecked())
			{
				killForceHandler.sendEmptyMessage(0);
			}
			else
			{
				currentProfile.appKillForce = applistKillForceCheck.isChecked();
				MyProfiles.saveSetting(currentProfile.profileId + "bIsAppKillForce", currentProfile.appKillForce);
			}
		}
		else if (preference.getKey().toString().equals("app2list_kill_force_check_perf"))
		{
			// Same split for the second kill list: enabling sends message 1 to killForceHandler,
			// disabling saves false under "bIsApp2KillForce".
			if (app2ListKillForceCheck.isChecked())
			{
				killForceHandler.sendEmptyMessage(1);
			}
			else
			{
				currentProfile.app2KillForce = app2ListKillForceCheck.isChecked();
				MyProfiles.saveSetting(currentProfile.profileId + "bIsApp2KillForce", currentProfile.app2KillForce);
			}
		}
		// The superclass runs for every key, so clicks that open nested screens or dialogs still
		// work after the handling above.
		return super.onPreferenceTreeClick(preferenceScreen, preference);
	}

}
