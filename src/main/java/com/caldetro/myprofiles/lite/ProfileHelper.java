/*
 * Static helpers that work on global state held in MyProfiles and act on Android system services.
 * They set up location listeners and a proximity alert, read stream volume limits and derive scale
 * factors, probe storage paths by test copies, migrate and clean up stored rules and profiles,
 * recolour bitmaps, and query running apps, packages, audio, call and screen state. Most methods
 * read MyProfiles fields such as appContext, scheduleList, profileList, locationList and
 * lastLocation, so those must be set up before the calls. Changes are persisted through
 * MyProfiles.saveSetting under keys built from a rule index or list position. Many system-service
 * failures are caught and turned into false, empty or default results.
 */
package com.caldetro.myprofiles.lite;

import android.app.ActivityManager;
import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.graphics.Bitmap;
import android.location.Criteria;
import android.location.Location;
import android.location.LocationManager;
import android.media.AudioManager;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.net.wifi.WifiManager;
import android.os.Build;
import android.os.Environment;
import android.os.Parcelable;
import android.os.PowerManager;
import android.provider.Settings;
import android.telephony.TelephonyManager;
import android.util.Pair;

import com.caldetro.myprofiles.rules.LocationCondition;
import com.caldetro.myprofiles.rules.ProfileScheduler;
import com.caldetro.myprofiles.rules.TimeCondition;

import java.io.File;
import java.lang.reflect.Method;
import java.util.Calendar;
import java.util.List;

public final class ProfileHelper {
	/**
	 * Public constant string; nothing in this class reads it.
	 */
	public static String encodedData = "ht/VRs+Rb+s7R5O6F6Ypb3aL5bqnqX2p5qXHF1tNMbjDOzEYUoS7P02odnT2MoVUVHJKuAAEbakZNqvdpisYrgrkSQzJYoUylB/+HFV686PAe3";

	/**
	 * Created lazily by updateProximityAlert and then reused, so each later add or remove call
	 * refers to the same PendingIntent (request code 50004).
	 */
	public static PendingIntent locationAlarmIntent = null;

	/**
	 * The literals 0 and 2 that allModesSet and setDefaultModes compare against equal modeNone and
	 * modeSecond.
	 */
	public static int modeNone = 0;
	public static int modeFirst = 1;
	public static int modeSecond = 2;

	/**
	 * Gives false when the service is missing or throws, so callers treat an unknown Wi-Fi state
	 * as off.
	 */
	private static boolean isWifiEnabled() {
		try {
			WifiManager wm = (WifiManager) MyProfiles.appContext
					.getSystemService(Context.WIFI_SERVICE);
			return (wm != null) ? wm.isWifiEnabled() : false;
		} catch (Exception e) {

		}
		return false;
	}

	/**
	 * Has no effect from Honeycomb onward. Earlier, it arms the alert when init is true and the
	 * screen is off, and removes it in every other case.
	 */
	public static void updateProximityAlert(boolean init) {
		if (MyProfiles.sdkVersion >= Build.VERSION_CODES.HONEYCOMB) {
			return;
		}

		LocationManager lm = (LocationManager) MyProfiles.appContext
				.getSystemService(Context.LOCATION_SERVICE);

		// The broadcast targets EventAlarm and carries iScheduleGUID 50004. FLAG_UPDATE_CURRENT
		// keeps one PendingIntent for that request code and refreshes its extras.
		if (locationAlarmIntent == null) {
			Intent cIntent = new Intent(MyProfiles.appContext, EventAlarm.class);
			cIntent.putExtra("iScheduleGUID", 50004);
			locationAlarmIntent = PendingIntent.getBroadcast(MyProfiles.appContext,
					50004, cIntent, PendingIntent.FLAG_UPDATE_CURRENT);
		}

		// Needs MyProfiles.lastLocation to be set. Any earlier alert is removed first so only one
		// is registered.
		if (init && !isScreenOn()) {

			try {
				lm.removeProximityAlert(locationAlarmIntent);
			} catch (Exception e) {
			}

			// Radius is 50,000,000 metres and expiry is 10,000 ms, both as passed to
			// LocationManager.addProximityAlert.
			lm.addProximityAlert(MyProfiles.lastLocation.getLatitude(),
					MyProfiles.lastLocation.getLongitude(), 50000000,
					10 * 1000, locationAlarmIntent);
		} else {

			try {
				lm.removeProximityAlert(locationAlarmIntent);
			} catch (Exception e) {
			}
		}
	}

	/**
	 * Registers MyProfiles.startupHelper for updates every 30,000 ms with no minimum distance, but
	 * only when init is true and at least one location has coordinates. Otherwise it removes that
	 * listener.
	 */
	public static void updateLocationListeners(boolean init) {
		LocationManager lm = (LocationManager) MyProfiles.appContext
				.getSystemService(Context.LOCATION_SERVICE);
		boolean bNetworkEnabled = false;
		boolean bGpsEnabled = false;

		boolean bHasLocations = false;

		if (init) {

			if (MyProfiles.locationList != null) {

				// The loop is bounded by locationList.size() but reads entries through
				// ProfileScheduler.findProfileAt. A location counts as set when latitude or
				// longitude is non-zero, so a point at exactly 0,0 is treated as undefined.
				for (int i = 0; i < MyProfiles.locationList.size(); i++) {

					Profile p = ProfileScheduler.findProfileAt(i);
					if (p.latitude != 0.0 || p.longitude != 0.0) {
						bHasLocations = true;
						break;
					}
				}
			}
		}

		try {
			bGpsEnabled = lm.isProviderEnabled(LocationManager.GPS_PROVIDER);
		} catch (Exception e) {

		}

		try {
			bNetworkEnabled = lm
					.isProviderEnabled(LocationManager.NETWORK_PROVIDER);
		} catch (Exception e) {

		}

		if (bHasLocations) {

			try {
				// Removes earlier registrations so the same listener is not added twice.
				lm.removeUpdates(MyProfiles.startupHelper);
			} catch (Exception e) {
			}

			try {
				// locationProvider "gps" blocks the network provider and "network" blocks GPS. Any
				// other value allows both.
				if (bNetworkEnabled && !MyProfiles.locationProvider.equals("gps")) {

					ConnectivityManager connManage = (ConnectivityManager) MyProfiles.appContext
							.getSystemService(Context.CONNECTIVITY_SERVICE);
					NetworkInfo netInfo = connManage.getActiveNetworkInfo();
					boolean isModuleConnected = false;

					if (netInfo != null && netInfo.isConnectedOrConnecting()) {
						isModuleConnected = true;
					}

					// When the network is connected or connecting and Wi-Fi is on, only the
					// network provider is registered and GPS is skipped by returning early.
					if (isModuleConnected && isWifiEnabled()) {
						lm.requestLocationUpdates(LocationManager.NETWORK_PROVIDER,
								30000, 0, MyProfiles.startupHelper);

						return;
					}
				}

				if (bNetworkEnabled && !MyProfiles.locationProvider.equals("gps")) {
					lm.requestLocationUpdates(LocationManager.NETWORK_PROVIDER, 30000,
							0, MyProfiles.startupHelper);
				}

				if (bGpsEnabled && !MyProfiles.locationProvider.equals("network")) {
					lm.requestLocationUpdates(LocationManager.GPS_PROVIDER, 30000,
							0, MyProfiles.startupHelper);
				}
			} catch (Exception e) {
			}
		} else {

			try {
				lm.removeUpdates(MyProfiles.startupHelper);
			} catch (Exception e) {
			}
		}
	}

