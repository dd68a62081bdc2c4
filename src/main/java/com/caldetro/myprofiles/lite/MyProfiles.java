/*
 * Runs as a long-lived Android service that keeps the profile, rule, location, cell and history
 * lists in static fields and applies profiles to the device. Lists and settings are stored in a
 * key-value database; until the bDatabase flag is set, values are read from SharedPreferences and
 * copied into it. initialize restores each list from its stored count, or creates defaults on a
 * first run. After that, activateProfile records history, refreshes the ongoing notification,
 * widget and toast, and posts a follow-up handler message. Alarms with fixed request codes drive
 * the lock, activation, location-record and polling timers, and the check*Expiry methods clear
 * those states once their end times pass. onCreate must set appContext before the static helpers
 * run, because they reach resources and system services through it.
 */
package com.caldetro.myprofiles.lite;

import android.app.Activity;
import android.app.AlarmManager;
import android.app.AlertDialog;
import android.app.KeyguardManager;
import android.app.Notification;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.app.Service;
import android.app.TabActivity;
import android.appwidget.AppWidgetManager;
import android.bluetooth.BluetoothAdapter;
import android.content.ComponentName;
import android.content.ContentValues;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.SharedPreferences;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.location.Location;
import android.net.Uri;
import android.net.wifi.WifiManager;
import android.os.Build;
import android.os.Environment;
import android.os.Handler;
import android.os.IBinder;
import android.os.Message;
import android.os.PowerManager;
import android.os.Vibrator;
import android.provider.MediaStore;
import android.telephony.PhoneStateListener;
import android.telephony.TelephonyManager;
import android.view.LayoutInflater;
import android.view.View;
import android.view.Window;
import android.widget.ImageView;
import android.widget.RemoteViews;
import android.widget.TabHost;
import android.widget.TextView;
import android.widget.Toast;

import com.caldetro.myprofiles.rules.ProfileScheduler;

import java.io.File;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.List;
import java.util.Random;

/**
 * Static fields hold the state shared with views, receivers and helper threads. Instance fields
 * hold receivers that onDestroy unregisters when they are non-null.
 */
public class MyProfiles extends Service {

	public static int pendingCount = 0;
	public static boolean autoStart;
	public static boolean listVibrate;
	public static boolean use24Hour;
	/**
	 * Position in profileList of the active profile. 1000 marks that no known profile is active,
	 * which initialize and onStartCommand show as the unknown placeholder.
	 */
	public static int currentProfile;
	/**
	 * Stored list sizes. initialize loads exactly this many records of each kind, so these must be
	 * saved whenever a list grows or shrinks.
	 */
	public static int profileCount;
	public static int scheduleCount;
	public static int locationCount;
	public static int cellCount;
	public static int cellCurrent;
	/**
	 * Last GUID handed out for each kind. New items take ++counter, so the first-run values 1000,
	 * 8000 and 16000 give first GUIDs of 1001, 8001 and 16001.
	 */
	public static int profileGuidCount;
	public static int scheduleGuidCount;
	public static int locationGuidCount;
	public static int historyCount;
	/**
	 * Next slot that activateProfile overwrites in the 15-entry history ring once the list is
	 * full.
	 */
	public static int historyCurrent;
	public static boolean showNotify;
	public static SharedPreferences preferences;
	public static KeyValueDatabase database;
	public static boolean databaseReady;
	public static Window window = null;
	public static String packageName = "";
	public static int sdkVersion = 0;
	public static boolean firstRun;
	public static boolean showNotifyIcon = true;
	public static boolean showNotifyOnLockScreen = true;
	/**
	 * RGB colour without alpha for notification text. showProfileNotification adds the alpha byte,
	 * and values above 0x888888 also shift the colour of the text line.
	 */
	public static int notificationTextColor = 0;
	public static boolean checkCurrentFirst = false;
	public static boolean locationEvent = true;
	public static String leaveLocationSensitivity = "low";
	public static String toleranceMapPositioning = "500";
	public static String locationProvider = "default";
	public static boolean initialized = false;
	public static boolean mobileBootEnabled = true;
	public static boolean mobileLastState = true;
	public static boolean closeAfterActivate = false;
	public static boolean hideTips = false;
	public static String widgetStyle = "style1";
	public static boolean moreProfilesOnList = true;
	public static boolean fixGuid = false;
	public static boolean fixGuid193 = false;
	public static boolean fixRules = false;
	public static boolean fixRingTone = false;
	public static boolean preAwakeState = false;
	public static boolean preSpeakerOn = false;
	public static String smsFeedback = "none";
	public static boolean hideWidgetTextBg = false;
	/**
	 * Wall-clock millis when the rule lock ends. A value of 0 while locked has no end, because
	 * checkLockExpiry only expires nonzero times.
	 */
	public static long lockTime = 0;
	public static boolean locked = false;
	public static boolean wasLocked = false;
	/**
	 * End time of the activation timer. checkActivationTimer turns activation off only once this
	 * is more than five minutes in the past.
	 */
	public static long activateTime = 0;
	public static boolean activated = false;
	public static boolean wasActivated = false;
	public static int activeForProfileGuidEnd = -1;
	public static int activeForProfileGuidStart = -1;
	public static int lastRecordLocationGuid = 0;
	public static long recordLocationTime = 0;
	/**
	 * A value above 0 means location recording is running for that GUID. refreshTabs swaps the map
	 * tab icon when this value changes.
	 */
	public static int recordLocationGuid = 0;
	public static boolean recordLocationOverwrite = true;
	public static int activateLocationGuid = 0;
	public static Vibrator vibrator = null;
	public static boolean largeLayout = true;
	public static String sdPath = "";
	public static boolean ringtoneNotificationMerged = false;
	public static int lastTabPosition = -1;
	public static int lastTabIndex = -1;
	/**
	 * Polling interval in minutes. -1 means unset, until loadSettingsFromDatabase picks a device
	 * default.
	 */
	public static int pollingMode = -1;
	public static boolean pollingWake = false;
	public static int tabTips = 0;
	public static int lastActiveIndex = -1;
	public static String pendingText = "";
	public static String pendingTitle = "";
	public static int maxProfiles = 1000;
	public static int scheduleGuidPre = 0;
	private static PowerManager powerManager = null;
	private static PowerManager.WakeLock awakeWakeLock = null;
	public static int theme = 1;
	public static boolean autoRotate = false;
	public static boolean lockRulesDuringCall = true;
	public static boolean rootMode = false;

	public static long lastEventTime = 0;
	public static long lastCheckTime = 0;
	private static KeyguardManager keyguardManager;
	private static KeyguardManager.KeyguardLock keyguardLock;

	public static boolean settingsWidgetExported = false;
	public static boolean receiverInstalled = false;
	private static CellLocationListener phoneStateListener = null;
	private static LayoutInflater layoutInflater = null;
	private static View toastView = null;
	static View tabIndicatorView = null;
	static Bitmap tabIconBitmap = null;
	public static Location lastLocation = null;
	/**
	 * Default settings profile, kept outside profileList under id 999.
	 */
	public static ProfileSettings defaultProfile = new ProfileSettings();

	public static List<ProfileSettings> profileList = null;
	public static List<ProfileRule> scheduleList = null;
	public static List<Profile> locationList = null;
	public static List<ClassRecord> cellList = null;
	public static List<CalendarEvent> eventList = null;
	public static List<CalendarEvent> pendingList = null;
	public static List<HistoryEntry> historyList = null;

	public static Context appContext;

	/**
	 * syncLock is created in onCreate just before workerThread is started.
	 */
	public static Thread workerThread;
	public static Object syncLock;

	/**
	 * createUnknownProfile uses these to turn a volume step into a percent of the stream maximum.
	 * The defaults assume 7 steps, and 15 for media.
	 */
	public static double scaleFactorRinger = 1;
	public static double scaleFactorMedia = 1;
	public static double scaleFactorAlarm = 1;
	public static double scaleFactorNotification = 1;
	public static double scaleFactorVoice = 1;
	public static double scaleFactorSystem = 1;
	public static double scaleFactorNotificationToRinger = 1;
	public static int maxRingerVolume = 7;
	public static int maxMediaVolume = 15;
	public static int maxAlarmVolume = 7;
	public static int maxNotificationVolume = 7;
	public static int maxVoiceVolume = 7;
	public static int maxSystemVolume = 7;

	public static long lastUpdate = 0;
	/**
	 * Both are built by showProfileNotification and later handed to startForeground by
	 * onStartCommand, so they stay null until a visible profile's notification has been built.
	 */
	public static Notification notificationWithIcon;
	public static Notification notificationNoIcon;
	public static String foregroundPackage = "";

	public static SettingsCache settingsCache;
	public static StartupHelper startupHelper;

	static boolean appRuleMatched = false;
	static int fastChecksLeft = 5;
	static int ownAppSkipsLeft = 5;
	public static boolean appMonitorPaused = false;
	public static long lastRefresh = 0;

	public static int targetWifiState = WifiManager.WIFI_STATE_ENABLED;
	public static int targetBluetoothState = BluetoothAdapter.STATE_ON;
	public static String encodedKeyString = "3cwN6jDQQkfbuzfyvKMonx79+kFkQFyUrYeT4Um0jHPFJq37nZ1+wJqWdneVo8eyNROD7LmfNyoIyOZXExQ4lz1FUXOmSzSexwcosRCDAaj+YnmPEnnQNz8iDSvMi4HQFyOSzBYteUiRH8o51bpFOn6WFsaY4LZCk2UGFzFdNWi+B+lDKUVIADf2OYo2ktr/Wd/s8JNh0lyTs9ORGytxvRSQIDAQAB";
	public static byte[] keyBytes = new byte[] { 0, 0, 0, 0, 0 };
	public static String cellIgnoreList = "";

	HandleBoot bootReceiver;
	HandleAlarm alarmReceiver;
	EventProfile profileReceiver;
	EventCmd cmdReceiver;
	EventWallpaper wallpaperReceiver;
	private AirplaneModeReceiver airplaneReceiver;
	EventScreen screenReceiver;
	EventBattery batteryReceiver;
	EventNetwork networkReceiver;
	EventHeadset headsetReceiver;
	EventDock dockReceiver;
	EventBluetooth bluetoothReceiver;
	EventCalendarEx calendarReceiver;
	ContentChangeObserver settingsObserver;
	Cursor observedCursor;

	static boolean serviceRunning = true;

	static Handler timerHandler = new RefreshHandler();
	/**
	 * After each activation this handler gets a delayed message whose what is the profile index.
	 * activateProfile first removes what codes 30000 to 30007 from it.
	 */
	static Handler profileSwitchHandler = new ActionMessageHandler();
	static Handler soundCheckHandler = new SoundCheckHandler();

	private final IBinder binder = new ProfilesBinder(this);

