/*
 * Checks, through Robolectric's shadows of the Android services and settings, that
 * MyProfiles.activateProfile makes the device report the profile's sound, screen, radio, sync, car
 * mode, ringtone, lock and APN values, and that the change is recorded in the history and the
 * status text. Each test starts the service first. Where a test needs other values, it edits
 * entries of MyProfiles.profileList in place. It then activates a profile by index and usually
 * calls idle before reading back, since some effects, such as the hotspot failure toast, appear
 * only after that. The nested Carriers provider is registered for the telephony authority, so APN
 * changes land in its static map.
 */
package com.caldetro.myprofiles.lite;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.app.KeyguardManager;
import android.app.UiModeManager;
import android.bluetooth.BluetoothAdapter;
import android.content.ContentResolver;
import android.content.ContentValues;
import android.content.Context;
import android.content.Intent;
import android.content.res.Configuration;
import android.database.Cursor;
import android.database.MatrixCursor;
import android.media.AudioManager;
import android.net.Uri;
import android.net.wifi.WifiManager;
import android.os.PowerManager;
import android.provider.Settings;

import java.util.Map;
import java.util.TreeMap;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.shadow.api.Shadow;
import org.robolectric.shadows.ShadowBluetoothAdapter;
import org.robolectric.shadows.ShadowKeyguardManager.ShadowKeyguardLock;
import org.robolectric.shadows.ShadowPowerManager;
import org.robolectric.shadows.ShadowToast;

/** Applying a profile changes what the system's managers and settings report, and records it. */
public class ApplyProfileTest extends AppTest
{
	/**
	 * Taken once per test instance; the audio manager and content resolver are read after each
	 * activation to see what the profile set.
	 */
	final Application app = app();
	final AudioManager audio = (AudioManager) app.getSystemService(Context.AUDIO_SERVICE);
	final ContentResolver settings = app.getContentResolver();

	@Test
	public void appliedProfileSetsSoundAndBrightnessAndIsRecordedShownAndToasted() throws Exception
	{
		startService();
		MyProfiles.activateProfile(1);
		idle(5);
		// Profile 1, whose toast and status read Silent, leaves the ringer silent and the ring and
		// music volumes at zero.
		assertEquals(AudioManager.RINGER_MODE_SILENT, audio.getRingerMode());
		assertEquals(0, audio.getStreamVolume(AudioManager.STREAM_RING));
		assertEquals(0, audio.getStreamVolume(AudioManager.STREAM_MUSIC));
		// Brightness mode 0 is manual, so the level 51 below is the one in force; profile 0 later
		// sets the mode back to 1, automatic.
		assertEquals(0, Settings.System.getInt(settings, "screen_brightness_mode", -1));
		assertEquals(51, Settings.System.getInt(settings, "screen_brightness", -1));
		// One activation gives exactly one history entry, and it carries the profile's guid rather
		// than its index.
		assertEquals(1, MyProfiles.historyList.size());
		assertEquals(MyProfiles.profileList.get(1).profileGuid, MyProfiles.historyList.get(0).profileGuid);
		// The toast uses the custom layout whose textView1 holds the profile name.
		assertTrue(ShadowToast.showedCustomToast("Silent", R.id.textView1));
		assertEquals("Silent - (O) Manual", statusText());

		// Switching straight back to profile 0 checks that profile 1's values are replaced.
		MyProfiles.activateProfile(0);
		idle(5);
		assertEquals(AudioManager.RINGER_MODE_NORMAL, audio.getRingerMode());
		assertEquals(1, Settings.System.getInt(settings, "screen_brightness_mode", -1));
		assertEquals(1, Settings.System.getInt(settings, "vibrate_when_ringing", -1));
	}

	@Test
	public void volumesScaleToTheDeviceMaximumAndMutedRingerVibratesWhenAsked() throws Exception
	{
		// Set before the service starts and the profile is applied, so every stream reports a
		// maximum of 10.
		shadowOf(audio).setStreamMaxVolume(10);
		startService();
		MyProfiles.activateProfile(0);
		idle(5);
		// The volumes follow the device maximum of 10: ring and notification end at 8, music at 7.
		assertEquals(8, audio.getStreamVolume(AudioManager.STREAM_RING));
		assertEquals(8, audio.getStreamVolume(AudioManager.STREAM_NOTIFICATION));
		assertEquals(7, audio.getStreamVolume(AudioManager.STREAM_MUSIC));

		ProfileSettings silent = MyProfiles.profileList.get(1);
		// The shared profile object is changed in place, so the next activation sees it without a
		// save.
		silent.vibrate = true;
		MyProfiles.activateProfile(1);
		idle(5);
		// With vibrate on, the muted ringer becomes vibrate instead of silent, while the ring
		// volume still reads 0.
		assertEquals(AudioManager.RINGER_MODE_VIBRATE, audio.getRingerMode());
		assertEquals(0, audio.getStreamVolume(AudioManager.STREAM_RING));
	}