	/**
	 * Fills the MyProfiles max-volume fields and the scale factors that relate the device's range
	 * to a fixed step count: 7 for most streams and 15 for media. For example, a ringer maximum of
	 * 15 gives 15 / 7 ≈ 2.14 device steps per step.
	 */
	public static void initVolumeLimits() {
		AudioManager am = (AudioManager) MyProfiles.appContext
				.getSystemService(Context.AUDIO_SERVICE);

		MyProfiles.maxRingerVolume = am
				.getStreamMaxVolume(AudioManager.STREAM_RING);
		MyProfiles.maxMediaVolume = am.getStreamMaxVolume(AudioManager.STREAM_MUSIC);
		MyProfiles.maxAlarmVolume = am.getStreamMaxVolume(AudioManager.STREAM_ALARM);
		MyProfiles.maxNotificationVolume = am
				.getStreamMaxVolume(AudioManager.STREAM_NOTIFICATION);
		MyProfiles.maxVoiceVolume = am.getStreamMaxVolume(AudioManager.STREAM_VOICE_CALL);
		MyProfiles.maxSystemVolume = am.getStreamMaxVolume(AudioManager.STREAM_SYSTEM);

		MyProfiles.scaleFactorRinger = MyProfiles.maxRingerVolume / 7.0;
		MyProfiles.scaleFactorMedia = MyProfiles.maxMediaVolume / 15.0;
		MyProfiles.scaleFactorAlarm = MyProfiles.maxAlarmVolume / 7.0;
		MyProfiles.scaleFactorNotification = MyProfiles.maxNotificationVolume / 7.0;
		MyProfiles.scaleFactorVoice = MyProfiles.maxVoiceVolume / 7.0;
		MyProfiles.scaleFactorSystem = MyProfiles.maxSystemVolume / 7.0;

		// The cast forces floating-point division. With notification max 7 and ringer max 15 the
		// result is 0.467 rather than 0. A ringer maximum of 0 gives Infinity or NaN instead of an
		// exception.
		MyProfiles.scaleFactorNotificationToRinger = (double) MyProfiles.maxNotificationVolume / MyProfiles.maxRingerVolume;
	}

	public static boolean isReceiverInstalled() {
		return isPackageInstalled("com.caldetro.myprofiles.receiver");
	}

	/**
	 * Measures from MyProfiles.lastLocation. It gives metres rounded to whole numbers below 1000
	 * and kilometres with two decimals otherwise, so 850.4 gives "850 m" and 1234 gives "1.23 km".
	 * The default locale decides the decimal separator.
	 */
	public static String formatDistance(double dLat, double dLon) {
		Location lDestination = new Location("To");
		lDestination.setLatitude(dLat);
		lDestination.setLongitude(dLon);

		// With no fix yet, a fresh Location is stored, and its coordinates default to 0,0.
		// Distances are then measured from there, and the object stays in MyProfiles for later
		// callers.
		if (MyProfiles.lastLocation == null) {
			MyProfiles.lastLocation = new Location("current position");
		}

		float dMeters = MyProfiles.lastLocation.distanceTo(lDestination);

		if (dMeters < 1000) {
			return String.format("%.0f m", dMeters);
		} else {
			return String.format("%.02f km", dMeters / 1000);
		}
	}

	/**
	 * Builds a local-time stamp in the form yyyyMMdd_HHmmss with zero padding.
	 */
	public static String getTimestamp() {
		Calendar c = Calendar.getInstance();
		c.setTimeInMillis(System.currentTimeMillis());

		String sTimestamp = "";
		sTimestamp += String.format("%04d", c.get(Calendar.YEAR));
		// Calendar.MONTH is zero-based, hence the + 1.
		sTimestamp += String.format("%02d", c.get(Calendar.MONTH) + 1);
		sTimestamp += String.format("%02d", c.get(Calendar.DAY_OF_MONTH));
		sTimestamp += "_";
		sTimestamp += String.format("%02d", c.get(Calendar.HOUR_OF_DAY));
		sTimestamp += String.format("%02d", c.get(Calendar.MINUTE));
		sTimestamp += String.format("%02d", c.get(Calendar.SECOND));

		return sTimestamp;
	}

	// Probes the path by copying the settings file there and removing the copy again
	public static boolean isStorageWritable(String szDataPath) {
		boolean bOk = false;

		try {
			// Fails on any exception, including one thrown inside getSettingsDbPath, which copies
			// files itself. The probe file is deleted even when the copy failed.
			bOk = FileUtils.copyFile(getSettingsDbPath(), szDataPath
					+ "/547964521");
			FileUtils.deleteFile(szDataPath + "/547964521");
		} catch (Exception e) {
		}

		return bOk;
	}

	/**
	 * Falls back to /mnt/sdcard when the system gives no directory or an empty path.
	 * bSdcardExtPath appends /external_sd to whichever base was chosen.
	 */
	public static String getExternalStoragePath(boolean bSdcardExtPath) {
		String szDataPath = null;

		File fDataDir = Environment.getExternalStorageDirectory();
		if (fDataDir != null) {
			szDataPath = fDataDir.getAbsolutePath();
		}

		if (szDataPath == null) {
			szDataPath = "/mnt/sdcard";
		}

		if (szDataPath.equals("")) {
			szDataPath = "/mnt/sdcard";
		}

		if (bSdcardExtPath) {
			szDataPath += "/external_sd";
		}

		return szDataPath;
	}