	// loads settings and lists, creating the default profiles on first run
	public static synchronized void initialize(boolean force) {
		int i = 0;
		// The whole body runs once per process unless force is set. initialized is set only at the
		// very end, so an exception partway through makes the next call retry everything.
		if ((!initialized) || (force)) {
			// Build.VERSION.SDK is the string form of the API level; parsing it gives the int used
			// by the version checks below.
			sdkVersion = Integer.parseInt(Build.VERSION.SDK);
			packageName = appContext.getPackageName();
			ProfileHelper.initVolumeLimits();

			defaultProfile.profileId = 999;
			defaultProfile.loadProfile();

			// bIsFirstTime defaults to true, so a fresh install reports a first run exactly once.
			// Setting bDatabase here makes later reads use the database instead of migrating from
			// SharedPreferences.
			if (getSettingBoolean("bIsFirstTime", true)) {
				firstRun = true;
				saveSetting("bIsFirstTime", false);
				databaseReady = true;
				saveSetting("bDatabase", databaseReady);
			} else {
				firstRun = false;
			}

			// The install time is stored once; a nonzero stored value is never replaced.
			if (getSettingLong("lInstallTime", 0) == 0) {
				saveSetting("lInstallTime", System.currentTimeMillis());
			}

			// Settings must load before the lists, because the counts read here decide how many
			// records each loop below restores.
			loadSettingsFromDatabase();

			// On the first initialize scheduleList is still null here, so only the cap on
			// scheduleCount can apply. The call after loading can also disable rules.
			limitSchedules();

			// New lists replace any from an earlier forced run. Each record's index below equals
			// its list position, and its stored setting keys are built from that index.
			profileList = new ArrayList(1000);
			scheduleList = new ArrayList(1000);
			locationList = new ArrayList(1000);
			cellList = new ArrayList(1000);
			eventList = new ArrayList(1000);
			pendingList = new ArrayList(100);
			historyList = new ArrayList(100);

			if (!firstRun) {
				for (int n = 0; n < profileCount; n++) {
					ProfileSettings p = new ProfileSettings();
					p.profileId = profileList.size();
					p.loadProfile();
					profileList.add(p);
				}
				// Each rule is read twice. A plain ProfileRule at the same index is used only for
				// its type, then createCondition builds the matching kind, which loads the full
				// record.
				ProfileRule baseRule = new ProfileRule();
				for (int n = 0; n < scheduleCount; n++) {
					baseRule.index = scheduleList.size();
					baseRule.loadRule();
					ProfileRule r = ProfileScheduler
							.createCondition(baseRule.type);
					r.index = scheduleList.size();
					r.loadRule();
					scheduleList.add(r);
				}
				for (int n = 0; n < locationCount; n++) {
					Profile m = new Profile();
					m.id = locationList.size();
					m.loadLocation();
					locationList.add(m);
				}
				for (int n = 0; n < cellCount; n++) {
					ClassRecord c = new ClassRecord();
					c.index = cellList.size();
					c.loadRecord();
					cellList.add(c);
				}
				// This loop uses the method-level counter i, which starts at 0 and is used by no
				// other loop.
				for (; i < historyCount; i++) {
					HistoryEntry h = new HistoryEntry();
					h.index = historyList.size();
					h.loadEntry();
					historyList.add(h);
				}
			} else // first run
			{
				// These counts match the six profiles, one rule and two locations created below.
				// currentProfile 1000 leaves no profile active until one is chosen.
				profileCount = 6;
				scheduleCount = 1;
				locationCount = 2;
				currentProfile = 1000;
				showNotify = true;
				showNotifyIcon = true;
				showNotifyOnLockScreen = true;
				autoStart = true;
				listVibrate = true;
				profileGuidCount = 1000;
				scheduleGuidCount = 8000;
				locationGuidCount = 16000;
				// A fresh install has nothing to migrate, so every one-time fix is marked as done.
				fixGuid = true;
				fixGuid193 = true;
				fixRules = true;
				fixRingTone = true;
				// Devices accepted by ProfileHelper.isGalaxyTabOrNewer get white notification
				// text.
				if (ProfileHelper.isGalaxyTabOrNewer()) {
					notificationTextColor = 0xffffff; // white
				}

				// Each default profile takes the next list position as its id and
				// ++profileGuidCount as its GUID, so p1 to p6 get GUIDs 1001 to 1006. A ringer
				// ratio of 85 is 6 of 7 steps: 600 / 7 rounded down.
				ProfileSettings p1 = new ProfileSettings();
				p1.profileId = profileList.size();
				p1.profileGuid = ++profileGuidCount;
				p1.profileName = getResourceString(R.string.profile_def01);
				p1.iconId = R.drawable.icon01;
				p1.iconName = "Icon 1";
				p1.soundEnabled = true;
				p1.ringerVolume = 6;
				p1.mediaVolume = 10;
				p1.alarmVolume = 7;
				p1.notificationVolume = 6;
				p1.ringerVolumeRatio = 85;
				p1.mediaVolumeRatio = 71;
				p1.alarmVolumeRatio = 100;
				p1.notificationVolumeRatio = 85;
				p1.vibrate = true;
				p1.brightnessEnabled = true;
				p1.brightnessAuto = true;
				p1.brightness = 500;
				p1.saveProfile();
				profileList.add(p1);

				ProfileSettings p2 = new ProfileSettings();
				p2.profileId = profileList.size();
				p2.profileGuid = ++profileGuidCount;
				p2.profileName = getResourceString(R.string.profile_def02);
				p2.iconId = R.drawable.icon41;
				p2.iconName = "Icon 41";
				p2.soundEnabled = true;
				p2.ringerVolume = 0;
				p2.mediaVolume = 0;
				p2.alarmVolume = 7;
				p2.notificationVolume = 0;
				p2.ringerVolumeRatio = 0;
				p2.mediaVolumeRatio = 0;
				p2.alarmVolumeRatio = 100;
				p2.notificationVolumeRatio = 0;
				p2.vibrate = false;
				p2.brightnessEnabled = true;
				p2.brightnessAuto = false;
				p2.brightness = 20;
				p2.saveProfile();
				profileList.add(p2);

				ProfileSettings p3 = new ProfileSettings();
				p3.profileId = profileList.size();
				p3.profileGuid = ++profileGuidCount;
				p3.profileName = getResourceString(R.string.profile_def03);
				p3.iconId = R.drawable.icon40;
				p3.iconName = "Icon 40";
				p3.soundEnabled = true;
				p3.ringerVolume = 7;
				p3.mediaVolume = 15;
				p3.alarmVolume = 7;
				p3.notificationVolume = 7;
				p3.ringerVolumeRatio = 100;
				p3.mediaVolumeRatio = 100;
				p3.alarmVolumeRatio = 100;
				p3.notificationVolumeRatio = 100;
				p3.vibrate = true;
				p3.brightnessEnabled = true;
				p3.brightnessAuto = false;
				p3.brightness = 100;
				p3.saveProfile();
				profileList.add(p3);

				ProfileSettings p4 = new ProfileSettings();
				p4.profileId = profileList.size();
				p4.profileGuid = ++profileGuidCount;
				p4.profileName = getResourceString(R.string.profile_def04);
				p4.iconId = R.drawable.icon08;
				p4.iconName = "Icon 8";
				p4.wifiState = "on";
				// Mobile data state is set only on SDKs before Lollipop; on later SDKs the profile
				// leaves it unset.
				if (sdkVersion < Build.VERSION_CODES.LOLLIPOP) {
					p4.mobileNetworkState = "on";
				}
				p4.saveProfile();
				profileList.add(p4);

				ProfileSettings p5 = new ProfileSettings();
				p5.profileId = profileList.size();
				p5.profileGuid = ++profileGuidCount;
				p5.profileName = getResourceString(R.string.profile_def05);
				p5.iconId = R.drawable.icon03;
				p5.iconName = "Icon 3";
				p5.wifiState = "off";
				if (sdkVersion < Build.VERSION_CODES.LOLLIPOP) {
					p5.mobileNetworkState = "off";
				}
				p5.saveProfile();
				profileList.add(p5);

				ProfileSettings p6 = new ProfileSettings();
				p6.profileId = profileList.size();
				p6.profileGuid = ++profileGuidCount;
				p6.profileName = getResourceString(R.string.profile_def06);
				p6.iconId = R.drawable.icon38;
				p6.iconName = "Icon 38";
				p6.bluetoothState = "on";
				p6.speakerOn = true;
				p6.saveProfile();
				profileList.add(p6);

				// The one default rule is a type 0 time period from hour 23 to hour 8. It selects
				// the second default profile, GUID 1002, has no end profile, and gets GUID 8001.
				ProfileRule r2 = ProfileScheduler.createCondition(0);
				r2.type = 0;
				r2.index = scheduleList.size();
				r2.scheduleGuid = ++scheduleGuidCount;
				r2.profileGuid = profileList.get(1).profileGuid;
				r2.profileGuidEnd = 0;
				r2.hour = 23;
				r2.hourEnd = 8;
				r2.isEndTime = true;
				r2.timePeriod = true;
				r2.saveRule();
				scheduleList.add(r2);

				// Two named locations are created with GUIDs 16001 and 16002; no other fields are
				// set here.
				Profile m1 = new Profile();
				m1.id = locationList.size();
				m1.name = getResourceString(R.string.location_def01);
				m1.locationGuid = ++locationGuidCount;
				m1.saveLocation();
				locationList.add(m1);

				Profile m2 = new Profile();
				m2.id = locationList.size();
				m2.name = getResourceString(R.string.location_def02);
				m2.locationGuid = ++locationGuidCount;
				m2.saveLocation();
				locationList.add(m2);
			}

			// sanity check
			if (currentProfile >= profileList.size()) {
				// An index past the loaded list is reset to the 1000 marker, so the
				// profileList.get calls below cannot go out of range. For example, currentProfile
				// 6 with six profiles becomes 1000.
				currentProfile = 1000;
			}

			// Writes all counters and flags in one transaction, including the first-run values set
			// above.
			saveToDatabase();

			// On the migration path, loadSettingsFromDatabase already copied the SharedPreferences
			// values. Marking bDatabase makes later starts read only the database.
			if (!databaseReady) {
				databaseReady = true;
				saveSetting("bDatabase", databaseReady);
			}
			// With no active profile, the notification and widget show the unknown placeholder
			// with the help icon.
			if (currentProfile == 1000) {
				ProfileSettings pc = createUnknownProfile();
				showProfileNotification(pc);
				updateWidget(pc, BitmapFactory.decodeResource(
						appContext.getResources(), R.drawable.icon_help));

			} else {
				showProfileNotification(profileList
						.get(currentProfile));
				updateWidget(
						profileList.get(currentProfile),
						profileList.get(currentProfile)
								.getIconBitmap());
			}
			// The notification is built first so the stored notification objects exist for
			// onStartCommand, and is then removed if it is turned off.
			if (!showNotify) {
				cancelNotification();
			}

			limitSchedules();

			// Alarms are rebuilt only when the rules were changed by migrateLegacyRules.
			if (ProfileHelper.migrateLegacyRules()) {
				ProfileScheduler.refreshAlarms();
				ProfileScheduler.rescheduleAll(false);
				scheduleLockAlarm();
				scheduleActivationAlarm();
				scheduleRecordAlarm();
			}

			initialized = true;
		}
	}

	/**
	 * Turns activation off once its end is more than 300000 ms, five minutes, in the past.
	 * activateTime = now - 400000 gives diffTime -400000 and disables it; now - 200000 keeps it.
	 * An activateTime of 0 never expires here.
	 */
	private static void checkActivationTimer() {
		if (activated) {
			if (activateTime != 0) {
				long currentTime = System.currentTimeMillis();
				long diffTime = activateTime - currentTime;
				if (diffTime < -300000) {
					activated = false;
					activateTime = 0;
					saveSetting("iActivateTime", activateTime);
					saveSetting("bIsActivated", activated);
					showToast(
							"\""
									+ getResourceString(R.string.menu_activation_timer)
									+ "\" "
									+ getResourceString(R.string.dlg_is_disable),
							0, false, null);
					cancelActivationAlarm();
				}
			}
		}
	}

	/**
	 * Returns 0 when the package is not found, so callers cannot tell a missing package from a
	 * real version code of 0.
	 */
	public static int getAppVersionCode(Context context, Class clz) {
		int versionCode = 0;
		try {
			ComponentName comp = new ComponentName(context, clz);
			PackageInfo pinfo = context.getPackageManager()
					.getPackageInfo(comp.getPackageName(), 0);
			versionCode = pinfo.versionCode;
		} catch (PackageManager.NameNotFoundException e) {
		}
		return versionCode;
	}

	/**
	 * Finds the MediaStore row whose DATA column equals the path and appends its _ID to the
	 * content URI, so id 42 gives baseUri/42. A null cursor, a negative id or any exception, such
	 * as reading a row when none matched, yields null.
	 */
	public static Uri findAudioUri(String path) {
		Uri uri = null;
		try {
			Uri baseUri = MediaStore.Audio.Media
					.getContentUriForPath(path);
			String[] projection = new String[] { MediaStore.MediaColumns._ID,
					MediaStore.MediaColumns.DATA };
			Cursor c = appContext.getContentResolver().query(baseUri,
					projection, MediaStore.MediaColumns.DATA + " = ?",
					new String[] { path }, null);
			if (c != null) {
				int value = c
						.getColumnIndexOrThrow(MediaStore.MediaColumns._ID);
				c.moveToFirst();
				int id = c.getInt(value);
				if (id >= 0) {
					uri = Uri.parse(baseUri.toString() + "/" + id);
				} else {
					uri = null;
				}
				c.close();
			}
		} catch (Exception e) {
		}
		return uri;
	}

