/*
 * Covers two startup paths through the profiles tab. On a first run, the intro dialog's positive
 * button leads to the profiles tip, and bit 0 of the iTabTips setting records that tip as seen.
 * When the installed version code is higher than the stored one, the new code is stored and the
 * free-extend notice is shown. The version is changed in Robolectric's package manager before each
 * profilesTab call.
 */
package com.caldetro.myprofiles.lite;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.app.Dialog;
import android.content.DialogInterface;
import android.content.pm.PackageInfo;
import android.widget.TextView;

import org.junit.Test;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowLooper;

/**
 * Startup tasks: first-run intro and tip, upgrade message (the free version's rule limit: RulesTabTest).
 */
public class StartupTest extends AppTest
{
	@Test
	public void firstRunIntroLeadsToProfileTip() throws Exception
	{
		profilesTab();
		AlertDialog intro = null;
		// Keeps the last shown dialog that is still showing and treats it as the intro.
		for (Dialog d : ShadowDialog.getShownDialogs())
			if (d.isShowing())
				intro = (AlertDialog) d;
		assertEquals("Welcome! Long-press a tab to see tips about it.", shadowOf(intro).getMessage());
		intro.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
		ShadowLooper.idleMainLooper();
		AlertDialog tip = ShadowAlertDialog.getLatestAlertDialog();
		assertEquals("Tips", shadowOf(tip).getTitle());
		assertEquals(app().getString(R.string.des_tips_profile),
				((TextView) tip.findViewById(R.id.textView1)).getText().toString());
		// Only bit 0 of iTabTips is checked, since it marks the profiles tip as shown; the other
		// bits are masked off.
		assertEquals(1, MyProfiles.getSettingInt("iTabTips", 0) & 0x01);
	}

	@Test
	public void upgradeFromOldFreeVersionShowsExtendMessage() throws Exception
	{
		PackageInfo installed = shadowOf(app().getPackageManager())
				.getInternalMutablePackageInfo(app().getPackageName());
		// The installed version is set to 200 before the first start, and that start stores it.
		installed.versionCode = 200;
		profilesTab();
		assertEquals(200, MyProfiles.getSettingInt("iVersionCode", 0));

		// Raising the version to 400 and starting again stores the new code and shows the Notice
		// with the free-extend text.
		installed.versionCode = 400;
		profilesTab();
		assertEquals(400, MyProfiles.getSettingInt("iVersionCode", 0));
		AlertDialog message = ShadowAlertDialog.getLatestAlertDialog();
		assertEquals("Notice", shadowOf(message).getTitle());
		assertEquals(app().getString(R.string.des_free_extend),
				((TextView) message.findViewById(R.id.textView1)).getText().toString());
	}
}