	/**
	 * Tries a fixed list of mount points in order, test-copying the settings database into each,
	 * and returns the first that takes the copy. If none works it returns /mnt/sdcard.
	 */
	public static String findSdCardPath() {
		String szDataPath = "/mnt/sdcard";

		String szDstDbPath = getSettingsDbPath();

		try {
			boolean bOk = false;
			szDataPath = "/storage/sdcard1";
			bOk = FileUtils.copyFile(szDstDbPath,
					szDataPath + "/547964521");

			if (!bOk) {
				szDataPath = "/mnt/sdcard/external_sd";
				bOk = FileUtils.copyFile(szDstDbPath,
						szDataPath + "/547964521");
			}

			if (!bOk) {
				szDataPath = "/mnt/sdcard-ext";
				bOk = FileUtils.copyFile(szDstDbPath,
						szDataPath + "/547964521");
			}

			if (!bOk) {
				szDataPath = "/mnt/sdcard2";
				bOk = FileUtils.copyFile(szDstDbPath,
						szDataPath + "/547964521");
			}

			if (!bOk) {
				szDataPath = "/mnt/sdcard1";
				bOk = FileUtils.copyFile(szDstDbPath,
						szDataPath + "/547964521");
			}

			if (!bOk) {
				szDataPath = "/mnt/sdcard";
				bOk = FileUtils.copyFile(szDstDbPath,
						szDataPath + "/547964521");
			}

			// Gives the same default whether the last probe of /mnt/sdcard failed or not.
			if (!bOk) {
				szDataPath = "/mnt/sdcard";
			}

			// Deletes the probe file only at the chosen path. If an exception escapes, the path of
			// the last candidate tried is returned.
			FileUtils.deleteFile(szDataPath + "/547964521");
		} catch (Exception e) {
		}

		return szDataPath;
	}

	/**
	 * Walks candidate database locations crossed with storage bases (the custom sdPath when set,
	 * then external storage with and without /external_sd). For each pair it calls
	 * FileUtils.copyFile with the database path and <base>/Fancy01/settings.db, and returns the
	 * database path of the first call that reports success.
	 */
	public static String getSettingsDbPath() {
		String szDstDbPath = null;

		boolean bOk = false;

		// The custom sdPath attempts run only when the user has set a path. An empty sdPath skips
		// straight to the default storage bases.
		if (MyProfiles.sdPath.length() > 0) {
			szDstDbPath = MainView.context.getDatabasePath("profiles").getAbsolutePath();
			String szSrcDbPath = MyProfiles.sdPath + "/" + "Fancy01"
					+ "/settings.db";
			FileUtils.createDirectory(MyProfiles.sdPath);
			bOk = FileUtils.copyFile(szDstDbPath, szSrcDbPath);
		}

		if (!bOk) {
			szDstDbPath = MainView.context.getDatabasePath("profiles").getAbsolutePath();
			String szSrcDbPath = getExternalStoragePath(false) + "/" + "Fancy01"
					+ "/settings.db";
			FileUtils.prepareStorage(false);
			bOk = FileUtils.copyFile(szDstDbPath, szSrcDbPath);
		}

		if (!bOk) {
			szDstDbPath = MainView.context.getDatabasePath("profiles").getAbsolutePath();
			String szSrcDbPath = getExternalStoragePath(true) + "/" + "Fancy01"
					+ "/settings.db";
			FileUtils.prepareStorage(true);
			bOk = FileUtils.copyFile(szDstDbPath, szSrcDbPath);
		}

		if (!bOk && MyProfiles.sdPath.length() > 0) {
			szDstDbPath = "/dbdata/databases/" + MainView.context.getPackageName()
					+ "/databases/profiles";
			String szSrcDbPath = MyProfiles.sdPath + "/" + "Fancy01"
					+ "/settings.db";
			FileUtils.createDirectory(MyProfiles.sdPath);
			bOk = FileUtils.copyFile(szDstDbPath, szSrcDbPath);
		}

		if (!bOk) {
			szDstDbPath = "/dbdata/databases/" + MainView.context.getPackageName()
					+ "/databases/profiles";
			String szSrcDbPath = getExternalStoragePath(false) + "/" + "Fancy01"
					+ "/settings.db";
			FileUtils.prepareStorage(false);
			bOk = FileUtils.copyFile(szDstDbPath, szSrcDbPath);
		}

		if (!bOk) {
			szDstDbPath = "/dbdata/databases/" + MainView.context.getPackageName()
					+ "/databases/profiles";
			String szSrcDbPath = getExternalStoragePath(true) + "/" + "Fancy01"
					+ "/settings.db";
			FileUtils.prepareStorage(true);
			bOk = FileUtils.copyFile(szDstDbPath, szSrcDbPath);
		}

		if (!bOk) {
			szDstDbPath = "/dbdata/data/" + MainView.context.getPackageName()
					+ "/databases/profiles";
			String szSrcDbPath = getExternalStoragePath(false) + "/" + "Fancy01"
					+ "/settings.db";
			FileUtils.prepareStorage(false);
			bOk = FileUtils.copyFile(szDstDbPath, szSrcDbPath);
		}

		if (!bOk) {
			szDstDbPath = "/dbdata/data/" + MainView.context.getPackageName()
					+ "/databases/profiles";
			String szSrcDbPath = getExternalStoragePath(true) + "/" + "Fancy01"
					+ "/settings.db";
			FileUtils.prepareStorage(true);
			bOk = FileUtils.copyFile(szDstDbPath, szSrcDbPath);
		}

		// Last resort. It returns the shared_prefs XML path without any copy having succeeded, so
		// callers get a path even when every attempt failed.
		if (!bOk) {
			szDstDbPath = Environment.getDataDirectory().getAbsolutePath()
					+ "/data/" + MyProfiles.appContext.getPackageName()
					+ "/shared_prefs/profiles.xml";
		}

		return szDstDbPath;
	}

	/**
	 * Reads one value from a "name=value;name=value" string. It skips the name plus one separator
	 * character and cuts at the next ';'. For example, "a=1;b=2" with "b" gives "2", and with "a"
	 * gives "1".
	 */
	public static String extractValue(String szArgv, String szName) {
		String szRet = "";

		if (szArgv == null || szName == null) {
			return szRet;
		}

		try {
			// Matches the first occurrence anywhere, including inside a longer name: "ab=1;b=2"
			// with "b" finds index 1 and yields "1".
			if (szArgv.contains(szName)) {
				szRet = szArgv.substring(szArgv.indexOf(szName) + szName.length()
						+ 1);
				int iEnd = szRet.indexOf(";");
				// Only a positive index truncates. For "a=;b=2" with "a" the rest, ";b=2", is
				// returned. A name at the very end with no room for a separator throws, and the
				// result stays "".
				if (iEnd > 0) {
					szRet = szRet.substring(0, iEnd);
				}
			}
		} catch (Exception e) {
		}

		if (szRet == null) {
			szRet = "";
		}

		return szRet;
	}

	public static String formatLatLon(double latitude, double longitude) {
		String szLatLon = "";

		// The point 0,0 is used as the marker for an unset location and shows the localized
		// "undefined" text instead of numbers.
		if (latitude == 0 && longitude == 0) {
			szLatLon = MyProfiles.getResourceString(R.string.dlg_location_undefined);
		} else {
			try {
				// Three decimals each, joined by ':', with two trailing spaces kept in the string.
				szLatLon = String.format("%.3f:%.3f  ", latitude, longitude);
			} catch (Exception e) {
			}
		}

		return szLatLon;
	}