	/**
	 * Unselected tabs get a grayscale icon and grey text. The background depends on theme: 1 cyan,
	 * 2 pink, 3 blue, any other value black.
	 */
	private static View createTabView(Bitmap iconBitmap, String title,
			boolean selected) {
		if (!selected) {
			iconBitmap = ProfileHelper.toGrayscale(iconBitmap);
		}
		View tabview = LayoutInflater.from(MyProfiles.appContext).inflate(
				R.layout.layout_tab_icon_text, null);
		TextView tv = (TextView) tabview.findViewById(R.id.TextView01);
		ImageView iv = (ImageView) tabview.findViewById(R.id.ImageView01);
		if (theme == 1) {
			tabview.setBackgroundResource(R.drawable.tab_bg_cyan);
		} else if (theme == 2) {
			tabview.setBackgroundResource(R.drawable.tab_bg_pink);
		} else if (theme == 3) {
			tabview.setBackgroundResource(R.drawable.tab_bg_blue);
		} else {
			tabview.setBackgroundResource(R.drawable.tab_bg_black);
		}
		tv.setText(title);
		iv.setImageBitmap(iconBitmap);
		if (!selected) {
			tv.setTextColor(0xffaaaaaa);
		} else {
			tv.setTextColor(0xffffffff);
		}
		return tabview;
	}

	/**
	 * In 12-hour mode, hour 0 becomes 12 and hours 13 to 23 drop by 12, so 00:30 gives "12:30 am"
	 * and 13:05 gives "01:05 pm". Noon stays 12 and is pm, because the am test uses the unchanged
	 * hour.
	 */
	public static String formatTime(long time) {
		String s = "";
		long now = System.currentTimeMillis();
		Calendar nowCal = Calendar.getInstance();
		Calendar c = Calendar.getInstance();
		nowCal.setTimeInMillis(now);
		c.setTimeInMillis(time);
		if (use24Hour) {
			s = String.format("%02d:%02d", c.get(Calendar.HOUR_OF_DAY),
					c.get(Calendar.MINUTE));
		} else {
			int hour = c.get(Calendar.HOUR_OF_DAY);
			if (hour > 12) {
				hour -= 12;
			}
			if (hour == 0) {
				hour = 12;
			}
			if (c.get(Calendar.HOUR_OF_DAY) < 12) {
				s = String.format("%02d:%02d%s", hour, c.get(Calendar.MINUTE),
						" am");
			} else {
				s = String.format("%02d:%02d%s", hour, c.get(Calendar.MINUTE),
						" pm");
			}
		}
		// Days apart are compared by day of year only, with differences of 364 or more folded
		// across the new year: 31 Dec (365) against 1 Jan (1) gives 364, then 1, so tomorrow or
		// yesterday. Two or more days apart appends month.day instead, such as 3.7.
		int daysDiff = Math.abs(nowCal.get(Calendar.DAY_OF_YEAR)
				- c.get(Calendar.DAY_OF_YEAR));
		if (daysDiff >= 364) {
			daysDiff = 365 - daysDiff;
			daysDiff = Math.abs(daysDiff);
		}
		if (daysDiff == 1) {
			if (time > now) {
				s += " "
						+ appContext.getResources().getString(
								R.string.toast_tomorrow);
			} else {
				s += " "
						+ appContext.getResources().getString(
								R.string.toast_yesterday);
			}
		} else if (daysDiff > 1) {
			s += " " + (c.get(Calendar.MONTH) + 1) + "."
					+ c.get(Calendar.DAY_OF_MONTH);
		}
		return s;
	}

	/**
	 * Returns the DATA column of the first row for the URI. It returns an empty string when the
	 * cursor is null or the query or read throws.
	 */
	public static String getPathFromUri(Uri uri) {
		String outputPath = "";
		try {
			String[] projection = new String[] { MediaStore.MediaColumns.DATA };
			Cursor c = appContext.getContentResolver().query(uri, projection,
					null, null, null);
			if (c != null) {
				int column_index = c
						.getColumnIndexOrThrow(MediaStore.MediaColumns.DATA);
				c.moveToFirst();
				outputPath = c.getString(column_index);
				c.close();
			}
		} catch (Exception e) {
		}
		return outputPath;
	}

	/**
	 * 12345 is the id shared with showProfileNotification and startForeground, so this removes
	 * that same ongoing notification.
	 */
	public static void cancelNotification() {
		NotificationManager notificationManager = (NotificationManager) appContext
				.getSystemService(Context.NOTIFICATION_SERVICE);
		notificationManager.cancel(12345);
	}

	public static void activateProfile(int p) {
		activateProfile(p, true, null);
	}

	/**
	 * Indices of 1000 or more, including the no-profile marker, and indices past the list do
	 * nothing. A hidden profile is still applied, logged and toasted, but leaves currentProfile,
	 * the notification, the widget and the stored iCurrentProfile unchanged.
	 */
	public static void activateProfile(int p, boolean cancelActivation,
			ProfileRule rule) {
		if (p < 1000 && p < profileList.size()) {
			ProfileSettings profile = profileList.get(p);
			if (profile != null) {
				// A 15-second partial wake lock keeps the CPU awake during the switch. It times
				// out on its own and is not released here.
				try {
					PowerManager powerManager = (PowerManager) appContext
							.getSystemService(Context.POWER_SERVICE);
					PowerManager.WakeLock wakeLock = powerManager.newWakeLock(
							PowerManager.PARTIAL_WAKE_LOCK,
							"MyProfiles.Activate");
					wakeLock.acquire(15000); // 15 seconds timeout
				} catch (Exception e) {
				}
				if (!profile.hidden) {
					currentProfile = p;
				}

				// Receivers of the MyProfiles.Change broadcast are told before the profile is
				// applied.
				Intent i = new Intent("MyProfiles.Change");
				appContext.sendBroadcast(i);

				if (profile != null) {
					// Manual switches get a placeholder rule with GUID and type 100 whose profile
					// GUID matches the profile, so meet is true for them.
					if (rule == null) {
						rule = new ProfileRule();
						rule.scheduleGuid = 100;
						rule.type = 100;
						rule.profileGuid = profile.profileGuid;
					}
					boolean meet = profile.profileGuid == rule.profileGuid ? true
							: false;
					HistoryEntry he;
					// History is a ring of 15. While it is short, a switch appends and stores the
					// new count; once full, it overwrites the slot at historyCurrent. After 15
					// appends historyCurrent has wrapped to 0, so the 16th switch replaces entry
					// 0.
					if (historyList.size() < 15) {
						he = new HistoryEntry();
						he.index = historyList.size();
						he.time = System.currentTimeMillis();
						he.scheduleGuid = rule.scheduleGuid;
						he.profileGuid = profile.profileGuid;
						he.meet = meet;
						MyProfiles.historyList.add(he);
						MyProfiles.historyCount = MyProfiles.historyList.size();
						MyProfiles
								.saveSetting("iListHistoryCount", historyCount);
					} else {
						he = historyList.get(historyCurrent);
						he.time = System.currentTimeMillis();
						he.scheduleGuid = rule.scheduleGuid;
						he.profileGuid = profile.profileGuid;
						he.meet = meet;
					}
					historyCurrent = (historyCurrent + 1) % 15;
					saveSetting("iListHistoryCurrent", historyCurrent);
					he.saveEntry();
				}
				MainView.refreshList();
				if (!profile.hidden) {
					MyProfiles.showProfileNotification(profile);
					updateWidget(profile, profile.getIconBitmap());
				}

				MyProfiles.showToast(profile.profileName, 0, true,
						profile.getIconBitmap());

				if (!profile.hidden) {
					MyProfiles.saveSetting("iCurrentProfile", currentProfile);
				}

				// The one-argument form passes cancelActivation true, which ends a running
				// activation timer and refreshes the tab icons. Callers passing false keep the
				// timer running.
				if (cancelActivation && MyProfiles.activated) {
					MyProfiles.activated = false;
					MyProfiles.activateTime = 0;
					saveSetting("iActivateTime", activateTime);
					saveSetting("bIsActivated", activated);
					MyProfiles.refreshTabs(false);
					MyProfiles
							.showToast(
									"\""
											+ getResourceString(R.string.menu_activation_timer)
											+ "\" "
											+ getResourceString(R.string.dlg_is_disable),
									0, false, null);
				}

				if (TabView.instance != null) {
					((Activity) TabView.instance).setProgressBarIndeterminateVisibility(true);
				}

				// Pending messages with what 30000 to 30007 are dropped before applying, so
				// anything queued under those codes is not delivered after this switch.
				for (int n = 30000; n < 30008; n++) {
					MyProfiles.profileSwitchHandler.removeMessages(n);
				}

				profile.applyProfile();
				// After applyProfile, a message whose what is the profile index is posted one
				// second later.
				Message m = profileSwitchHandler.obtainMessage(p);
				profileSwitchHandler.sendMessageDelayed(m,1000);
			}
		}
	}

	/**
	 * The request id is both the iScheduleGUID extra and the PendingIntent request code, so
	 * scheduling the same id again replaces the earlier alarm instead of adding a second one.
	 * RTC_WAKEUP fires even while the device sleeps.
	 */
	public static void scheduleAlarm(long alarmTime, int requestId) {
		Calendar calendar = Calendar.getInstance();
		calendar.setTimeInMillis(alarmTime);
		Intent intent = new Intent(MyProfiles.appContext, EventAlarm.class);
		intent.putExtra("iScheduleGUID", requestId);
		intent.putExtra("iProfileGUID", 0);
		PendingIntent pendingIntent = PendingIntent.getBroadcast(
				MyProfiles.appContext, requestId, intent,
				PendingIntent.FLAG_UPDATE_CURRENT);
		AlarmManager am = (AlarmManager) MyProfiles.appContext
				.getSystemService(Context.ALARM_SERVICE);
		am.set(AlarmManager.RTC_WAKEUP, calendar.getTimeInMillis(),
				pendingIntent);
	}

	public static void showMessageById(Context context, int textId) {
		showMessage(context, getResourceString(textId));
	}

	public static void showMessage(Context context, String text) {
		showDialog(context, getResourceString(R.string.title_notice), text, 0);
	}

	public static void showTitledMessage(Context context, String title,
			String text) {
		showDialog(context, title, text, 0);
	}

	/**
	 * The body layout is inflated through MainView.context, not the given context, so
	 * MainView.context must be set before any dialog is shown. An icon of 0 means the dialog has
	 * no icon.
	 */
	public static void showDialog(Context context, String title, String text,
			int icon) {
		View view = ((LayoutInflater) MainView.context
				.getSystemService(Context.LAYOUT_INFLATER_SERVICE)).inflate(
				R.layout.dlg_message, null);
		TextView tv = (TextView) view.findViewById(R.id.textView1);
		tv.setText(text);
		AlertDialog.Builder dialog = new AlertDialog.Builder(context);
		dialog.setTitle(title);
		dialog.setView(view);
		if (icon != 0) {
			dialog.setIcon(icon);
		}
		dialog.setPositiveButton(android.R.string.ok,
				new NoOpDialogListener());
		dialog.show();
	}

	/**
	 * These synchronized wrappers serialize record access on the class lock, shared with the
	 * settings getters and setters. Null items are ignored.
	 */
	public static synchronized void saveHistoryEntry(HistoryEntry historyEntry) {
		if (historyEntry != null) {
			historyEntry.saveToDatabase();
		}
	}

	public static synchronized void saveLocation(Profile location) {
		if (location != null) {
			location.saveToDatabase();
		}
	}

	public static synchronized void saveCell(ClassRecord record) {
		if (record != null) {
			record.writeToDb();
		}
	}