	@Test
	public void radiosFollowTheProfileAndDefaultLeavesThemAlone() throws Exception
	{
		WifiManager wifi = (WifiManager) app.getSystemService(Context.WIFI_SERVICE);
		startService();
		// Profile 4 turns Wi-Fi off, profile 1 then leaves it off, and profile 3 turns it back on.
		MyProfiles.activateProfile(4);
		idle(5);
		assertFalse(wifi.isWifiEnabled());
		MyProfiles.activateProfile(1);
		idle(5);
		assertFalse(wifi.isWifiEnabled());
		MyProfiles.activateProfile(3);
		idle(5);
		assertTrue(wifi.isWifiEnabled());

		// Bluetooth is switched off first so that STATE_ON afterwards can only come from profile
		// 5.
		BluetoothAdapter.getDefaultAdapter().disable();
		MyProfiles.activateProfile(5);
		idle(5);
		assertEquals(BluetoothAdapter.STATE_ON, BluetoothAdapter.getDefaultAdapter().getState());
	}

	@Test
	public void systemSettingsSyncCarModeRingtoneAndScreenLocksAreApplied() throws Exception
	{
		// Master sync starts on so that the profile's off shows as a change.
		ContentResolver.setMasterSyncAutomatically(true);
		startService();
		ProfileSettings loud = MyProfiles.profileList.get(2);
		// The timeout is given in seconds and read back from SCREEN_OFF_TIMEOUT as 30000
		// milliseconds.
		loud.screenTimeout = 30;
		loud.autoRotateState = "on";
		loud.syncState = "off";
		loud.carModeState = "on";
		loud.ringtoneEnabled = true;
		loud.ringtoneUri = "content://media/internal/audio/media/7";
		loud.stayAwake = true;
		loud.noAutoLock = true;
		MyProfiles.activateProfile(2);
		idle(5);
		assertEquals(30000, Settings.System.getInt(settings, Settings.System.SCREEN_OFF_TIMEOUT, -1));
		assertEquals(1, Settings.System.getInt(settings, Settings.System.ACCELEROMETER_ROTATION, -1));
		assertFalse(ContentResolver.getMasterSyncAutomatically());
		assertEquals(Configuration.UI_MODE_TYPE_CAR,
				((UiModeManager) app.getSystemService(Context.UI_MODE_SERVICE)).getCurrentModeType());
		assertEquals(loud.ringtoneUri, Settings.System.getString(settings, "ringtone"));
		// The newest wake lock is the one taken for stay-awake; it is kept to check its release
		// after the second activation.
		PowerManager.WakeLock awake = ShadowPowerManager.getLatestWakeLock();
		assertTrue(awake.isHeld());
		// The lock reached through the shadow reports disabled while noAutoLock is set, and
		// enabled again once it is cleared.
		ShadowKeyguardLock keyguard = Shadow.extract(((KeyguardManager) app.getSystemService(Context.KEYGUARD_SERVICE)).newKeyguardLock("test"));
		assertFalse(keyguard.isEnabled());

		loud.ringtoneUri = "silent";
		loud.syncState = "default";
		loud.autoRotateState = "off";
		loud.stayAwake = false;
		loud.noAutoLock = false;
		MyProfiles.activateProfile(2);
		idle(5);
		assertFalse(awake.isHeld());
		assertTrue(keyguard.isEnabled());
		// A ringtone of silent clears the ringtone setting, which then reads null.
		assertEquals(null, Settings.System.getString(settings, "ringtone"));
		// syncState default leaves master sync as the first pass left it, off, instead of
		// restoring the true set at the start.
		assertFalse(ContentResolver.getMasterSyncAutomatically());
		assertEquals(0, Settings.System.getInt(settings, Settings.System.ACCELEROMETER_ROTATION, -1));
	}