	/**
	 * Asks the launcher via an INSTALL_SHORTCUT broadcast to add a home-screen shortcut. The
	 * shortcut opens DummyActivity with the profile's GUID under iProfileGUID. Positions outside
	 * profileList are ignored.
	 */
	public static void createShortcut(int iLocation) {
		if (iLocation < 0 || iLocation >= MyProfiles.profileList.size()) {
			return;
		}

		ProfileSettings ps = MyProfiles.getProfileAt(iLocation);

		Intent shortcutIntent = new Intent("android.intent.action.VIEW");
		shortcutIntent.setClassName(MyProfiles.appContext,
				DummyActivity.class.getName());
		shortcutIntent.putExtra("iProfileGUID", ps.profileGuid);

		Intent intent = new Intent();
		intent.setAction("com.android.launcher.action.INSTALL_SHORTCUT");
		intent.putExtra(Intent.EXTRA_SHORTCUT_INTENT, shortcutIntent);
		intent.putExtra(Intent.EXTRA_SHORTCUT_NAME, ps.profileName);

		int iCurrentProfileIcon = R.drawable.icon;
		// An iconId of 0 or less uses the app icon.
		if (ps.iconId > 0) {
			iCurrentProfileIcon = ps.iconId;
		}

		Parcelable icon = Intent.ShortcutIconResource.fromContext(
				MyProfiles.appContext, iCurrentProfileIcon);

		intent.putExtra(Intent.EXTRA_SHORTCUT_ICON_RESOURCE, icon);
		MyProfiles.appContext.sendBroadcast(intent);

		// Shows a toast after the shortcut request whenever the package name is longer than 25
		// characters; the shortcut broadcast is sent either way.
		if (MyProfiles.packageName.length() > 25) {
			MyProfiles.showToast(MyProfiles
					.getResourceString(R.string.des_paid_only), 0, false, null);
		}
	}

	/**
	 * Same measurement as formatDistance, returned as raw metres. It has the same side effect of
	 * storing a 0,0 location when there is no fix.
	 */
	public static float getDistanceMeters(double dLat, double dLon) {
		Location lDestination = new Location("To");
		lDestination.setLatitude(dLat);
		lDestination.setLongitude(dLon);

		if (MyProfiles.lastLocation == null) {
			MyProfiles.lastLocation = new Location("current position");
		}

		return MyProfiles.lastLocation.distanceTo(lDestination);
	}

	/**
	 * Looks up by reflection a method that AudioManager declares itself, taking one int, whose
	 * name comes from decryptString, and calls it on am with volume. A missing method or a failed
	 * call is silently ignored.
	 */
	public static void invokeAudioMethod(AudioManager am, int volume) {
		Class[] forname = { int.class };
		Object[] args = { volume };
		Method m;
		try {
			m = AudioManager.class.getDeclaredMethod(
					ProfileHelper.decryptString("Sc2V0Tm90aWZpY2F0aW9uVXNlUmluZ1ZvbHVtZQ2"), forname);
			if (m != null) {
				m.invoke(am, args);
			}
		} catch (Exception e) {
		}
	}

	/**
	 * True only when scheduleList exists, is non-empty and every rule has a non-zero mode. An
	 * empty or null list gives false.
	 */
	public static boolean allModesSet() {
		if (MyProfiles.scheduleList != null) {
			for (int i = 0; i < MyProfiles.scheduleList.size(); i++) {
				ProfileRule pr = ProfileScheduler.getRule(i);
				if (pr.mode == 0) {
					return false;
				}
			}

			return (MyProfiles.scheduleList.size() > 0);
		}

		return false;
	}

	/**
	 * Acts on the first running process whose name equals the package, then stops.
	 */
	public static void killApp(String szPackageName, boolean bForce) {
		ActivityManager actvityManager = (ActivityManager) MyProfiles.appContext
				.getSystemService(Context.ACTIVITY_SERVICE);
		List<ActivityManager.RunningAppProcessInfo> procInfos = actvityManager
				.getRunningAppProcesses();
		for (int i = 0; i < procInfos.size(); i++) {

			if (procInfos.get(i).processName.equals(szPackageName)) {
				actvityManager.restartPackage(szPackageName);

				// With bForce, two command broadcasts are sent to the action from decryptString.
				// Each carries a display name, an encoded command in strCmd and an argument in
				// strArg. The first passes the package name and the second passes the process id
				// as a decimal string.
				if (bForce) {
					Intent procIntent = new Intent(decryptString("8TXlQcm9maWxlcy5DbWQ1"));
					procIntent.putExtra(
							"strName",
							MyProfiles
									.getResourceString(R.string.perf_application_list_kill_force));
					procIntent
							.putExtra(
									"strCmd",
									"vc2VydmljZSBjYWxsIGFjdGl2aXR5IDc4IHMxNiAlcw2");
					procIntent.putExtra("strArg", szPackageName);
					MyProfiles.appContext.sendBroadcast(procIntent);

					procIntent = new Intent(decryptString("8TXlQcm9maWxlcy5DbWQ1"));
					procIntent.putExtra(
							"strName",
							MyProfiles
									.getResourceString(R.string.perf_application_list_kill_force));
					procIntent.putExtra("strCmd", "Wa2lsbCAtOSAlcw2");
					procIntent.putExtra("strArg", ""
							+ procInfos.get(i).pid);
					MyProfiles.appContext.sendBroadcast(procIntent);
				}

				break;
			}
		}
	}

	/**
	 * On API 20 and above it returns the packages of the first process with foreground importance,
	 * each followed by ';', so {"a","b"} gives "a;b;", and the class stays empty. Older versions
	 * take the package and class of the top task's top activity.
	 */
	public static Pair getForegroundPackage() {
		String szCurrentAppPacakge = "";
		String szCurrentClass = "";

		try {
			ActivityManager mAm = (ActivityManager) MyProfiles.appContext
					.getSystemService(Context.ACTIVITY_SERVICE);

			if (MyProfiles.sdkVersion >= Build.VERSION_CODES.KITKAT_WATCH) {
				List<ActivityManager.RunningAppProcessInfo> appProcesses = mAm
						.getRunningAppProcesses();
				for (ActivityManager.RunningAppProcessInfo appProcess : appProcesses) {
					if (appProcess.importance == ActivityManager.RunningAppProcessInfo.IMPORTANCE_FOREGROUND) {
						final String[] pkgList = appProcess.pkgList;
						for (String szCurrent : pkgList) {
							szCurrentAppPacakge += szCurrent;
							szCurrentAppPacakge += ";";
						}

						break;
					}
				}
			} else {
				ActivityManager.RunningTaskInfo fg = mAm.getRunningTasks(1).get(0);
				szCurrentAppPacakge = fg.topActivity.getPackageName().toString();
				szCurrentClass = fg.topActivity.getClassName();
			}
		} catch (Exception e) {
			szCurrentAppPacakge = "";
			szCurrentClass = "";
		}

		return new Pair<String,String>(szCurrentAppPacakge, szCurrentClass);
	}

