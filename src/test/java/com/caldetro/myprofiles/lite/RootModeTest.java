/*
 * Checks the root-mode switch in general settings. Confirming starts RootActivity for a result and
 * shows a loading summary, while refusing unticks the switch. The round trip is run by hand: the
 * started intent builds RootActivity, settle lets it finish, and its result code and intent are
 * delivered back to the settings screen. The settings summary then reports the outcome.
 */
package com.caldetro.myprofiles.lite;

import static com.caldetro.myprofiles.lite.GeneralSettingsTest.openSettings;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.DialogInterface;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowActivity.IntentForResult;
import org.robolectric.shadows.ShadowLooper;

/** Root mode: the settings switch, the RootActivity round trip and its result message. */
public class RootModeTest extends AppTest
{
	@Test
	public void aRootRequestEndsWithTheResultMessage() throws Exception
	{
		PerfGeneral settings = openSettings(launch());
		clickPref(settings, "root_mode_check_perf");
		press(DialogInterface.BUTTON_POSITIVE);
		// Until the result arrives, the summary shows the loading text.
		assertEquals(MyProfiles.getResourceString(R.string.text_loading), settings.rootModePref.getSummary());

		IntentForResult request = shadowOf(settings).getNextStartedActivityForResult();
		assertEquals(0, request.requestCode);
		RootActivity root = Robolectric.buildActivity(RootActivity.class, request.intent).setup().get();
		settle();
		assertTrue(root.isFinishing());
		// The activity has closed its progress dialog by the time it finishes.
		assertFalse(RootActivity.rootProgressDialog.isShowing());

		shadowOf(settings).receiveResult(request.intent, shadowOf(root).getResultCode(), shadowOf(root).getResultIntent());
		ShadowLooper.idleMainLooper();
		// this host grants no root
		assertEquals(MyProfiles.getResourceString(R.string.perf_root_mode_sub_failed), settings.rootModePref.getSummary());
		// A failed grant still leaves root mode on.
		assertTrue(MyProfiles.rootMode);
	}

	@Test
	public void refusingRootModeTurnsItOff() throws Exception
	{
		PerfGeneral settings = openSettings(launch());
		clickPref(settings, "root_mode_check_perf");
		press(DialogInterface.BUTTON_NEGATIVE);
		assertFalse(settings.rootModePref.isChecked());
		assertEquals(MyProfiles.getResourceString(R.string.perf_root_mode_sub_disabled), settings.rootModePref.getSummary());

		// The refusal is stored, so a new process still shows the switch off.
		newProcess();
		assertFalse(openSettings(launch()).rootModePref.isChecked());
	}
}