	/**
	 * Builds the ongoing notification for a visible profile and stores it for onStartCommand; null
	 * or hidden profiles change nothing. The text gets an (O) or (X) mark and the rule type when
	 * the chosen history entry has a profile GUID above 1000 and p's GUID is also above 1000.
	 */
	public static void showProfileNotification(ProfileSettings p) {
		NotificationManager notificationManager = (NotificationManager) appContext
				.getSystemService(Context.NOTIFICATION_SERVICE);

		if (p != null) {
			if (!p.hidden) {
				int iconId = R.drawable.icon;
				// An iconId of 0 or below falls back to the app icon.
				if (p.iconId > 0) {
					iconId = p.iconId;
				}

				HistoryEntry he = null;
				ProfileRule sc = null;
				// Walks history from n = 0 through HistoryDialogs.getHistoryEntry, skipping
				// entries whose profile is hidden. The first visible one is used, and an empty new
				// entry stands in when all are hidden.
				if (historyCount > 0) {
					for (int n = 0; n < MyProfiles.historyList.size(); n++) {
						HistoryEntry l = HistoryDialogs.getHistoryEntry(n);
						ProfileSettings r = MyProfiles
								.findProfileByGuid(l.profileGuid);
						if (r.hidden) {
							continue;
						} else {
							he = HistoryDialogs.getHistoryEntry(n);
							break;
						}
					}
					if (he == null) {
						he = new HistoryEntry();
					}
					if (he.profileGuid > 1000) {
						sc = ProfileScheduler.findRuleById(he.scheduleGuid);
						// Rule GUIDs from 100 to 999 are placeholders, such as the manual-switch
						// GUID 100. The GUID is copied into type, so getTypeName is asked for that
						// value.
						if (he.scheduleGuid >= 100 && he.scheduleGuid < 1000) {
							sc.scheduleGuid = he.scheduleGuid;
							sc.type = sc.scheduleGuid;
						}
					}
				}

				String title = appContext.getString(R.string.app_name);
				Notification notification = new Notification(iconId, null,
						System.currentTimeMillis());
				notification.flags |= Notification.FLAG_ONGOING_EVENT;
				notification.flags |= Notification.FLAG_NO_CLEAR;
				long lTime = System.currentTimeMillis();
				// when is set to a fixed constant whose sign depends on the SDK level, negative
				// from Gingerbread on. It is replaced by the real time below only on SDKs before
				// Froyo or from Honeycomb on, and only while the icon is shown.
				if (Integer.parseInt(Build.VERSION.SDK) >= Build.VERSION_CODES.GINGERBREAD) {
					lTime = -9223372036854774783L;
				} else {
					lTime = 9223372036854774783L;
				}
				notification.when = lTime;
				// Before Jelly Bean MR1, a hidden icon is done with a blank drawable; later SDKs
				// post the minimum-priority notification instead.
				if ((!showNotifyIcon) && (sdkVersion < Build.VERSION_CODES.JELLY_BEAN_MR1)) {
					notification.icon = R.drawable.other_blank;
				}

				String text = p.profileName;
				if ((he != null) && (sc != null) && (p.profileGuid > 1000)) {
					if (he.meet) {
						text += " - " + "(O) ";
					} else {
						text += " - " + "(X) ";
					}
					text += sc.getTypeName();
				}
				int textColor = 0;
				int notificationLayout = R.layout.layout_notification;
				// Colours above 0x888888 add 0xffb9cad3 to the text and time colour. With white
				// 0xffffff the sum keeps its low 24 bits, 0xb9cad2, so the title is white and the
				// text 0xffb9cad2. Some devices also get a separate layout.
				if (notificationTextColor > 0x888888) {
					textColor = 0xffb9cad3;
					if (ProfileHelper.isGalaxyTabOrNewer()) {
						notificationLayout = R.layout.layout_notification_samsung;
					}
				}
				RemoteViews notificationView = new RemoteViews(
						appContext.getPackageName(), notificationLayout);
				notificationView.setImageViewBitmap(R.id.icon,
						p.getIconBitmap());
				notificationView.setTextViewText(R.id.title, title);
				notificationView.setTextViewText(R.id.text, text);
				notificationView.setLong(R.id.time, "setTime",
						System.currentTimeMillis());
				notificationView.setTextColor(R.id.title, 0xff000000
						| (0x00ffffff & notificationTextColor));
				notificationView.setTextColor(R.id.text, 0xff000000
						| (0x00ffffff & (notificationTextColor + textColor)));
				notificationView.setTextColor(R.id.time, 0xff000000
						| (0x00ffffff & (notificationTextColor + textColor)));
				notification.contentView = notificationView;
				Intent notificationIntent = new Intent(appContext, TabView.class);
				notification.contentIntent = PendingIntent.getActivity(
						appContext, 0, notificationIntent, 0);

				// On SDKs before Froyo and from Honeycomb on, setLatestEventInfo fills in the
				// standard content, which replaces the custom contentView built above.
				if ((Integer.parseInt(Build.VERSION.SDK) < Build.VERSION_CODES.FROYO)
						|| (Integer.parseInt(Build.VERSION.SDK) >= Build.VERSION_CODES.HONEYCOMB)) {
					if (showNotifyIcon) {
						notification.when = System.currentTimeMillis();
					}
					notification.setLatestEventInfo(appContext, title, text,
							notification.contentIntent);
				}

				// From Jelly Bean MR1 on, two builder notifications share title, text, icon and
				// intent and differ only in priority, max or min. showNotifyIcon picks which one
				// is posted. If building throws, the legacy notification serves as both.
				if (sdkVersion >= Build.VERSION_CODES.JELLY_BEAN_MR1) {
					try {
						notificationWithIcon = new Notification.Builder(
								appContext)
								.setContentTitle(title)
								.setContentText(text)
								.setSmallIcon(notification.icon)
								.setAutoCancel(false)
								.setContentIntent(notification.contentIntent)
								.setPriority(Notification.PRIORITY_MAX)
								.setShowWhen(false).build();
						notificationNoIcon = new Notification.Builder(
								appContext)
								.setContentTitle(title)
								.setContentText(text)
								.setSmallIcon(notification.icon)
								.setAutoCancel(false)
								.setContentIntent(notification.contentIntent)
								.setPriority(Notification.PRIORITY_MIN)
								.setShowWhen(false).build();
						notificationWithIcon.when = lTime;
						notificationNoIcon.when = lTime;
						if (showNotify) {
							if (showNotifyIcon) {
								notificationManager.notify(12345,
										notificationWithIcon);
							} else {
								notificationManager.notify(12345,
										notificationNoIcon);
							}
						}
					} catch (Exception e) {
						notificationWithIcon = notification;
						notificationNoIcon = notification;
						if (showNotify) {
							notificationManager.notify(12345, notification);
						}
					}
				} else {
					notificationWithIcon = notification;
					notificationNoIcon = notification;
					if (showNotify) {
						notificationManager.notify(12345, notification);
					}
				}
			}
		}
	}

	/**
	 * Picks one of four widget layouts by widgetStyle, with unknown styles using style1; each
	 * style has a variant that hides the text background. Clicking opens TabView. All widget
	 * instances get the same views, and any exception is ignored.
	 */
	public static void updateWidget(ProfileSettings p, Bitmap updateImage) {
		try {
			if (p != null) {
				if (!p.hidden) {
					int widgetLayout = R.layout.layout_widget1;
					if (widgetStyle.equals("style2")) {
						if (hideWidgetTextBg) {
							widgetLayout = R.layout.layout_widget2_hide;
						} else {
							widgetLayout = R.layout.layout_widget2;
						}
					} else if (widgetStyle.equals("style3")) {
						if (hideWidgetTextBg) {
							widgetLayout = R.layout.layout_widget3_hide;
						} else {
							widgetLayout = R.layout.layout_widget3;
						}
					} else if (widgetStyle.equals("style4")) {
						if (hideWidgetTextBg) {
							widgetLayout = R.layout.layout_widget4_hide;
						} else {
							widgetLayout = R.layout.layout_widget4;
						}
					} else { // default
						if (hideWidgetTextBg) {
							widgetLayout = R.layout.layout_widget1_hide;
						} else {
							widgetLayout = R.layout.layout_widget1;
						}
					}
					RemoteViews widgetView = new RemoteViews(
							appContext.getPackageName(), widgetLayout);
					Intent intent = new Intent(appContext, TabView.class);
					PendingIntent pending = PendingIntent.getActivity(
							appContext, 0, intent, 0);
					widgetView.setOnClickPendingIntent(R.id.ImageButton01,
							pending);
					widgetView.setTextViewText(R.id.TextView01, p.profileName);
					widgetView.setImageViewBitmap(R.id.ImageButton01,
							updateImage);
					ComponentName thisWidget = new ComponentName(appContext,
							AppWidget.class);
					AppWidgetManager manager = AppWidgetManager
							.getInstance(appContext);
					manager.updateAppWidget(thisWidget, widgetView);
				}
			}
		} catch (Exception e) {
		}
	}

	public static synchronized void saveSchedule(ProfileRule s) {
		if (s != null) {
			s.saveToDatabase();
		}
	}

	/**
	 * Setting writes go only to the database, and are dropped while database is null.
	 */
	public static synchronized void saveSetting(String key, int value) {
		if (MyProfiles.database != null) {
			MyProfiles.database.putInt(key, value);
		}
	}

	public static void showToast(String msg, int duration, boolean tip,
			int imageIcon) {
		showToastFromResource(msg, duration, tip, imageIcon);
	}

	public static void showToast(String msg, int duration, boolean tip,
			Bitmap imageIcon) {
		showToast(msg, duration, tip, imageIcon, 0xffeeeeee);
	}

	/**
	 * One inflater is reused. Messages over 16 characters with an icon use the portrait layout.
	 * Shorter ones with an icon show it beside 24sp text. All others use 16sp text, with the image
	 * hidden when there is no icon. Exactly 16 characters with an icon gives the normal layout at
	 * 16sp.
	 */
	public static void showToast(String msg, int duration, boolean tip,
			Bitmap imageIcon, int color) {
		if (layoutInflater == null) {
			layoutInflater = (LayoutInflater) appContext
					.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
		}
		if (msg.length() > 16 && imageIcon != null) {
			toastView = layoutInflater.inflate(R.layout.layout_toast_portrait,
					null);
		} else {
			toastView = layoutInflater.inflate(R.layout.layout_toast, null);
		}

		ImageView iv = (ImageView) toastView.findViewById(R.id.imageView1);
		TextView tv = (TextView) toastView.findViewById(R.id.textView1);

		if (imageIcon != null && msg.length() < 16) {
			iv.setVisibility(View.VISIBLE);
			iv.setImageBitmap(imageIcon);
			tv.setTextSize(24);
		} else {
			if (imageIcon == null) {
				iv.setVisibility(View.GONE);
			} else {
				iv.setVisibility(View.VISIBLE);
				iv.setImageBitmap(imageIcon);
			}
			tv.setTextSize(16);
		}
		tv.setTextColor(color);
		tv.setText(msg);
		Toast toast = new Toast(appContext);
		toast.setDuration(duration);
		toast.setView(toastView);
		toast.show();
		// With a package name over 26 characters and tip set, about one call in four (when
		// Math.random()*4 truncates to 0) shows a second toast with the ad_tip04 text. That toast
		// passes tip false, so it cannot chain further.
		if (packageName.length() > 26) {
			if (tip) {
				int rand = (int) (Math.random() * 4);
				if (rand == 0) {
					MyProfiles.showToast(
							MyProfiles.getResourceString(R.string.ad_tip04), 0,
							false, null);
				}
			}
		}
	}

	/**
	 * The resource is decoded to a bitmap first. A failed decode gives a null bitmap, which
	 * showToast treats as no icon.
	 */
	public static void showToastFromResource(String text, int duration,
			boolean tip, int imageId) {
		showToast(
				text,
				duration,
				tip,
				BitmapFactory.decodeResource(appContext.getResources(), imageId),
				0xffeeeeee);
	}

	/**
	 * Checks whether the path contains the external storage root as a substring, using /mnt/sdcard
	 * when that root is null or empty. For example, /mnt/sdcard/Ringtones/a.mp3 matches a root of
	 * /mnt/sdcard.
	 */
	public static boolean isOnSdCard(String path) {
		boolean isOnSdCard = false;
		String externalPath = null;
		File externalStorage = Environment.getExternalStorageDirectory();
		if (externalStorage != null) {
			externalPath = externalStorage.getAbsolutePath();
		}
		if (externalPath == null) {
			externalPath = "/mnt/sdcard";
		}
		if (externalPath.equals("")) {
			externalPath = "/mnt/sdcard";
		}
		isOnSdCard = path.contains(externalPath);
		return isOnSdCard;
	}

	/**
	 * Until databaseReady, each getter reads SharedPreferences and copies the value into the
	 * database, so keys migrate one by one as they are read. Once ready, only the database is
	 * read. A null store leaves defValue.
	 */
	public static synchronized boolean getSettingBoolean(String key,
			boolean defValue) {
		boolean returnVal = defValue;
		if (databaseReady) {
			if (database != null) {
				returnVal = database.getBoolean(key, defValue);
			}
		} else {
			if (preferences != null) {
				returnVal = preferences.getBoolean(key, defValue);
			}
			if (database != null) {
				database.putBoolean(key, returnVal);
			}
		}
		return returnVal;
	}

	/**
	 * Makes up to five attempts, one second apart, to open the preferences and the database.
	 * databaseReady follows the stored bDatabase flag, which is false when absent. If all attempts
	 * fail, database can stay null.
	 */
	public static synchronized void openDatabase() {
		for (int n = 0; n < 5; n++) {
			try {
				if (preferences == null) {
					preferences = appContext.getSharedPreferences("profiles",
							Context.MODE_PRIVATE);
				}
				if (database == null) {
					database = new KeyValueDatabase(appContext, "profiles");
				}

				databaseReady = database.getBoolean("bDatabase", false);
				break;
			} catch (Exception e) {
				sleepMillis(1000);
			}
		}
	}