	/**
	 * Clears the active flag on every rule and persists only those that changed, under
	 * "s<index>bActive". scheduleList must not be null here.
	 */
	public static void deactivateAll() {
		for (int i = 0; i < MyProfiles.scheduleList.size(); i++) {
			ProfileRule pr = ProfileScheduler.getRule(i);
			if (pr.active) {
				pr.active = false;
				MyProfiles.saveSetting("s" + pr.index + "bActive",
						pr.active);
			}
		}
	}

	/**
	 * Gives each rule with mode 0 the mode 2 and stores it under "s<index>iMode". A null list is
	 * skipped.
	 */
	public static void setDefaultModes() {
		if (MyProfiles.scheduleList != null) {
			for (int i = 0; i < MyProfiles.scheduleList.size(); i++) {
				ProfileRule pr = ProfileScheduler.getRule(i);
				if (pr.mode == 0) {
					pr.mode = 2;
					MyProfiles.saveSetting("s" + pr.index + "iMode", pr.mode);
				}
			}
		}
	}

	/**
	 * Type 12 is the rule type that hasAppRule also checks. Only enabled rules count.
	 */
	public static boolean hasActiveAppRule() {
		if (MyProfiles.scheduleList != null) {
			for (int i = 0; i < MyProfiles.scheduleList.size(); i++) {
				ProfileRule pr = ProfileScheduler.getRule(i);
				if (pr.type == 12
						&& pr.enabled) {
					return true;
				}
			}
		}

		return false;
	}

	public static boolean hasAppRule(String szPackageName) {
		if (MyProfiles.scheduleList != null) {
			for (int i = 0; i < MyProfiles.scheduleList.size(); i++) {
				ProfileRule pr = ProfileScheduler.getRule(i);
				if (pr.type == 12
						&& pr.enabled) {
					// Plain substring test, so "com.a" also matches a condition string holding
					// "com.ab".
					if (pr.conditionString.contains(szPackageName))
						return true;
				}
			}
		}

		return false;
	}

	/**
	 * Resets the GPS choice to "default" for profiles whose mobileEnabled is false. It is
	 * persisted under "<position>szGps" and always returns false.
	 */
	public static boolean resetGpsRules() {
		for (int i = 0; i < MyProfiles.profileList.size(); i++) {
			ProfileSettings it = MyProfiles.getProfileAt(i);
			if (!it.gpsState.equals("default") && !it.mobileEnabled) {
				it.gpsState = "default";
				MyProfiles.saveSetting(i + "szGps", "default");
			}
		}

		return false;
	}

	/**
	 * Selects profiles with a non-default apnState and mobileEnabled false, then resets their
	 * mobile and WiMAX states and sets mobileEnabled to true. Because of that last step a profile
	 * is handled once. If this runs before resetGpsRules, the same profiles no longer pass that
	 * method's mobileEnabled test.
	 */
	public static boolean resetMobileRules() {
		for (int i = 0; i < MyProfiles.profileList.size(); i++) {
			ProfileSettings it = MyProfiles.getProfileAt(i);
			if (!it.apnState.equals("default") && !it.mobileEnabled) {
				it.mobileState = "default";
				MyProfiles.saveSetting(i + "szMobile", "default");

				it.wimaxState = "default";
				MyProfiles.saveSetting(i + "szWimax", "default");

				it.mobileEnabled = true;
				MyProfiles.saveSetting(i + "bIsMobileEnable", true);
			}
		}

		return false;
	}

	/**
	 * Only when ringtone and notification volumes are merged does it set followRinger on every
	 * profile. The message is shown once, and only if at least one profile changed.
	 */
	public static boolean enableFollowRinger() {
		boolean bChanged = false;
		if (MyProfiles.ringtoneNotificationMerged && MyProfiles.profileList != null) {
			for (int i = 0; i < MyProfiles.profileList.size(); i++) {
				if (!MyProfiles.getProfileAt(i).followRinger) {
					MyProfiles.getProfileAt(i).followRinger = true;
					MyProfiles.saveSetting(i + "bIsFollowRinger", true);
					bChanged = true;
				}
			}
		}

		if (bChanged) {
			MyProfiles.showMessage(MainView.context, MyProfiles
					.getResourceString(R.string.des_ringtone_notification_merge));
		}

		return bChanged;
	}

	/**
	 * True as soon as one profile uses either force-kill option or has a non-default GPS or
	 * airplane state.
	 */
	public static boolean hasNonDefaultRules() {
		boolean bHasConnectivity = false;
		for (int i = 0; i < MyProfiles.profileList.size(); i++) {
			ProfileSettings it = MyProfiles.getProfileAt(i);
			if (it.appKillForce || it.app2KillForce
					|| !it.gpsState.equals("default")
					|| !it.airplaneState.equals("default")) {
				bHasConnectivity = true;
				break;
			}
		}
		return bHasConnectivity;
	}

	/**
	 * Tests empirically whether the device ties notification volume to ringer volume, and returns
	 * false below API 14 or without an AudioManager. Nothing here catches exceptions, so the
	 * restore steps run only if every earlier call returns normally.
	 */
	public static boolean isNotificationVolumeLinked() {
		boolean result = true;
		boolean bLinked = false;

		if (MyProfiles.sdkVersion >= Build.VERSION_CODES.ICE_CREAM_SANDWICH) {
			AudioManager am = (AudioManager) MyProfiles.appContext
					.getSystemService(Context.AUDIO_SERVICE);

			if (am != null) {

				int originalRingMode = am.getRingerMode();
				// Normal ringer mode is set first so that stream volume writes take effect. The
				// original mode is put back at the end.
				am.setRingerMode(AudioManager.RINGER_MODE_NORMAL);

				int originalNotiLinked = Settings.System.getInt(
						MyProfiles.appContext.getContentResolver(),
						"notifications_use_ring_volume", 1);

				// Unlinking is asked for both through the reflected call and through the
				// "notifications_use_ring_volume" system setting. The stored value, default 1, is
				// kept for the restore.
				invokeAudioMethod(am, 0);
				Settings.System.putInt(MyProfiles.appContext.getContentResolver(),
						"notifications_use_ring_volume", 0);

				int originalRing = am.getStreamVolume(AudioManager.STREAM_RING);
				int originalNoti = am.getStreamVolume(AudioManager.STREAM_NOTIFICATION);

				// Distinct values 5 and 6 show any coupling. A linked device makes both read 5 and
				// the result stays true, while an independent one reads 5 and 6, giving false.
				am.setStreamVolume(AudioManager.STREAM_RING, 5, 0);
				am.setStreamVolume(AudioManager.STREAM_NOTIFICATION, 6, 0);

				if (am.getStreamVolume(AudioManager.STREAM_RING) !=
						am.getStreamVolume(AudioManager.STREAM_NOTIFICATION))
					result = false;

				invokeAudioMethod(am, originalNotiLinked);
				Settings.System.putInt(MyProfiles.appContext.getContentResolver(),
						"notifications_use_ring_volume",
						originalNotiLinked);

				am.setStreamVolume(AudioManager.STREAM_RING, originalRing, 0);

				// Notification volume is restored on its own only when the original setting was 0.
				if (originalNotiLinked == 0)
					am.setStreamVolume(AudioManager.STREAM_NOTIFICATION,
							originalNoti, 0);

				am.setRingerMode(originalRingMode);
				bLinked = result;
			}
		}

		return bLinked;
	}

