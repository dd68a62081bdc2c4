/*
 * Checks SyncHelper's master-sync switch. Turning it off and on sets the platform's master flag.
 * Turning it on requests a sync only for the account's authority that is set to sync
 * automatically. One account with two adapters of its type covers both cases in one run.
 */
package com.caldetro.myprofiles.lite;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.accounts.Account;
import android.accounts.AccountManager;
import android.content.ContentResolver;
import android.content.SyncAdapterType;

import org.junit.Test;
import org.robolectric.shadows.ShadowContentResolver;

public class SyncHelperTest extends AppTest
{
	@Test
	public void turningMasterSyncOnRequestsSyncOfAutoSyncedAccounts()
	{
		Account account = new Account("me", "com.example.account");
		shadowOf(AccountManager.get(app())).addAccount(account);
		ShadowContentResolver.setSyncAdapterTypes(new SyncAdapterType[] {
				new SyncAdapterType("com.example.auto", "com.example.account", true, true),
				new SyncAdapterType("com.example.manual", "com.example.account", true, true) });
		// Only the auto authority is set to sync automatically; the manual one is left off.
		ContentResolver.setSyncAutomatically(account, "com.example.auto", true);
		SyncHelper helper = new SyncHelper(app());

		// Master sync is turned off first, so turning it on afterwards starts from a known state.
		helper.setMasterSync(false);
		assertFalse(ContentResolver.getMasterSyncAutomatically());

		helper.setMasterSync(true);
		assertTrue(ContentResolver.getMasterSyncAutomatically());
		// With create set to true, getStatus gives an empty status for the manual authority, so
		// its count reads 0 instead of the status being null.
		assertEquals(1, ShadowContentResolver.getStatus(account, "com.example.auto").syncRequests);
		assertEquals(0, ShadowContentResolver.getStatus(account, "com.example.manual", true).syncRequests);
	}
}
