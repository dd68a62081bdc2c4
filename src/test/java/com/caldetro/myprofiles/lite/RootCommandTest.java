package com.caldetro.myprofiles.lite;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.Intent;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.shadows.ShadowToast;

/**
 * Command broadcasts go from the command receiver to EventCmdService, which runs them through
 * CommandRunner; a root shell that cannot be run is reported with the command's name.
 */
public class RootCommandTest extends AppTest
{
	@Test
	public void commandRunsInRootModeOnlyAndAFailedRootShellIsReported() throws Exception
	{
		Application app = app();
		startService();
		Intent command = new Intent("MyProfiles.Cmd").putExtra("strName", "Wi-Fi AP")
				.putExtra("strCmd", "a1").putExtra("strArg", "1");
		// Outside root mode the receiver starts no service for a command.
		send(command);
		assertNull(shadowOf(app).getNextStartedService());

		MyProfiles.rootMode = true;
		send(command);
		Intent started = shadowOf(app).getNextStartedService();
		assertEquals(EventCmdService.class.getName(), started.getComponent().getClassName());
		// The intent must resolve against the service declared in the manifest.
		assertNotNull(app.getPackageManager().resolveService(started, 0));
		// what the service's worker thread runs
		Robolectric.buildService(EventCmdService.class, started).create().get().onHandleIntent(started);
		ShadowLooper.idleMainLooper();
		// The toast names the command from "strName", then a blank line, then the root-grant
		// failure text.
		String report = "Wi-Fi AP\n\n" + app.getString(R.string.perf_root_grant_fail);
		assertTrue(ShadowToast.showedCustomToast(report, R.id.textView1));
	}
}