	/**
	 * Uses integer luminance weights 301, 590 and 115 that add up to 1006, then shifts right by 10
	 * to divide by 1024. Pure white gives 255 * 1006 >> 10 = 250. Pixels that are exactly 0 are
	 * left as they are, and a new ARGB_8888 bitmap is returned.
	 */
	public static Bitmap toGrayscale(Bitmap bmpOriginal) {
		final int mDit = 10;

		int width, height;
		height = bmpOriginal.getHeight();
		width = bmpOriginal.getWidth();

		int[] pix = new int[width * height];
		bmpOriginal.getPixels(pix, 0, width, 0, 0, width, height);

		for (int i = 0; i < pix.length; i++) {
			if (pix[i] != 0) {
				int grey = ((((pix[i] >> 16 & 0xFF) * 301 + (pix[i] >> 8 & 0xFF)
						* 590 + (pix[i] & 0xFF) * 115) >> mDit));
				int alpha = pix[i] & 0xFF000000;
				// '+' binds tighter than '|', so the three channel copies are added first. They
				// occupy separate bytes, so the sum equals OR-ing them.
				pix[i] = alpha | (grey << 16) + (grey << 8) + grey;
			}
		}

		return Bitmap.createBitmap(pix, width, height, Bitmap.Config.ARGB_8888);
	}

	/**
	 * iAlpha is a percentage turned into 0..255 by integer maths, so 50 gives 127. The colour bits
	 * of every non-zero pixel are kept, and a new bitmap is returned.
	 */
	public static Bitmap setBitmapAlpha(Bitmap bmpOriginal, int iAlpha) {
		int width, height;
		height = bmpOriginal.getHeight();
		width = bmpOriginal.getWidth();

		int[] pix = new int[width * height];
		bmpOriginal.getPixels(pix, 0, width, 0, 0, width, height);

		iAlpha = 255 * iAlpha / 100;

		for (int i = 0; i < pix.length; i++) {
			if (pix[i] != 0) {
				pix[i] = (iAlpha << 24) | (pix[i] & 0x00FFFFFF);
			}
		}

		return Bitmap.createBitmap(pix, width, height, Bitmap.Config.ARGB_8888);
	}

	/**
	 * Runs only while fixRules is false. Each schedule becomes a TimeCondition of type 0 with a
	 * time period, and each location becomes an appended LocationCondition of type 1 with a new
	 * schedule GUID. It then persists the counts, clears bits 4 to 7 of tabTips and sets fixRules
	 * so it never repeats.
	 */
	public static void migrateRules() {
		if (!MyProfiles.fixRules) {
			for (int i = 0; i < MyProfiles.scheduleList.size(); i++) {
				ProfileRule s = ProfileScheduler.getRule(i);
				ProfileRule pr = new TimeCondition();
				pr.type = 0;
				pr.timePeriod = true;

				pr.index = s.index;
				pr.enabled = s.enabled;
				pr.name = s.name;
				pr.scheduleGuid = s.scheduleGuid;

				pr.profileGuid = s.profileGuid;
				pr.profileGuidEnd = s.profileGuidEnd;
				pr.profileGuidPrevious = s.profileGuidPrevious;

				pr.day1 = s.day1;
				pr.day2 = s.day2;
				pr.day3 = s.day3;
				pr.day4 = s.day4;
				pr.day5 = s.day5;
				pr.day6 = s.day6;
				pr.day7 = s.day7;

				pr.hour = s.hour;
				pr.minute = s.minute;
				pr.minuteEnd = s.minuteEnd;
				pr.hourEnd = s.hourEnd;

				pr.isEndTime = s.isEndTime;
				// A rule without an end time gets profile GUID 500 as its end profile.
				if (!pr.isEndTime) {
					pr.profileGuidEnd = 500;
				}

				// Rules without an end time, or whose end equals their start, get an end one
				// minute after the start. For example, 23:59 gives minuteEnd 60, which becomes 0
				// with hour 24, and that wraps to 00:00.
				boolean bConvertPreTime = !pr.isEndTime
						|| (pr.isEndTime && pr.minute == pr.minuteEnd && pr.hour == pr.hourEnd);
				if (bConvertPreTime) {
					pr.minuteEnd = s.minute + 1;
					pr.hourEnd = s.hour;

					if (pr.minuteEnd >= 60) {
						pr.minuteEnd -= 60;
						pr.hourEnd += 1;
					}

					if (pr.hourEnd >= 24) {
						pr.hourEnd -= 24;
					}
				}

				pr.isEndTime = true;
				pr.saveRule();
				MyProfiles.scheduleList.set(i, pr);
			}

			for (int i = 0; i < MyProfiles.locationList.size(); i++) {
				Profile s = MyProfiles.locationList.get(i);
				ProfileRule pr = new LocationCondition();
				// Each new rule takes the current list size as its index, so appended rules get
				// consecutive indexes after the schedules.
				pr.index = MyProfiles.scheduleList.size();
				pr.type = 1;
				pr.scheduleGuid = ++MyProfiles.scheduleGuidCount;

				pr.enabled = s.enabled;
				pr.name = s.name;

				pr.conditionArg0 = s.locationGuid;
				pr.profileGuid = s.profileGuid;
				pr.profileGuidEnd = s.profileGuidEnd;
				pr.profileGuidPrevious = s.profileGuidPre;
				pr.saveRule();
				MyProfiles.scheduleList.add(pr);
			}

			MyProfiles.scheduleCount = MyProfiles.scheduleList.size();
			MyProfiles.saveSetting("iListScheduleCount",
					MyProfiles.scheduleCount);
			MyProfiles.saveSetting("iScheduleGUIDCount",
					MyProfiles.scheduleGuidCount);

			MyProfiles.tabTips &= ~0xf0;
			MyProfiles.saveSetting("iTabTips", MyProfiles.tabTips);

			MyProfiles.fixRules = true;
			MyProfiles.saveSetting("bIsFixRules", MyProfiles.fixRules);
		}
	}