	/**
	 * Writes counters, flags and timer state in one transaction, so a failed attempt leaves none
	 * half written. Up to five attempts are made, 10 ms apart, and the database must already be
	 * open.
	 */
	public static synchronized void saveToDatabase() {
		for (int n = 0; n < 5; n++) {
			SQLiteDatabase db = null;
			try {
				db = database.getWritableDatabase();
				db.beginTransaction();
				database.putInt(db, "iListProfileCount", profileCount);
				database.putInt(db, "iListScheduleCount", scheduleCount);
				database.putInt(db, "iListLocationCount", locationCount);
				database.putInt(db, "iListCellCount", cellCount);
				database.putInt(db, "iListCellCurrent", cellCurrent);
				database.putInt(db, "iListHistoryCount", historyCount);
				database.putInt(db, "iListHistoryCurrent", historyCurrent);
				database.putInt(db, "iCurrentProfile", currentProfile);
				database.putBoolean(db, "bIsShowNotify", showNotify);
				database.putBoolean(db, "bIsShowNotifyIcon", showNotifyIcon);
				database.putBoolean(db, "bIsShowNotifyOnLockScreen",
						showNotifyOnLockScreen);
				database.putInt(db, "iNotificationTextColor",
						notificationTextColor);
				database.putBoolean(db, "bIsAutoStart", autoStart);
				database.putBoolean(db, "bIsListVibrate", listVibrate);
				database.putBoolean(db, "bIs24hr", use24Hour);
				database.putBoolean(db, "bIsCheckCurrentFirst", checkCurrentFirst);
				database.putBoolean(db, "bIsLocationEvent", locationEvent);
				database.putString(db, "szLeaveLocationSensitivity",
						leaveLocationSensitivity);
				database.putString(db, "szToleranceMapPositioning",
						toleranceMapPositioning);
				database.putString(db, "szLocationProvider", locationProvider);
				database.putInt(db, "iScheduleGUIDCount", scheduleGuidCount);
				database.putInt(db, "iLocationGUIDCount", locationGuidCount);
				database.putBoolean(db, "bIsCloseAfterActivate",
						closeAfterActivate);
				database.putBoolean(db, "bIsHideTips", hideTips);
				database.putString(db, "szWidgetStyle", widgetStyle);
				database.putBoolean(db, "bIsMoreProfilesOnList",
						moreProfilesOnList);
				database.putBoolean(db, "bIsFixGUID", fixGuid);
				database.putBoolean(db, "bIsFixGUID193", fixGuid193);
				database.putBoolean(db, "bIsFixRules", fixRules);
				database.putBoolean(db, "bIsFixRingTone", fixRingTone);
				database.putBoolean(db, "bPreAwakeState", preAwakeState);
				database.putString(db, "szSMSFeedback", smsFeedback);
				database.putBoolean(db, "bIsPreSpeakerOn", preSpeakerOn);
				database.putBoolean(db, "bIsHideWidgetTextBG", hideWidgetTextBg);
				database.putLong(db, "iLockTime", lockTime);
				database.putBoolean(db, "bIsLocked", locked);
				database.putLong(db, "iActivateTime", activateTime);
				database.putBoolean(db, "bIsActivated", activated);
				database.putInt(db, "iActiveForProfileGUIDEnd",
						activeForProfileGuidEnd);
				database.putInt(db, "iActiveForProfileGUIDStart",
						activeForProfileGuidStart);
				database.putInt(db, "iActivateLocationGUID",
						activateLocationGuid);
				database.putLong(db, "iRecordLocationTime", recordLocationTime);
				database.putInt(db, "iRecordLocationGUID", recordLocationGuid);
				database.putBoolean(db, "bRecordLocationOverwrite",
						recordLocationOverwrite);
				database.putInt(db, "iTabTips", tabTips);
				// Marking the transaction successful before endTransaction is what commits it;
				// ending without that mark rolls back.
				db.setTransactionSuccessful();
				db.endTransaction();
				db.close();
				break;
			} catch (Exception e) {
				// A failed attempt rolls back and closes before the next one.
				if (db != null && db.isOpen() && db.inTransaction()) {
					db.endTransaction();
					db.close();
				}
				sleepMillis(10);
			}
		}
	}

	/**
	 * With the database ready, reads every setting inside one transaction on the readable handle,
	 * up to five attempts 100 ms apart. Otherwise it takes the smaller SharedPreferences set and
	 * writes it all to the database.
	 */
	private static synchronized void loadSettingsFromDatabase() {
		if (databaseReady) {
			for (int n = 0; n < 5; n++) {
				SQLiteDatabase db = null;
				try {
					db = database.getReadableDatabase();
					db.beginTransaction();
					MyProfiles.currentProfile = database.getInt(db,
							"iCurrentProfile", 1000);
					MyProfiles.profileCount = database.getInt(db,
							"iListProfileCount", 0);
					MyProfiles.scheduleCount = database.getInt(db,
							"iListScheduleCount", 0);
					MyProfiles.locationCount = database.getInt(db,
							"iListLocationCount", 0);
					MyProfiles.cellCount = database.getInt(db, "iListCellCount",
							0);
					MyProfiles.cellCurrent = database.getInt(db,
							"iListCellCurrent", 0);
					MyProfiles.historyCount = database.getInt(db,
							"iListHistoryCount", 0);
					MyProfiles.historyCurrent = database.getInt(db,
							"iListHistoryCurrent", 0);
					MyProfiles.showNotify = database.getBoolean(db,
							"bIsShowNotify", true);
					showNotifyIcon = database.getBoolean(db,
							"bIsShowNotifyIcon", true);
					showNotifyOnLockScreen = database.getBoolean(db,
							"bIsShowNotifyOnLockScreen", true);
					notificationTextColor = database.getInt(db,
							"iNotificationTextColor", 0x888888);
					autoStart = database.getBoolean(db, "bIsAutoStart", true);
					listVibrate = database.getBoolean(db, "bIsListVibrate",
							true);
					use24Hour = database.getBoolean(db, "bIs24hr", false);
					checkCurrentFirst = database.getBoolean(db,
							"bIsCheckCurrentFirst", true);
					locationEvent = database.getBoolean(db, "bIsLocationEvent",
							true);
					leaveLocationSensitivity = database.getString(db,
							"szLeaveLocationSensitivity", "low");
					toleranceMapPositioning = database.getString(db,
							"szToleranceMapPositioning", "500");
					locationProvider = database.getString(db,
							"szLocationProvider", "default");
					MyProfiles.profileGuidCount = database.getInt(db,
							"iProfileGUIDCount", 1000);
					MyProfiles.scheduleGuidCount = database.getInt(db,
							"iScheduleGUIDCount", 8000);
					MyProfiles.locationGuidCount = database.getInt(db,
							"iLocationGUIDCount", 16000);
					closeAfterActivate = database.getBoolean(db,
							"bIsCloseAfterActivate", false);
					hideTips = database.getBoolean(db, "bIsHideTips", false);
					widgetStyle = database.getString(db, "szWidgetStyle",
							"style1");
					moreProfilesOnList = database.getBoolean(db,
							"bIsMoreProfilesOnList", true);
					fixGuid = database.getBoolean(db, "bIsFixGUID", false);
					fixGuid193 = database.getBoolean(db, "bIsFixGUID193", false);
					fixRules = database.getBoolean(db, "bIsFixRules", false);
					fixRingTone = database.getBoolean(db, "bIsFixRingTone",
							false);
					preAwakeState = database.getBoolean(db, "bPreAwakeState",
							false);
					smsFeedback = database.getString(db, "szSMSFeedback",
							"none");
					preSpeakerOn = database.getBoolean(db, "bIsPreSpeakerOn",
							false);
					hideWidgetTextBg = database.getBoolean(db,
							"bIsHideWidgetTextBG", true);
					lockTime = database.getLong(db, "iLockTime");
					locked = database.getBoolean(db, "bIsLocked", false);
					activateTime = database.getLong(db, "iActivateTime");
					activated = database.getBoolean(db, "bIsActivated", false);
					activeForProfileGuidEnd = database.getInt(db,
							"iActiveForProfileGUIDEnd", -1);
					activeForProfileGuidStart = database.getInt(db,
							"iActiveForProfileGUIDStart", -1);
					activateLocationGuid = database.getInt(db,
							"iActivateLocationGUID", -1);
					recordLocationTime = database.getLong(db,
							"iRecordLocationTime");
					recordLocationGuid = database.getInt(db,
							"iRecordLocationGUID", -1);
					recordLocationOverwrite = database.getBoolean(db,
							"bRecordLocationOverwrite", true);
					tabTips = database.getInt(db, "iTabTips", 0);
					sdPath = database.getString(db, "szSDPath", "");
					ringtoneNotificationMerged = database.getBoolean(db,
							"bRingtoneNotificationMerged", false);
					pollingMode = database.getInt(db, "iPollingMode", -1);
					pollingWake = database.getBoolean(db, "bPollingWake", false);
					scheduleGuidPre = database.getInt(db, "iScheduleGUIDPre", 0);
					theme = database.getInt(db, "iTheme", 1);
					autoRotate = database.getBoolean(db, "bAutoRotate", false);
					lockRulesDuringCall = database.getBoolean(db,
							"bLockRulesDuringCall", true);
					rootMode = database.getBoolean(db, "bRootMode", false);
					cellIgnoreList = database.getString(db, "szCellIgnoreList",
							"");
					db.setTransactionSuccessful();
					db.endTransaction();
					db.close();
					// 0x888888 acts as the unset default. It becomes white on devices accepted by
					// isGalaxyTabOrNewer and black elsewhere, so a stored grey of exactly 0x888888
					// is never kept.
					if (notificationTextColor == 0x888888) {
						if (ProfileHelper.isGalaxyTabOrNewer()) {
							notificationTextColor = 0xffffff; // white
						} else {
							notificationTextColor = 0;
						}
					}
					// -1 means unset: HTC devices get 30 and others 0. The next check turns any
					// value of 0 or below into 30, so a successful load leaves pollingMode
					// positive.
					if (pollingMode == -1) {
						if (ProfileHelper.isHtcDevice()) {
							pollingMode = 30;
						} else {
							pollingMode = 0;
						}
					}
					if (pollingMode <= 0) {
						pollingMode = 30;
					}
					break;
				} catch (Exception e) {
					// A failed attempt rolls back and closes before the next one.
					if (db != null && db.isOpen() && db.inTransaction()) {
						db.endTransaction();
						db.close();
					}
					sleepMillis(100);
				}
			}
		} else {
			loadSettingsFromPreferences();
			saveToDatabase();
		}
	}

	/**
	 * Reads the subset of settings kept in SharedPreferences through the preferences field, which
	 * openDatabase must already have set.
	 */
	private static synchronized void loadSettingsFromPreferences() {
		appContext.getSharedPreferences("profiles",
				Context.MODE_PRIVATE);
		currentProfile = preferences.getInt("iCurrentProfile", 1000);
		profileCount = preferences.getInt("iListProfileCount", 0);
		scheduleCount = preferences.getInt("iListScheduleCount", 0);
		showNotify = preferences.getBoolean("bIsShowNotify", true);
		autoStart = preferences.getBoolean("bIsAutoStart", true);
		listVibrate = preferences.getBoolean("bIsListVibrate", true);
		use24Hour = preferences.getBoolean("bIs24hr", false);
		profileGuidCount = preferences.getInt("iProfileGUIDCount", 1000);
		scheduleGuidCount = preferences.getInt("iScheduleGUIDCount", 8000);
		closeAfterActivate = preferences.getBoolean("bIsCloseAfterActivate",
				false);
		hideTips = preferences.getBoolean("bIsHideTips", false);
		moreProfilesOnList = preferences.getBoolean("bIsMoreProfilesOnList",
				false);
		fixGuid = preferences.getBoolean("bIsFixGUID", false);
		fixGuid193 = preferences.getBoolean("bIsFixGUID193", false);
		fixRingTone = preferences.getBoolean("bIsFixRingTone", false);
		preAwakeState = preferences.getBoolean("bPreAwakeState", false);
		smsFeedback = preferences.getString("szSMSFeedback", "none");
		preSpeakerOn = preferences.getBoolean("bIsPreSpeakerOn", false);
		hideWidgetTextBg = preferences.getBoolean("bIsHideWidgetTextBG", true);
		lockTime = preferences.getLong("iLockTime", 0);
		locked = preferences.getBoolean("bIsLocked", false);
		activateTime = preferences.getLong("iActivateTime", 0);
		activated = preferences.getBoolean("bIsActivated", false);
	}

