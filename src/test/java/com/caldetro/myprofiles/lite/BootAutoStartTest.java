package com.caldetro.myprofiles.lite;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;

import org.junit.Test;

/**
 * Boot: BOOT_COMPLETED reaches HandleBoot, which starts the service only with the auto-start
 * setting on.
 */
public class BootAutoStartTest extends AppTest
{
	/** Restarts the phone: a new process, the app's database kept; returns the service started. */
	private Intent boot() throws Exception
	{
		// The app's threads finish writing before the process ends; the database outlives it.
		settle();
		newProcess();
		// Drops starts left from before, so only the one the boot asked for is read.
		shadowOf(app()).clearStartedServices();
		send(new Intent(Intent.ACTION_BOOT_COMPLETED));
		return shadowOf(app()).getNextStartedService();
	}

	@Test
	public void bootStartsTheServiceOnlyWithAutoStartOn() throws Exception
	{
		launch();
		assertEquals(MyProfiles.class.getName(), boot().getComponent().getClassName());

		// Auto-start is on at first; tapping the box turns it off.
		clickPref(GeneralSettingsTest.openSettings(launch()), "autostart_check_perf");
		assertNull(boot());
	}
}
