/*
 * Sends phone-state broadcasts and checks what the active profile does with each call. The profile
 * at row 5 switches the speakerphone on only while a call is off hook, and the auto-answer setting
 * sends a headset-hook media button when the phone rings. A profile with exception groups rings at
 * its own level for callers found in a listed group. Contacts answers the contacts queries that
 * look up a caller's groups.
 */
package com.caldetro.myprofiles.lite;

import static com.caldetro.myprofiles.lite.ProfileEditorTest.activate;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.content.Intent;
import android.database.Cursor;
import android.database.MatrixCursor;
import android.media.AudioManager;
import android.net.Uri;
import android.provider.ContactsContract;
import android.provider.Settings;
import android.telephony.TelephonyManager;
import android.view.KeyEvent;

import org.junit.Test;
import org.robolectric.Robolectric;

/** A profile's call settings act on the calls the phone-state broadcast reports. */
public class PhoneCallTest extends AppTest
{
	private static void call(String state, String number)
	{
		send(new Intent(TelephonyManager.ACTION_PHONE_STATE_CHANGED).putExtra(TelephonyManager.EXTRA_STATE, state)
				.putExtra(TelephonyManager.EXTRA_INCOMING_NUMBER, number));
	}

	@Test
	public void carProfileTurnsTheSpeakerOnForTheCall() throws Exception
	{
		AudioManager audio = (AudioManager) app().getSystemService(Context.AUDIO_SERVICE);
		profilesTab();
		activate(5);
		call(TelephonyManager.EXTRA_STATE_RINGING, "+4930555");
		assertFalse(audio.isSpeakerphoneOn());
		call(TelephonyManager.EXTRA_STATE_OFFHOOK, null);
		assertTrue(audio.isSpeakerphoneOn());
		call(TelephonyManager.EXTRA_STATE_IDLE, null);
		assertFalse(audio.isSpeakerphoneOn());
	}

	@Test
	public void autoAnswerPressesTheHeadsetButtonWhenItRings() throws Exception
	{
		MainView main = profilesTab();
		clickPref(ProfileEditorTest.edit(main, 2).get(), "auto_answer_check_perf");
		activate(2);
		call(TelephonyManager.EXTRA_STATE_RINGING, "+4930555");
		boolean pressed = false;
		// Every broadcast the app sent is checked and the results are ORed, so the press counts
		// wherever it falls among them.
		for (Intent sent : shadowOf(app()).getBroadcastIntents())
			pressed |= Intent.ACTION_MEDIA_BUTTON.equals(sent.getAction())
					&& ((KeyEvent) sent.getParcelableExtra(Intent.EXTRA_KEY_EVENT)).getKeyCode() == KeyEvent.KEYCODE_HEADSETHOOK;
		assertTrue(pressed);
	}

	@Test
	public void callerInAnExceptionGroupRingsAtTheExceptionLevel() throws Exception
	{
		AudioManager audio = (AudioManager) app().getSystemService(Context.AUDIO_SERVICE);
		Robolectric.setupContentProvider(Contacts.class, ContactsContract.AUTHORITY);
		profilesTab();
		ProfileSettings silent = MyProfiles.getProfileAt(1);
		// Profile 1 lists the groups Familie and Nachbarn as exceptions, each wrapped in #, so
		// only callers in one of those groups are treated differently.
		silent.exceptionGroup = true;
		silent.exGroups = "#Familie##Nachbarn#";
		activate(1);
		int alarm = audio.getStreamVolume(AudioManager.STREAM_ALARM);

		call(TelephonyManager.EXTRA_STATE_RINGING, "+4930222"); // a colleague
		// The colleague's contact is in group 4, Arbeit, which is not listed, so the alarm stream
		// keeps the level read before the call.
		assertEquals(alarm, audio.getStreamVolume(AudioManager.STREAM_ALARM));
		call(TelephonyManager.EXTRA_STATE_IDLE, null);

		call(TelephonyManager.EXTRA_STATE_RINGING, "+4930111"); // the sister
		// The sister's contact is in group 3, Familie, so the exception level applies on the alarm
		// stream, with vibration on while the phone rings.
		assertEquals(5, audio.getStreamVolume(AudioManager.STREAM_ALARM)); // 71 %
		assertEquals(1, Settings.System.getInt(app().getContentResolver(), "vibrate_when_ringing", -1));
		call(TelephonyManager.EXTRA_STATE_IDLE, null);
		assertEquals(0, Settings.System.getInt(app().getContentResolver(), "vibrate_when_ringing", -1));
		assertEquals(0, audio.getStreamVolume(AudioManager.STREAM_RING));
	}

	/** The phone's contacts: the sister (+4930111, id 11) in "Familie", a colleague (+4930222, id 12) in "Arbeit". */
	public static class Contacts extends SystemProvider
	{
		/**
		 * Answers by the first path segment. A phone_lookup gives contact 11 or 12 from the
		 * number's prefix. A data query for group membership gives group 3 for contact 11 and
		 * group 4 for any other. A groups query gives Familie for group 3 and Arbeit for any
		 * other. Any other query gets an empty cursor. Each row holds a single value, so callers
		 * must ask for exactly one column, because MatrixCursor rejects a row of another length.
		 */
		public Cursor query(Uri uri, String[] columns, String selection, String[] args, String order)
		{
			MatrixCursor cursor = new MatrixCursor(columns);
			String path = uri.getPathSegments().get(0);
			if (path.equals("phone_lookup") && uri.getLastPathSegment().startsWith("+493011"))
				cursor.addRow(new Object[] { 11 });
			else if (path.equals("phone_lookup") && uri.getLastPathSegment().startsWith("+493022"))
				cursor.addRow(new Object[] { 12 });
			else if (path.equals("data") && args[1].equals(ContactsContract.CommonDataKinds.GroupMembership.CONTENT_ITEM_TYPE))
				cursor.addRow(new Object[] { args[0].equals("11") ? 3 : 4 });
			else if (path.equals("groups"))
				cursor.addRow(new Object[] { args[0].equals("3") ? "Familie" : "Arbeit" });
			return cursor;
		}
	}
}