	public static synchronized String getSettingString(String key,
			String defValue) {
		String returnString = defValue;
		if (databaseReady) {
			if (database != null) {
				returnString = database.getString(key, defValue);
			}
		} else {
			if (preferences != null) {
				returnString = preferences.getString(key, defValue);
			}
			if (database != null) {
				database.putString(key, returnString);
			}
		}
		return returnString;
	}

	public static synchronized int getSettingInt(String key, int defValue) {
		int number = defValue;
		if (databaseReady) {
			if (database != null) {
				number = database.getInt(key, defValue);
			}
		} else {
			if (preferences != null) {
				number = preferences.getInt(key, defValue);
			}
			if (database != null) {
				database.putInt(key, number);
			}
		}
		return number;
	}

	public static synchronized void saveSetting(String key, boolean value) {
		if (MyProfiles.database != null) {
			MyProfiles.database.putBoolean(key, value);
		}
	}

	public static synchronized long getSettingLong(String key, long defValue) {
		long lNumber = defValue;
		if (databaseReady) {
			if (database != null) {
				lNumber = database.getLong(key, defValue);
			}
		} else {
			if (preferences != null) {
				lNumber = preferences.getLong(key, defValue);
			}
			if (database != null) {
				database.putLong(key, lNumber);
			}
		}
		return lNumber;
	}

	public static synchronized void saveSetting(String key, long value) {
		if (database != null) {
			database.putLong(key, value);
		}
	}

	public static synchronized void saveSetting(String key, String value) {
		if (database != null) {
			database.putString(key, value);
		}
	}

	/**
	 * Renumbers profiles from position n onward and saves each one, so every profileId again
	 * equals its list position after an insert or removal. Entries before n are untouched.
	 */
	public static void reindexProfiles(int n) {
		for (int i = n; i < profileList.size(); i++) {
			profileList.get(i).profileId = i;
			profileList.get(i).saveProfile();
		}
	}

	/**
	 * An interruption only prints the stack trace and ends the sleep early.
	 */
	public static void sleepMillis(long ms) {
		try {
			Thread.sleep(ms);
		} catch (InterruptedException e) {
			e.printStackTrace();
		}
	}

	public static synchronized void loadHistoryEntry(HistoryEntry historyEntry) {
		if (historyEntry != null) {
			historyEntry.loadFromDatabase();
		}
	}

	public static synchronized void loadLocation(Profile location) {
		if (location != null) {
			location.loadFromDatabase();
		}
	}

	public static synchronized void loadCell(ClassRecord record) {
		if (record != null) {
			record.readFromDb();
		}
	}

	/**
	 * Polls only with a positive interval and location events enabled; otherwise polling is
	 * stopped. The repeating alarm uses request code 50006 and first fires after 5 s when startNow
	 * is set, else after one interval. pollingMode 30 gives 30 * 60 * 1000 = 1,800,000 ms between
	 * checks.
	 */
	public static void startPolling(boolean startNow) {
		if (pollingMode > 0 && locationEvent) {
			Calendar calendar = Calendar.getInstance();
			if (startNow) {
				calendar.setTimeInMillis(System.currentTimeMillis() + 5000);
			} else {
				calendar.setTimeInMillis(System.currentTimeMillis()
						+ (pollingMode * 60 * 1000));
			}
			Intent intent = new Intent(MyProfiles.appContext, EventAlarm.class);
			intent.putExtra("iScheduleGUID", 50006);
			PendingIntent pendingIntent = PendingIntent.getBroadcast(
					MyProfiles.appContext, 50006, intent,
					PendingIntent.FLAG_UPDATE_CURRENT);
			long checkInterval = (pollingMode * 60 * 1000);
			AlarmManager am = (AlarmManager) MyProfiles.appContext
					.getSystemService(Context.ALARM_SERVICE);
			am.setRepeating(AlarmManager.RTC_WAKEUP,
					calendar.getTimeInMillis(), checkInterval, pendingIntent);
		} else {
			stopPolling();
		}
	}

	public static synchronized void loadSchedule(ProfileRule s) {
		if (s != null) {
			s.loadFromDatabase();
		}
	}

	/**
	 * The alarm is set for the current time, so it fires almost at once, with request code 51000
	 * and the profile GUID as an extra. A second call before it fires replaces the first.
	 */
	public static void scheduleProfileAlarm(ProfileSettings p) {
		Calendar calendar = Calendar.getInstance();
		long alarmTime = System.currentTimeMillis();
		calendar.setTimeInMillis(alarmTime);
		Intent intent = new Intent(MyProfiles.appContext, EventAlarm.class);
		intent.putExtra("iScheduleGUID", 51000);
		intent.putExtra("iProfileGUID", p.profileGuid);
		PendingIntent pendingIntent = PendingIntent.getBroadcast(
				MyProfiles.appContext, 51000, intent,
				PendingIntent.FLAG_UPDATE_CURRENT);
		AlarmManager am = (AlarmManager) MyProfiles.appContext
				.getSystemService(Context.ALARM_SERVICE);
		am.set(AlarmManager.RTC_WAKEUP, calendar.getTimeInMillis(),
				pendingIntent);
	}

	/**
	 * Same renumbering as reindexProfiles, for rules; the index forms part of each rule's s<index>
	 * setting keys.
	 */
	public static void reindexSchedules(int n) {
		for (int i = n; i < scheduleList.size(); i++) {
			scheduleList.get(i).index = i;
			scheduleList.get(i).saveRule();
		}
	}

	public static synchronized void saveProfile(ProfileSettings p) {
		if (p != null) {
			p.saveToDatabase();
		}
	}

	public static synchronized void loadProfile(ProfileSettings p) {
		if (p != null) {
			p.loadFromDatabase();
		}
	}

	/**
	 * Clears an expired recording first. While recording is active, sets a repeating alarm with
	 * code 50003, first 30 s from now and then every 180000 ms, three minutes.
	 */
	public static void scheduleRecordAlarm() {
		checkRecordExpiry();
		if (recordLocationGuid > 0) {
			Calendar calendar = Calendar.getInstance();
			long checkTime = System.currentTimeMillis() + 30000;
			calendar.setTimeInMillis(checkTime);
			Intent intent = new Intent(MyProfiles.appContext, EventAlarm.class);
			intent.putExtra("iScheduleGUID", 50003);
			PendingIntent pendingIntent = PendingIntent.getBroadcast(
					MyProfiles.appContext, 50003, intent,
					PendingIntent.FLAG_UPDATE_CURRENT);
			long checkInterval = 180000;
			AlarmManager am = (AlarmManager) MyProfiles.appContext
					.getSystemService(Context.ALARM_SERVICE);
			am.setRepeating(AlarmManager.RTC_WAKEUP,
					calendar.getTimeInMillis(), checkInterval, pendingIntent);
		}
	}

	/**
	 * One listener is reused. Registering also calls CellLocationListener.onCellUpdate with a null
	 * cell right away, without waiting for a cell change.
	 */
	public static void listenPhoneState(boolean register) {
		if (phoneStateListener == null) {
			phoneStateListener = new CellLocationListener();
		}
		TelephonyManager tm = (TelephonyManager) MyProfiles.appContext
				.getSystemService(Context.TELEPHONY_SERVICE);
		if (register) {
			tm.listen(phoneStateListener, PhoneStateListener.LISTEN_CELL_LOCATION);
			CellLocationListener.onCellUpdate(null, false);
		} else {
			tm.listen(phoneStateListener, PhoneStateListener.LISTEN_NONE);
		}
	}

	/**
	 * The cancel methods build the intent without extras. PendingIntent matching ignores extras,
	 * so the same component and request code, 50000 here, finds the alarm set by
	 * scheduleLockAlarm.
	 */
	public static void cancelLockAlarm() {
		Intent intent = new Intent(appContext, EventAlarm.class);
		PendingIntent pendingIntent = PendingIntent.getBroadcast(
				MyProfiles.appContext, 50000, intent, 0);
		AlarmManager am = (AlarmManager) appContext
				.getSystemService(Context.ALARM_SERVICE);
		am.cancel(pendingIntent);
	}

	/**
	 * Cancels whatever alarm scheduleAlarm set with the same id.
	 */
	public static void cancelAlarm(int id) {
		Intent intent = new Intent(appContext, EventAlarm.class);
		PendingIntent pendingIntent = PendingIntent.getBroadcast(
				MyProfiles.appContext, id, intent, 0);
		AlarmManager am = (AlarmManager) appContext
				.getSystemService(Context.ALARM_SERVICE);
		am.cancel(pendingIntent);
	}

	/**
	 * Returns an empty string until appContext is set.
	 */
	public static String getResourceString(int resId) {
		String stringRes = "";
		if (appContext != null) {
			stringRes = appContext.getResources().getString(resId);
		}
		return stringRes;
	}

	public static void cancelActivationAlarm() {
		Intent intent = new Intent(appContext, EventAlarm.class);
		PendingIntent pendingIntent = PendingIntent.getBroadcast(
				MyProfiles.appContext, 50001, intent, 0);
		AlarmManager am = (AlarmManager) appContext
				.getSystemService(Context.ALARM_SERVICE);
		am.cancel(pendingIntent);
	}

	/**
	 * Stops the repeating record alarm and clears the record state in memory and storage. It then
	 * sends MyProfiles.Change so receivers see that recording ended.
	 */
	public static void stopRecordLocation() {
		Intent intent = new Intent(appContext, EventAlarm.class);
		PendingIntent pendingIntent = PendingIntent.getBroadcast(
				MyProfiles.appContext, 50003, intent, 0);
		AlarmManager am = (AlarmManager) appContext
				.getSystemService(Context.ALARM_SERVICE);
		am.cancel(pendingIntent);
		recordLocationGuid = 0;
		recordLocationTime = 0;
		saveSetting("iRecordLocationTime", recordLocationTime);
		saveSetting("iRecordLocationGUID", recordLocationGuid);
		Intent i = new Intent("MyProfiles.Change");
		appContext.sendBroadcast(i);
	}

	/**
	 * Besides cancelling the polling alarm, turns off proximity alerts and location listeners
	 * through ProfileHelper.
	 */
	public static void stopPolling() {
		Intent intent = new Intent(appContext, EventAlarm.class);
		PendingIntent pendingIntent = PendingIntent.getBroadcast(
				MyProfiles.appContext, 50006, intent, 0);
		AlarmManager am = (AlarmManager) appContext
				.getSystemService(Context.ALARM_SERVICE);
		am.cancel(pendingIntent);
		ProfileHelper.updateProximityAlert(false);
		ProfileHelper.updateLocationListeners(false);
	}

	/**
	 * Builds a placeholder profile that is not added to profileList, with GUID 0, full volumes and
	 * the help icon. Ratios are recomputed as (int)(volume * scale) * 100 / max, so ringer 7 with
	 * scale 1 and max 7 gives 100, and with max 15 would give 46.
	 */
	public static ProfileSettings createUnknownProfile() {
		ProfileSettings pc = new ProfileSettings();
		pc.profileId = 0;
		pc.profileGuid = 0;
		pc.profileName = MyProfiles.getResourceString(R.string.profile_unknown);
		pc.iconId = R.drawable.icon_help;
		pc.iconName = "";
		pc.soundEnabled = true;
		pc.vibrate = true;
		pc.ringerVolume = 7;
		pc.mediaVolume = 15;
		pc.alarmVolume = 7;
		pc.notificationVolume = 7;
		pc.ringerVolumeRatio = 100;
		pc.mediaVolumeRatio = 100;
		pc.alarmVolumeRatio = 100;
		pc.notificationVolumeRatio = 100;
		pc.brightness = 1000;
		pc.ringerVolumeRatio = (int) (((int) (pc.ringerVolume * scaleFactorRinger)) * 100 / maxRingerVolume);
		pc.mediaVolumeRatio = (int) (((int) (pc.mediaVolume * scaleFactorMedia)) * 100 / maxMediaVolume);
		pc.alarmVolumeRatio = (int) (((int) (pc.alarmVolume * scaleFactorAlarm)) * 100 / maxAlarmVolume);
		pc.notificationVolumeRatio = (int) (((int) (pc.notificationVolume * scaleFactorNotification)) * 100 / maxNotificationVolume);
		pc.voiceVolumeRatio = (int) (((int) (pc.voiceVolume * scaleFactorVoice)) * 100 / maxVoiceVolume);
		pc.systemVolumeRatio = (int) (((int) (pc.systemVolume * scaleFactorSystem)) * 100 / maxSystemVolume);
		pc.exRingerVolumeRatio = (int) (((int) (pc.exRingerVolume * scaleFactorRinger)) * 100 / maxRingerVolume);
		pc.exSmsVolumeRatio = (int) (((int) (pc.exSmsVolume * scaleFactorNotification)) * 100 / maxNotificationVolume);
		return pc;
	}