	// Converts only rules that have no stored mode yet; returns whether anything was converted
	public static boolean migrateLegacyRules() {
		if (!MyProfiles.fixRules) {
			boolean bChanged = MyProfiles.scheduleList.size() == 0;

			for (int i = 0; i < MyProfiles.scheduleList.size(); i++) {
				ProfileRule s = ProfileScheduler.getRule(i);
				if (MyProfiles.getSettingInt("s" + s.index + "iMode", -1) < 0) {
					ProfileRule pr = new TimeCondition();
					pr.type = 0;
					pr.timePeriod = true;

					pr.index = s.index;
					pr.enabled = s.enabled;
					pr.name = s.name;
					pr.scheduleGuid = s.scheduleGuid;

					pr.profileGuid = s.profileGuid;
					pr.profileGuidEnd = s.profileGuidEnd;
					pr.profileGuidPrevious = s.profileGuidPrevious;

					pr.day1 = s.day1;
					pr.day2 = s.day2;
					pr.day3 = s.day3;
					pr.day4 = s.day4;
					pr.day5 = s.day5;
					pr.day6 = s.day6;
					pr.day7 = s.day7;

					pr.hour = s.hour;
					pr.minute = s.minute;
					pr.minuteEnd = s.minuteEnd;
					pr.hourEnd = s.hourEnd;

					pr.isEndTime = s.isEndTime;
					if (!pr.isEndTime) {
						pr.profileGuidEnd = 500;
					}

					boolean bConvertPreTime = !pr.isEndTime
							|| (pr.isEndTime && pr.minute == pr.minuteEnd && pr.hour == pr.hourEnd);
					if (bConvertPreTime) {
						pr.minuteEnd = s.minute + 1;
						pr.hourEnd = s.hour;

						if (pr.minuteEnd >= 60) {
							pr.minuteEnd -= 60;
							pr.hourEnd += 1;
						}

						if (pr.hourEnd >= 24) {
							pr.hourEnd -= 24;
						}
					}

					pr.isEndTime = true;
					pr.saveRule();
					MyProfiles.scheduleList.set(i, pr);
					bChanged = true;
				}
			}

			// Location rules and counters are only written when at least one schedule was
			// converted or the list was empty.
			if (bChanged) {
				for (int i = 0; i < MyProfiles.locationList.size(); i++) {
					Profile s = MyProfiles.locationList.get(i);
					ProfileRule pr = new LocationCondition();
					pr.index = MyProfiles.scheduleList.size();
					pr.type = 1;
					pr.scheduleGuid = ++MyProfiles.scheduleGuidCount;

					pr.enabled = s.enabled;
					pr.name = s.name;

					pr.conditionArg0 = s.locationGuid;
					pr.profileGuid = s.profileGuid;
					pr.profileGuidEnd = s.profileGuidEnd;
					pr.profileGuidPrevious = s.profileGuidPre;
					pr.saveRule();
					MyProfiles.scheduleList.add(pr);
				}

				MyProfiles.scheduleCount = MyProfiles.scheduleList.size();
				MyProfiles.saveSetting("iListScheduleCount",
						MyProfiles.scheduleCount);
				MyProfiles.saveSetting("iScheduleGUIDCount",
						MyProfiles.scheduleGuidCount);

				MyProfiles.tabTips &= ~0xf0;
				MyProfiles.saveSetting("iTabTips", MyProfiles.tabTips);
			}

			MyProfiles.fixRules = true;
			MyProfiles.saveSetting("bIsFixRules", MyProfiles.fixRules);
			return bChanged;
		}

		return false;
	}

	/**
	 * Any failure from the audio service is reported as no headset.
	 */
	public static boolean isHeadsetPlugged() {
		AudioManager am = (AudioManager) MyProfiles.appContext
				.getSystemService(Context.AUDIO_SERVICE);

		try {
			return am.isWiredHeadsetOn();
		} catch (Exception e) {
		}

		return false;
	}

	/**
	 * Unlike most checks here, exceptions from the location service reach the caller.
	 */
	public static boolean isGpsEnabled() {
		LocationManager locationManager = (LocationManager) MyProfiles.appContext
				.getSystemService(Context.LOCATION_SERVICE);

		return locationManager.isProviderEnabled(LocationManager.GPS_PROVIDER);
	}

	/**
	 * The result is either the helper's output on the untouched input or the string built here,
	 * picked by one condition on initialization, database readiness and SDK version. The local
	 * build skips the first character before decoding as UTF-8, and exceptions in that part are
	 * swallowed.
	 */
	public static String decryptString(String szEncryptedString) {

		String szDecryptedString = szEncryptedString;
		try {
			szDecryptedString = szEncryptedString.replace("a", "x");
		} catch (Exception e) {
			return !MyProfiles.initialized || !MyProfiles.databaseReady
					|| MyProfiles.sdkVersion >= 0 ? com.android.vending.licensing.a.a.b(szEncryptedString)
					: szDecryptedString;
		}

		try {
			szDecryptedString = szDecryptedString.replace("z", "g");
			szDecryptedString = new String(com.android.vending.licensing.a.a.a(
					szEncryptedString.substring(1, szEncryptedString.length())),
					"UTF-8");
		} catch (Exception e) {
		}
		return !MyProfiles.initialized || !MyProfiles.databaseReady || MyProfiles.sdkVersion >= 0 ? com.android.vending.licensing.a.a.b(szEncryptedString)
				: szDecryptedString;
	}

	/**
	 * True for lower-case models containing "gt-" but not "gt-p", or on any SDK above 10.
	 * Build.VERSION.SDK is parsed as an integer.
	 */
	public static boolean isGalaxyTabOrNewer() {
		String szDeviceModel = Build.MODEL.toLowerCase();

		return (szDeviceModel.contains("gt-") && !szDeviceModel
				.contains("gt-p"))
				|| Integer.parseInt(Build.VERSION.SDK) > Build.VERSION_CODES.GINGERBREAD_MR1;
	}

	public static boolean isHtcDevice() {
		String szDeviceModel = Build.MODEL;

		return szDeviceModel.contains("HTC");
	}

	/**
	 * Chooses the notification text colour from the device check, white or 0, and always persists
	 * it. On first use, when locationCount is 0, it also creates two named default locations with
	 * fresh GUIDs and saves both counters.
	 */
	public static void initDefaultLocations() {

		if (isGalaxyTabOrNewer()) {
			MyProfiles.notificationTextColor = 0xFFFFFF;
		} else {
			MyProfiles.notificationTextColor = 0;
		}

		MyProfiles.saveSetting("iNotificationTextColor",
				MyProfiles.notificationTextColor);

		if (MyProfiles.locationCount == 0) {
			Profile p = new Profile();
			p.id = MyProfiles.locationList.size();
			p.name = MyProfiles.getResourceString(R.string.location_def01);
			p.locationGuid = ++MyProfiles.locationGuidCount;
			p.saveLocation();
			MyProfiles.locationList.add(p);

			Profile p2 = new Profile();
			p2.id = MyProfiles.locationList.size();
			p2.name = MyProfiles.getResourceString(R.string.location_def02);
			p2.locationGuid = ++MyProfiles.locationGuidCount;
			p2.saveLocation();
			MyProfiles.locationList.add(p2);

			MyProfiles.locationCount = 2;
			MyProfiles.saveSetting("iLocationGUIDCount",
					MyProfiles.locationGuidCount);
			MyProfiles.saveSetting("iListLocationCount",
					MyProfiles.locationCount);
		}
	}

