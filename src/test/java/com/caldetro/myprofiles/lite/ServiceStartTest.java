/*
 * Checks how the service starts and restarts. The first start finds the service declared, seeds
 * profiles, a schedule and locations, and shows an unknown profile. A restart in a fresh process
 * then brings back the current profile. The second test saves a profile's extra settings under its
 * profileId and deletes the row above it. After a restart, the profile that moved up must still
 * carry those settings. Both tests read the static lists and fields in MyProfiles after newProcess
 * and startService.
 */
package com.caldetro.myprofiles.lite;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.DialogInterface;
import android.content.Intent;

import org.junit.Test;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowApplication;

/** The service starts from its manifest entry, loads or creates its data and shows the current profile. */
public class ServiceStartTest extends AppTest
{
	@Test
	public void firstStartCreatesDefaultsAndRestartReloadsCurrentProfile() throws Exception
	{
		// Fails unless the package manager can resolve MyProfiles as a service declared for this
		// package.
		assertNotNull(app().getPackageManager().resolveService(new Intent(app(), MyProfiles.class), 0));
		MyProfiles service = startService();
		// These are the counts created on a first run; after the restart the test expects the same
		// six profiles again, not a second set.
		assertEquals(6, MyProfiles.profileList.size());
		assertEquals(1, MyProfiles.scheduleList.size());
		assertEquals(2, MyProfiles.locationList.size());
		assertEquals("Unknown", statusText());
		// The service runs in the foreground, and its notification is posted with id 12345.
		assertEquals(12345, shadowOf(service).getLastForegroundNotificationId());

		MyProfiles.activateProfile(2);
		settle();
		endProcess(); // the service lets go of its receivers
		// No EventCalendarEx receiver may stay registered once the process has ended.
		for (ShadowApplication.Wrapper receiver : shadowOf(app()).getRegisteredReceivers())
			assertFalse(receiver.getBroadcastReceiver() instanceof EventCalendarEx);
		// After the restart, firstRun is false and the current profile saved before, 2, comes back
		// with its status text.
		newProcess();
		startService();
		assertFalse(MyProfiles.firstRun);
		assertEquals(6, MyProfiles.profileList.size());
		assertEquals(2, MyProfiles.currentProfile);
		assertEquals("Loud - (O) Manual", statusText());
	}

	@Test
	public void profilesMovedUpByADeleteKeepTheirSettingsAfterRestart() throws Exception
	{
		profilesTab();
		// Index 5 is the last of the six default profiles; the check after the restart shows it is
		// named Car.
		ProfileSettings car = MyProfiles.profileList.get(5);
		car.carModeState = "on";
		car.app2Enabled = true;
		car.appKillPackage = "com.example.music";
		// as the profile editor's listeners store them
		MyProfiles.saveSetting(car.profileId + "szCarMode", car.carModeState);
		MyProfiles.saveSetting(car.profileId + "bIsApp2Enable", car.app2Enabled);
		MyProfiles.saveSetting(car.profileId + "szAppKillPackage", car.appKillPackage);

		// Long-pressing row 4, taking the menu's second item and confirming removes that row, so
		// Car moves from index 5 to index 4.
		MainView.listView.getOnItemLongClickListener().onItemLongClick(MainView.listView, null, 4, 4);
		shadowOf(ShadowAlertDialog.getLatestAlertDialog()).clickOnItem(1);
		press(DialogInterface.BUTTON_POSITIVE);
		assertEquals(5, MyProfiles.profileList.size());

		// After the restart, the settings saved under Car's profileId must still be found for the
		// profile that is now at index 4.
		newProcess();
		startService();
		car = MyProfiles.profileList.get(4);
		assertEquals("Car", car.profileName);
		assertEquals("on", car.carModeState);
		assertTrue(car.app2Enabled);
		assertEquals("com.example.music", car.appKillPackage);
	}
}