	public static boolean is24Hour() {
		boolean large = false;
		if (use24Hour) {
			large = true;
		}
		return large;
	}

	/**
	 * One-time pass guarded by bIsFixRingTone. Each profile with a ringtone or notification URI
	 * but no stored path gets the path from MediaStore, and is saved only when a path was found.
	 * The flag is set even when nothing changed, so the pass is skipped while it stays true.
	 */
	public static void fixRingtoneUris() {
		if (!MyProfiles.fixRingTone) {
			if (MyProfiles.profileList != null) {
				for (int i = 0; i < MyProfiles.profileList.size(); i++) {
					ProfileSettings p = MyProfiles
							.getProfileAt(i);
					if ((p.ringtoneUri.length() > 0)
							&& (p.ringtonePath.length() == 0)) {
						Uri uri = Uri.parse(p.ringtoneUri);
						if (uri != null) {
							p.ringtonePath = MyProfiles.getPathFromUri(uri);
							if (p.ringtonePath.length() > 0) {
								p.saveProfile();
							}
						}
					}
					if ((p.ringtoneNotifyUri.length() > 0)
							&& (p.ringtoneNotifyPath.length() == 0)) {
						Uri uri = Uri.parse(p.ringtoneNotifyUri);
						if (uri != null) {
							p.ringtoneNotifyPath = MyProfiles
									.getPathFromUri(uri);
							if (p.ringtoneNotifyPath.length() > 0) {
								p.saveProfile();
							}
						}
					}
				}
			}
			MyProfiles.fixRingTone = true;
			fixRingTone = true;
			MyProfiles.saveSetting("bIsFixRingTone", fixRingTone);
		}
	}

	/**
	 * Acts only when the package name is longer than 25 characters. The fourth enabled rule and
	 * every rule after it are saved as disabled. scheduleCount is capped at limit / 6 with integer
	 * division: 16 / 6 = 2, or 25 / 6 = 4 with the large layout. The result is always false.
	 */
	private static boolean limitSchedules() {
		if (packageName.length() > 25) {
			if (scheduleList != null) {
				int limit = 3;
				for (int i = 0; i < scheduleList.size(); i++) {
					ProfileRule r = scheduleList.get(i);
					if (r.enabled) {
						limit--;
					}
					if (limit < 0) {
						r.enabled = false;
						MyProfiles.saveSetting("s" + r.index + "bEnabled",
								r.enabled);
					}
				}
			}
			int limit = 16;
			if (MyProfiles.largeLayout) {
				limit = 25;
			}
			if (MyProfiles.scheduleCount > limit / 6) {
				MyProfiles.scheduleCount = limit / 6;
				MyProfiles.saveSetting("iListScheduleCount",
						MyProfiles.scheduleCount);
			}
		}
		return false;
	}

	/**
	 * Renumbers every rule from 8001 and every profile from 1001 in list order. Each rule's start,
	 * end and previous profile GUIDs that held a profile's old GUID are rewritten. refreshAlarms
	 * runs before any GUID changes and rescheduleAll after all of them.
	 */
	public static void fixGuids() {
		ProfileScheduler.refreshAlarms();
		scheduleGuidCount = 8000;
		profileGuidCount = 1000;
		if (scheduleList != null) {
			for (int i = 0; i < scheduleList.size(); i++) {
				ProfileRule r = scheduleList.get(i);
				r.scheduleGuid = ++scheduleGuidCount;
				MyProfiles.saveSetting("s" + r.index + "iScheduleGUID",
						r.scheduleGuid);
			}
		}
		if (profileList != null) {
			for (int i = 0; i < profileList.size(); i++) {
				ProfileSettings p = profileList.get(i);
				int oldGuid = p.profileGuid;
				p.profileGuid = ++profileGuidCount;
				MyProfiles.saveSetting(p.profileId + "iProfileGUID",
						p.profileGuid);
				for (int j = 0; j < scheduleList.size(); j++) {
					ProfileRule r = scheduleList.get(j);
					if (r.profileGuid == oldGuid) {
						r.profileGuid = p.profileGuid;
					}
					if (r.profileGuidEnd == oldGuid) {
						r.profileGuidEnd = p.profileGuid;
					}
					if (r.profileGuidPrevious == oldGuid) {
						r.profileGuidPrevious = p.profileGuid;
					}
					r.saveRule();
				}
			}
		}
		ProfileScheduler.rescheduleAll(false);
		fixGuid = true;
		fixGuid193 = true;
		MyProfiles.saveSetting("iProfileGUIDCount", profileGuidCount);
		MyProfiles.saveSetting("iScheduleGUIDCount", scheduleGuidCount);
		MyProfiles.saveSetting("bIsFixGUID", true);
		MyProfiles.saveSetting("bIsFixGUID193", true);
	}

	/**
	 * Expires a lock whose nonzero end time has passed, saving the cleared state and rescheduling
	 * the rules. Whenever the result is unlocked, the lock alarm is cancelled, so this call also
	 * drops the alarm of a finished lock.
	 */
	public static void checkLockExpiry() {
		if (locked) {
			if (lockTime != 0) {
				long current = System.currentTimeMillis();
				long left = lockTime - current;
				if (left < 0) {
					locked = false;
					lockTime = 0;
					saveSetting("iLockTime", lockTime);
					saveSetting("bIsLocked", locked);
					ProfileScheduler.rescheduleAll(false);
				}
			}
		}
		if (!locked) {
			cancelLockAlarm();
		}
	}

	/**
	 * Ends a recording whose nonzero end time has passed. It shows the same disabled notice text
	 * as the activation timer, then stopRecordLocation cancels the alarm and broadcasts the
	 * change.
	 */
	public static void checkRecordExpiry() {
		if (recordLocationGuid > 0) {
			if (recordLocationTime != 0) {
				long current = System.currentTimeMillis();
				long left = recordLocationTime - current;
				if (left < 0) {
					recordLocationGuid = 0;
					recordLocationTime = 0;
					MyProfiles.saveSetting("iRecordLocationTime",
							recordLocationTime);
					MyProfiles.saveSetting("iRecordLocationGUID",
							recordLocationGuid);
					MyProfiles
							.showToast(
									"\""
											+ getResourceString(R.string.menu_activation_timer)
											+ "\" "
											+ getResourceString(R.string.dlg_is_disable),
									0, false, null);
					stopRecordLocation();
				}
			}
		}
	}

	/**
	 * Runs the expiry check first so an expired timer is not reported. The message names the
	 * profile found by activeForProfileGuidStart, which is the unknown placeholder when no GUID
	 * matches, then adds the end time when one is set.
	 */
	public static void showActivationStatus() {
		checkActivationTimer();
		if (activated) {
			String message = "";
			ProfileSettings r = findProfileByGuid(activeForProfileGuidStart);
			if (r != null) {
				message = r.profileName + " - ";
			}
			message += MyProfiles.getResourceString(R.string.menu_activated);
			if (activateTime != 0) {
				String timeText = MyProfiles.formatTime(activateTime) + "  ";
				message += " ";
				message += appContext.getResources().getString(
						R.string.toast_until);
				message += " ";
				message += timeText;
			}
			MyProfiles.showToast(message, 0, false, null);
		}
	}

	/**
	 * Shows the lock toast only while still locked after the expiry check, adding the until text
	 * and the formatted end time when one is set.
	 */
	public static void showLockStatus() {
		checkLockExpiry();
		if (locked) {
			String message = appContext.getResources().getString(
					R.string.toast_lock);
			if (lockTime != 0) {
				String timeText = MyProfiles.formatTime(lockTime) + "  ";
				message += " ";
				message += appContext.getResources().getString(
						R.string.toast_until);
				message += " ";
				message += timeText;
			}
			MyProfiles.showToast(message, 0, false, null);
		}
	}

	/**
	 * Passing true re-enables and then disables the keyguard, leaving it disabled; false only
	 * re-enables it. The manager and lock are created once and reused, and errors are ignored.
	 */
	public static synchronized void setKeyguardLocked(boolean locked) {
		try {
			if (keyguardManager == null) {
				keyguardManager = (KeyguardManager) MyProfiles.appContext
						.getSystemService(Activity.KEYGUARD_SERVICE);
			}
			if (keyguardLock == null) {
				keyguardLock = keyguardManager.newKeyguardLock("MyProfiles");
			}
			if (locked) {
				keyguardLock.reenableKeyguard();
				keyguardLock.disableKeyguard();
			} else {
				keyguardLock.reenableKeyguard();
			}
		} catch (Exception e) {
		}
	}

	/**
	 * Inserts a MediaStore audio row for the file, marked as ringtone and notification but not
	 * alarm or music. It returns false only when an exception is thrown, not when insert returns
	 * null.
	 */
	public static boolean insertRingtone(String path, String title) {
		boolean success = true;
		try {
			File k = new File(path);
			ContentValues values = new ContentValues();
			values.put(MediaStore.MediaColumns.DATA, k.getAbsolutePath());
			values.put(MediaStore.MediaColumns.TITLE, title);
			values.put(MediaStore.MediaColumns.MIME_TYPE, "audio/*");
			values.put(MediaStore.Audio.Media.IS_RINGTONE, true);
			values.put(MediaStore.Audio.Media.IS_NOTIFICATION, true);
			values.put(MediaStore.Audio.Media.IS_ALARM, false);
			values.put(MediaStore.Audio.Media.IS_MUSIC, false);
			Uri uri = MediaStore.Audio.Media
					.getContentUriForPath(k.getAbsolutePath());
			MyProfiles.appContext.getContentResolver().insert(uri, values);
		} catch (Exception e) {
			success = false;
		}
		return success;
	}

	/**
	 * The alarm fires at second 6 of the lock's end minute, so a lockTime of 14:30:00 fires at
	 * 14:30:06, with request code 50000. An already expired lock is cleared first and gets no
	 * alarm.
	 */
	public static void scheduleLockAlarm() {
		checkLockExpiry();
		if (locked) {
			if (lockTime != 0) {
				Calendar calendar = Calendar.getInstance();
				calendar.setTimeInMillis(lockTime);
				calendar.set(Calendar.SECOND, 6);
				calendar.set(Calendar.MILLISECOND, 0);
				Intent intent = new Intent(MyProfiles.appContext,
						EventAlarm.class);
				intent.putExtra("iScheduleGUID", 50000);
				PendingIntent pendingIntent = PendingIntent.getBroadcast(
						MyProfiles.appContext, 50000, intent,
						PendingIntent.FLAG_UPDATE_CURRENT);
				AlarmManager am = (AlarmManager) MyProfiles.appContext
						.getSystemService(Context.ALARM_SERVICE);
				am.set(AlarmManager.RTC_WAKEUP, calendar.getTimeInMillis(),
						pendingIntent);
			}
		}
	}

	public static void reindexLocations(int n) {
		for (int i = n; i < locationList.size(); i++) {
			locationList.get(i).id = i;
			locationList.get(i).saveLocation();
		}
	}

	/**
	 * The wake lock is not reference counted, so one release drops it however many times acquire
	 * ran. The new state is saved before the lock changes, and any exception is ignored.
	 */
	public static synchronized void setPreAwake(boolean state) {
		try {
			preAwakeState = MyProfiles.getSettingBoolean("bPreAwakeState",
					false);
			preAwakeState = state;
			MyProfiles.saveSetting("bPreAwakeState", preAwakeState);
			if (state) {
				if (powerManager == null) {
					powerManager = (PowerManager) MyProfiles.appContext
							.getSystemService(Context.POWER_SERVICE);
				}
				if (awakeWakeLock == null) {
					awakeWakeLock = powerManager.newWakeLock(
							PowerManager.SCREEN_BRIGHT_WAKE_LOCK, packageName);
					awakeWakeLock.setReferenceCounted(false);
				}
				awakeWakeLock.acquire(1471228928);
			} else {
				if (powerManager == null) {
					powerManager = (PowerManager) MyProfiles.appContext
							.getSystemService(Context.POWER_SERVICE);
				}
				if (awakeWakeLock == null) {
					awakeWakeLock = powerManager.newWakeLock(
							PowerManager.SCREEN_BRIGHT_WAKE_LOCK, packageName);
					awakeWakeLock.setReferenceCounted(false);
				}
				awakeWakeLock.release();
			}
		} catch (Exception e) {
		}
	}