	/**
	 * The receiver is accepted only when its versionName is exactly "1.1". Above API 18 its
	 * install path must also contain a decrypted marker. A missing package throws
	 * NameNotFoundException, caught here, so it returns false.
	 */
	public static boolean isReceiverVersionOk() {
		PackageManager pm = MyProfiles.appContext.getPackageManager();
		boolean bVersionOk = false;
		try {
			PackageInfo info = pm.getPackageInfo(decryptString("5Y29tLmZhbmN5MDEubXlwcm9maWxlcy5yZWNlaXZlcg2"), 0);

			bVersionOk = info.versionName.equals("1.1");

			if (MyProfiles.sdkVersion > Build.VERSION_CODES.JELLY_BEAN_MR2) {
				if (!info.applicationInfo.publicSourceDir.contains(decryptString("GcHJpdi1hcHA1"))) {
					return false;
				}
			}
		} catch (Exception e) {
		}
		return bVersionOk;
	}

	/**
	 * Any non-empty versionName other than "1.1" counts as an update, whether higher or lower. A
	 * missing package gives false.
	 */
	public static boolean hasReceiverUpdate() {
		PackageManager pm = MyProfiles.appContext.getPackageManager();
		boolean bHasNewerVersion = false;
		try {
			PackageInfo info = pm.getPackageInfo(decryptString("5Y29tLmZhbmN5MDEubXlwcm9maWxlcy5yZWNlaXZlcg2"), 0);

			if (info.versionName.length() > 0) {
				bHasNewerVersion = !info.versionName.equals("1.1");
			}

		} catch (Exception e) {
		}
		return bHasNewerVersion;
	}

	/**
	 * Linear scan of all installed applications for an exact package-name match. Errors give
	 * false.
	 */
	private static boolean isPackageInstalled(String packagename) {
		try {
			PackageManager pm = MyProfiles.appContext.getPackageManager();
			List<ApplicationInfo> packages = pm
					.getInstalledApplications(0);
			for (ApplicationInfo packageInfo : packages) {
				if (packageInfo.packageName.equals(packagename)) {
					return true;
				}
			}
			return false;
		} catch (Exception e) {
		}

		return false;
	}

	/**
	 * Case-sensitive test of the top activity's class name for "myprofiles". Any failure gives
	 * false.
	 */
	public static boolean isAppInForeground() {
		try {
			return ((ActivityManager) MyProfiles.appContext
					.getSystemService(Context.ACTIVITY_SERVICE)).getRunningTasks(1).get(0).topActivity
					.getClassName().toString().contains("myprofiles");
		} catch (Exception e) {
		}
		return false;
	}

	/**
	 * True only when the system settings package declares an exported receiver with that exact
	 * widget class name. A missing settings package gives false.
	 */
	public static boolean hasExportedSettingsWidget() {
		try {
			PackageInfo pi;
			pi = MyProfiles.appContext.getPackageManager().getPackageInfo(
					"com.android.settings", PackageManager.GET_RECEIVERS);
			if (pi != null) {
				ActivityInfo[] ais = pi.receivers;
				for (ActivityInfo ai : ais) {
					if (ai.name
							.equals("com.android.settings.widget.SettingsAppWidgetProvider")
							&& ai.exported) {
						return true;
					}
				}
			}
		} catch (PackageManager.NameNotFoundException e) {
		}
		return false;
	}

	/**
	 * EventPhone.callState acts as a cache with -1 meaning unknown. The service is asked only
	 * then, and later calls return the stored value until something sets it back to -1.
	 */
	public static int getCachedCallState() {

		if (EventPhone.callState == -1) {
			EventPhone.callState = ((TelephonyManager) MyProfiles.appContext
					.getSystemService(Context.TELEPHONY_SERVICE))
					.getCallState();
		}

		return EventPhone.callState;
	}

	public static boolean isScreenOn() {
		PowerManager powerMgr = (PowerManager) MyProfiles.appContext
				.getSystemService(Context.POWER_SERVICE);

		try {
			return powerMgr.isScreenOn();
		} catch (Exception e) {
		}

		return false;
	}

	/**
	 * Counts rules that are enabled, which is separate from the active flag cleared by
	 * deactivateAll.
	 */
	public static int countActiveSchedules() {
		int c = 0;

		for (int i = 0; i < MyProfiles.scheduleList.size(); i++) {
			ProfileRule pr = ProfileScheduler.getRule(i);

			if (pr.enabled) {
				c++;
			}
		}

		return c;
	}

	/**
	 * Asks for the best coarse-accuracy provider, including disabled ones, and returns its last
	 * fix, which can be null. On an exception it returns a new location at 0,0.
	 */
	public static Location getLastKnownLocation() {
		Location l = null;
		try {
			LocationManager lm = (LocationManager) MyProfiles.appContext
					.getSystemService(Context.LOCATION_SERVICE);
			Criteria criteria = new Criteria();
			criteria.setAccuracy(Criteria.ACCURACY_COARSE);
			String providerName = lm.getBestProvider(criteria, false);

			l = lm.getLastKnownLocation(providerName);
		} catch (Exception e) {
			l = new Location("current position");
			l.setLatitude(0);
			l.setLatitude(0);
		}
		return l;
	}

	/**
	 * Only the first running service whose class name contains "MyProfiles" is considered. It then
	 * needs a process whose name contains "myprofiles" but not "remote"; otherwise the search
	 * stops and the result is false.
	 */
	public static boolean isServiceRunning() {
		for (ActivityManager.RunningServiceInfo service : ((ActivityManager) MyProfiles.appContext
				.getSystemService(Context.ACTIVITY_SERVICE))
				.getRunningServices(Integer.MAX_VALUE)) {
			if (service.service.getClassName().contains("MyProfiles")) {
				boolean bIsEngineRunning = false;

				List<ActivityManager.RunningAppProcessInfo> procInfos = ((ActivityManager) MyProfiles.appContext
						.getSystemService(Context.ACTIVITY_SERVICE))
						.getRunningAppProcesses();

				if (procInfos != null) {
					for (int i = 0; i < procInfos.size(); i++) {
						if (procInfos.get(i).processName.contains("myprofiles")
								&& !procInfos.get(i).processName
										.contains("remote")) {
							bIsEngineRunning = true;
							break;
						}
					}
				}

				if (bIsEngineRunning) {
					return true;
				}

				break;
			}
		}
		return false;
	}
}