	@Test
	public void apnFollowsTheProfileAndRadiosAreReappliedWhenAirplaneModeEnds() throws Exception
	{
		// Seeded before the provider is registered; the row with id 1 carries the APN name.
		Carriers.apns.put("1", "internet");
		// Registered under the telephony authority so the app's APN queries and updates reach
		// Carriers.
		Robolectric.setupContentProvider(Carriers.class, "telephony");
		WifiManager wifi = (WifiManager) app.getSystemService(Context.WIFI_SERVICE);
		startService();
		MyProfiles.profileList.get(3).apnState = "off";
		MyProfiles.activateProfile(3);
		idle(5);
		// Turning the APN off renames it by appending _off.
		assertEquals("internet_off", Carriers.apns.get("1"));

		// Wi-Fi and the APN are reset outside the profile before the airplane-mode broadcast.
		wifi.setWifiEnabled(false);
		Carriers.apns.put("1", "internet");
		app.sendBroadcast(new Intent(Intent.ACTION_AIRPLANE_MODE_CHANGED));
		idle(3);
		assertTrue(wifi.isWifiEnabled());
		// After the broadcast, profile 3's radios are applied again: Wi-Fi comes back on and the
		// APN is renamed to internet_off once more.
		assertEquals("internet_off", Carriers.apns.get("1"));

		MyProfiles.profileList.get(5).apnState = "on";
		MyProfiles.activateProfile(5);
		idle(5);
		// Profile 5 with apnState on strips the suffix back to internet.
		assertEquals("internet", Carriers.apns.get("1"));

		ShadowBluetoothAdapter.setIsBluetoothSupported(false); // profile 5 turns Bluetooth on, on a phone without it
		// No assertion follows: the test passes if reapplying the radios with Bluetooth
		// unsupported throws nothing.
		app.sendBroadcast(new Intent(Intent.ACTION_AIRPLANE_MODE_CHANGED));
		idle(3);
	}

	/** The carriers' APN table as the phone keeps it: ids and APN names. */
	public static class Carriers extends SystemProvider
	{
		/**
		 * Static so the test can seed and read it directly; the TreeMap keeps ids sorted, which
		 * fixes the order of the cursor's rows.
		 */
		static final Map<String, String> apns = new TreeMap<String, String>();

		/**
		 * Returns every entry whatever the selection; each row puts the key under an _id column
		 * and the APN name under every other column, so columns {_id, apn} give the row {1,
		 * internet}.
		 */
		public Cursor query(Uri uri, String[] columns, String selection, String[] args, String order)
		{
			MatrixCursor c = new MatrixCursor(columns);
			for (Map.Entry<String, String> e : apns.entrySet())
			{
				Object[] row = new Object[columns.length];
				for (int i = 0; i < columns.length; i++)
					row[i] = columns[i].equals("_id") ? e.getKey() : e.getValue();
				c.addRow(row);
			}
			return c;
		}

		/**
		 * Ignores the uri and selection and takes args[0] as the id; the new name comes from the
		 * apn value and the count returned is always 1.
		 */
		public int update(Uri uri, ContentValues values, String selection, String[] args)
		{
			apns.put(args[0], values.getAsString("apn"));
			return 1;
		}
	}

	@Test
	public void appToLaunchIsStartedAndFailuresAreReported() throws Exception
	{
		startService();
		ProfileSettings loud = MyProfiles.profileList.get(2);
		loud.appEnabled = true;
		loud.appPackage = app.getPackageName();
		loud.appActivity = TabView.class.getName();
		loud.app2Enabled = true;
		loud.app2Package = "com.example.missing";
		loud.app2Activity = "com.example.missing.Main";
		loud.wifiApState = "on";
		MyProfiles.activateProfile(2);
		// The first app's activity is started inside activateProfile itself, before any idle, and
		// the missing second app is reported by a toast at once.
		assertEquals(TabView.class.getName(), shadowOf(app)
				.getNextStartedActivity().getComponent().getClassName());
		assertTrue(ShadowToast.showedCustomToast(app.getString(R.string.toast_app_failed), R.id.textView1));
		idle(2);
		// The hotspot failure toast shows only after idling, unlike the app toasts.
		assertTrue(ShadowToast.showedCustomToast(app.getString(R.string.toast_wifiap_failed), R.id.textView1));
	}

	@Test
	public void hiddenProfileIsAppliedButStaysOffTheStatusAndHistoryIsARingOf15() throws Exception
	{
		startService();
		MyProfiles.activateProfile(1);
		ProfileSettings loud = MyProfiles.profileList.get(2);
		loud.hidden = true;
		// Profile 2 is hidden: its loud ringer is applied, but the current profile and the status
		// text stay on Silent.
		MyProfiles.activateProfile(2);
		idle(5);
		assertEquals(AudioManager.RINGER_MODE_NORMAL, audio.getRingerMode());
		assertEquals(1, MyProfiles.currentProfile);
		assertEquals("Silent - (O) Manual", statusText());

		// Profile 1, hidden profile 2 and these 14 calls make 16 activations, yet the history
		// holds 15 entries, historyCurrent is 1 and profile 0 sits at index 0.
		for (int i = 0; i < 14; i++)
			MyProfiles.activateProfile(0);
		assertEquals(15, MyProfiles.historyList.size());
		assertEquals(1, MyProfiles.historyCurrent);
		assertEquals(MyProfiles.profileList.get(0).profileGuid, MyProfiles.historyList.get(0).profileGuid);
	}
}