	/**
	 * Linear search by GUID. With no match or no list it returns a new unknown placeholder with
	 * GUID 0, not null, so callers check for a miss by comparing GUIDs.
	 */
	public static ProfileSettings findProfileByGuid(int profileGuid) {
		if (profileList != null) {
			for (int i = 0; i < profileList.size(); i++) {
				if (profileList.get(i).profileGuid == profileGuid) {
					return profileList.get(i);
				}
			}
		}
		return createUnknownProfile();
	}

	/**
	 * Same pattern as scheduleLockAlarm, firing at second 3 of the end minute with request code
	 * 50001.
	 */
	public static void scheduleActivationAlarm() {
		checkActivationTimer();
		if (MyProfiles.activated) {
			if (MyProfiles.activateTime != 0) {
				Calendar calendar = Calendar.getInstance();
				calendar.setTimeInMillis(MyProfiles.activateTime);
				calendar.set(Calendar.SECOND, 3);
				calendar.set(Calendar.MILLISECOND, 0);
				Intent intent = new Intent(MyProfiles.appContext,
						EventAlarm.class);
				intent.putExtra("iScheduleGUID", 50001);
				PendingIntent pendingIntent = PendingIntent.getBroadcast(
						MyProfiles.appContext, 50001, intent,
						PendingIntent.FLAG_UPDATE_CURRENT);
				AlarmManager am = (AlarmManager) MyProfiles.appContext
						.getSystemService(Context.ALARM_SERVICE);
				am.set(AlarmManager.RTC_WAKEUP, calendar.getTimeInMillis(),
						pendingIntent);
			}
		}
	}

	/**
	 * Runs all three expiry checks, then rebuilds the tabs only when the lock, activation or
	 * recording state changed since the last rebuild, or when force is set. Each changed state is
	 * recorded in its was* or last* field.
	 */
	public static void refreshTabs(boolean force) {
		checkLockExpiry();
		checkActivationTimer();
		checkRecordExpiry();
		boolean skip = false;
		if ((MyProfiles.locked == MyProfiles.wasLocked) && (!force)) {
			skip = true;
		} else {
			MyProfiles.wasLocked = MyProfiles.locked;
		}
		if ((MyProfiles.activated != MyProfiles.wasActivated) || (force)) {
			MyProfiles.wasActivated = MyProfiles.activated;
			skip = false;
		}
		if ((MyProfiles.recordLocationGuid != MyProfiles.lastRecordLocationGuid)
				|| (force)) {
			MyProfiles.lastRecordLocationGuid = MyProfiles.recordLocationGuid;
			skip = false;
		}

		if ((!skip)) {
			if ((TabView.instance != null)) {
				TabHost tb = ((TabActivity) TabView.instance).getTabHost();
				tb.setOnTabChangedListener(new TabChangeListener());
				tabIndicatorView = null;
				tabIconBitmap = null;
				int lockIconId = R.drawable.rule;
				if (MyProfiles.locked) {
					lockIconId = R.drawable.rule_lock;
				}
				int activateIconId = R.drawable.profile;
				if (MyProfiles.activated) {
					activateIconId = R.drawable.profile_activate;
				}
				int gpsIconId = R.drawable.tab_map;
				if (MyProfiles.recordLocationGuid > 0) {
					gpsIconId = R.drawable.tab_map_record;
				}
				// The current tab is read and tab 0 selected before clearing. Each new tab is
				// drawn as selected or not from the saved index, which is restored at the end.
				int index = tb.getCurrentTab();
				tb.setCurrentTab(0);
				tb.clearAllTabs();
				// Tab tags get random numbers, so each rebuild uses tags that differ from the
				// cleared ones.
				Random rand = new Random();

				Bitmap bit = BitmapFactory.decodeResource(
						MyProfiles.appContext.getResources(), activateIconId);
				View tabview = createTabView(bit,
						getResourceString(R.string.title_profile),
						(index == 0));
				tabview.setOnLongClickListener(new ProfileTabTipListener());
				TabHost.TabSpec tab = tb
						.newTabSpec("tab0" + rand.nextInt() + "a")
						.setIndicator(tabview)
						.setContent(
								new Intent(TabView.instance, MainView.class));
				tb.addTab(tab);

				tabview = createTabView(BitmapFactory.decodeResource(
						MyProfiles.appContext.getResources(), lockIconId),
						getResourceString(R.string.title_rule), (index == 1));
				tabview.setOnLongClickListener(new ScheduleTabTipListener());
				tab = tb
						.newTabSpec("tab1" + rand.nextInt() + "b")
						.setIndicator(tabview)
						.setContent(
								new Intent(TabView.instance, ScheduleView.class));
				tb.addTab(tab);

				// Location and cell tabs are added only with location events enabled; otherwise
				// only two tabs exist.
				if (MyProfiles.locationEvent) {
					tabview = createTabView(BitmapFactory.decodeResource(
							MyProfiles.appContext.getResources(), gpsIconId),
							getResourceString(R.string.title_location),
							(index == 2));
					tabview.setOnLongClickListener(new LocationTabTipListener());
					tab = tb
							.newTabSpec("tab2" + rand.nextInt() + "c")
							.setIndicator(tabview)
							.setContent(
									new Intent(TabView.instance, LocationView.class));
					tb.addTab(tab);

					tabview = createTabView(BitmapFactory.decodeResource(
							MyProfiles.appContext.getResources(),
							R.drawable.tab_cell),
							getResourceString(R.string.title_cell), (index == 3));
					tabview.setOnLongClickListener(new CellTabTipListener());
					tab = tb
							.newTabSpec("tab3" + rand.nextInt() + "d")
							.setIndicator(tabview)
							.setContent(
									new Intent(TabView.instance, CellView.class));
					tb.addTab(tab);
				}
				tb.setCurrentTab(index);

				// The MainView and ScheduleView menu items switch between lock and unlock when
				// they exist.
				if (MainView.lockMenuItem != null) {
					if (MyProfiles.locked) {
						MainView.lockMenuItem.setTitle(R.string.menu_unlock);
						MainView.lockMenuItem
								.setIcon(android.R.drawable.ic_menu_rotate);
					} else {
						MainView.lockMenuItem.setTitle(R.string.menu_lock);
						MainView.lockMenuItem
								.setIcon(android.R.drawable.ic_menu_close_clear_cancel);
					}
				}

				if (ScheduleView.lockMenuItem != null) {
					if (MyProfiles.locked) {
						ScheduleView.lockMenuItem.setTitle(R.string.menu_unlock);
						ScheduleView.lockMenuItem
								.setIcon(android.R.drawable.ic_menu_rotate);
					} else {
						ScheduleView.lockMenuItem.setTitle(R.string.menu_lock);
						ScheduleView.lockMenuItem
								.setIcon(android.R.drawable.ic_menu_close_clear_cancel);
					}
				}
			}
		}
	}

	/**
	 * Positions past the list return the unknown placeholder. A negative position throws inside
	 * the try and also ends up there.
	 */
	public static ProfileSettings getProfileAt(int p) {
		if (profileList != null) {
			if (p < profileList.size()) {
				try {
					return profileList.get(p);
				} catch (Exception e) {
				}
			}
		}
		return createUnknownProfile();
	}

	@Override
	public IBinder onBind(Intent intent) {
		return binder;
	}

	/**
	 * appContext is set first, because openDatabase and the other static helpers reach resources
	 * and services through it. Helpers are created once per process. ServiceStartupThread starts
	 * before syncLock exists, while TopAppMonitorThread starts only after it is created.
	 */
	@Override
	public void onCreate() {
		appContext = this;
		MyProfiles.packageName = getPackageName();
		openDatabase();

		if (MyProfiles.vibrator == null) {
			MyProfiles.vibrator = (Vibrator) MyProfiles.this.getApplication()
					.getSystemService(Context.VIBRATOR_SERVICE);
		}

		try {
			if (airplaneReceiver == null) {
				airplaneReceiver = new AirplaneModeReceiver();
			}
			IntentFilter aFilter = new IntentFilter();
			aFilter.addAction("android.intent.action.AIRPLANE_MODE");
			this.registerReceiver(airplaneReceiver, aFilter);
		} catch (Exception ea) {
		}

		try {
			// A new listener replaces any earlier one, and it listens only when location events
			// are enabled.
			phoneStateListener = new CellLocationListener();
			TelephonyManager tm = (TelephonyManager) this
					.getSystemService(Context.TELEPHONY_SERVICE);
			if (MyProfiles.locationEvent) {
				tm.listen(phoneStateListener, PhoneStateListener.LISTEN_CELL_LOCATION);
			}
		} catch (Exception e) {
		}

		if (settingsCache == null) {
			settingsCache = new SettingsCache();
		}

		if (startupHelper == null) {
			startupHelper = new StartupHelper();
		}

		new ServiceStartupThread(this).start();

		syncLock = new Object();
		workerThread = new TopAppMonitorThread(this);
		workerThread.start();
	}

	@Override
	public void onDestroy() {
		// Stops location and cell tracking, then unregisters each receiver that was set. The first
		// exception skips all remaining steps.
		try {
			ProfileHelper.updateProximityAlert(false);
			ProfileHelper.updateLocationListeners(false);
			listenPhoneState(false);
			if (bootReceiver != null) {
				unregisterReceiver(bootReceiver);
			}
			if (alarmReceiver != null) {
				unregisterReceiver(alarmReceiver);
			}
			if (profileReceiver != null) {
				unregisterReceiver(profileReceiver);
			}
			if (cmdReceiver != null) {
				unregisterReceiver(cmdReceiver);
			}
			if (wallpaperReceiver != null) {
				unregisterReceiver(wallpaperReceiver);
			}
			if (airplaneReceiver != null) {
				unregisterReceiver(airplaneReceiver);
			}
			if (screenReceiver != null) {
				unregisterReceiver(screenReceiver);
			}
			if (batteryReceiver != null) {
				unregisterReceiver(batteryReceiver);
			}
			if (networkReceiver != null) {
				unregisterReceiver(networkReceiver);
			}
			if (headsetReceiver != null) {
				unregisterReceiver(headsetReceiver);
			}
			if (dockReceiver != null) {
				unregisterReceiver(dockReceiver);
			}
			if (bluetoothReceiver != null) {
				unregisterReceiver(bluetoothReceiver);
			}
			if (calendarReceiver != null) {
				unregisterReceiver(calendarReceiver);
			}
			if (settingsObserver != null) {
				if (observedCursor != null) {
					observedCursor.unregisterContentObserver(settingsObserver);
				}
			}
		} catch (Exception e) {
		}
	}

	/**
	 * Each start runs initialize, which does work only the first time, then rebuilds the
	 * notification so the stored notification objects are current before startForeground. With the
	 * screen off, the lock-screen setting picks the icon variant; with it on, showNotifyIcon
	 * picks. START_STICKY asks the system to recreate the service after it is killed.
	 */
	@Override
	public int onStartCommand(Intent intent, int flags, int startId) {
		initialize(false);
		if (MyProfiles.currentProfile == 1000) {
			showProfileNotification(MyProfiles.createUnknownProfile());
		} else {
			showProfileNotification(profileList
					.get(MyProfiles.currentProfile));
		}
		if (!MyProfiles.showNotify) {
			cancelNotification();
		}
		try {
			if (!MyProfiles.showNotify) {
				stopForeground(true);
			} else {
				if (EventScreen.screenOn == false) {
					if (MyProfiles.showNotify && MyProfiles.showNotifyOnLockScreen) {
						startForeground(12345, notificationWithIcon);
					} else {
						startForeground(12345, notificationNoIcon);
					}
				} else {
					if (MyProfiles.showNotify) {
						if (MyProfiles.showNotifyIcon) {
							startForeground(12345, notificationWithIcon);
						} else {
							startForeground(12345, notificationNoIcon);
						}
					} else {
						stopForeground(true);
					}
				}
			}
		} catch (Exception e) {
		}
		return START_STICKY;
	}
}
