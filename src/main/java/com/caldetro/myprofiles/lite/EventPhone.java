package com.caldetro.myprofiles.lite;

import android.content.BroadcastReceiver;
import android.content.ContentResolver;
import android.content.Context;
import android.content.Intent;
import android.database.Cursor;
import android.media.AudioManager;
import android.net.Uri;
import android.provider.ContactsContract.CommonDataKinds.GroupMembership;
import android.provider.ContactsContract.Data;
import android.provider.ContactsContract.Groups;
import android.provider.ContactsContract.PhoneLookup;
import android.telephony.TelephonyManager;

import com.caldetro.myprofiles.rules.ProfileScheduler;

/**
 * Keeps the call state that ProfileHelper.getCachedCallState returns, and applies the current profile's
 * call settings: auto answer and the exception groups' levels while it rings, the speaker once the
 * call is taken, and back to the profile's own levels with the speaker off when it ends. Rules left
 * untouched during a call are evaluated again once the state changes.
 */
public final class EventPhone extends BroadcastReceiver {
	/** -1 means not cached yet. */
	public static int callState = -1;
	/** The exception levels were applied for the call going on. */
	static boolean exceptionCall = false;

	@Override
	public final void onReceive(Context context, Intent intent) {
		String state = intent.getStringExtra(TelephonyManager.EXTRA_STATE);
		ProfileSettings profile = MyProfiles.getProfileAt(MyProfiles.currentProfile);
		AudioManager audio = (AudioManager) context.getSystemService(Context.AUDIO_SERVICE);
		if (TelephonyManager.EXTRA_STATE_RINGING.equals(state)) {
			callState = TelephonyManager.CALL_STATE_RINGING;
			if (profile.autoAnswer)
				new TelephonyHelper(context).answerCall();
			// The group lookup runs only when the profile has exception groups on.
			if (profile.exceptionGroup && isInGroups(context.getContentResolver(),
					intent.getStringExtra(TelephonyManager.EXTRA_INCOMING_NUMBER), profile.exGroups)) {
				// exceptionCall is set only when the levels were applied, so the idle branch
				// restores the profile's own levels only after such a call.
				exceptionCall = profile.applyVolumeProfile(true, true);
				RingtonePlayer.playDefault();
			}
		} else if (TelephonyManager.EXTRA_STATE_OFFHOOK.equals(state)) {
			callState = TelephonyManager.CALL_STATE_OFFHOOK;
			// The exception ringtone stops as soon as the call is taken.
			RingtonePlayer.stop();
			if (profile.speakerOn) {
				audio.setSpeakerphoneOn(true);
				// The flag marks that this receiver turned the speaker on; only then does the idle
				// branch turn it off.
				MyProfiles.preSpeakerOn = true;
				MyProfiles.saveSetting("bIsPreSpeakerOn", MyProfiles.preSpeakerOn);
			}
		} else {
			// Any state other than RINGING or OFFHOOK, a missing one included, is handled as idle.
			callState = TelephonyManager.CALL_STATE_IDLE;
			RingtonePlayer.stop();
			if (MyProfiles.preSpeakerOn) {
				audio.setSpeakerphoneOn(false);
				MyProfiles.preSpeakerOn = false;
				MyProfiles.saveSetting("bIsPreSpeakerOn", MyProfiles.preSpeakerOn);
			}
			if (exceptionCall) {
				exceptionCall = false;
				profile.applyVolumeSettings();
			}
		}

		// The rules are evaluated after callState is set, so they see the new state.
		ProfileScheduler.updateProfiles();
	}

	/**
	 * Whether the caller is a contact in one of the groups, which are stored as "#title#" pieces.
	 * An unknown number, or contacts that can't be read, give false.
	 */
	private static boolean isInGroups(ContentResolver resolver, String number, String groups) {
		boolean found = false;
		try {
			Cursor contact = resolver.query(Uri.withAppendedPath(PhoneLookup.CONTENT_FILTER_URI, Uri.encode(number)),
					new String[] { PhoneLookup._ID }, null, null, null);
			// The searches stop at the first matching group. Each inner cursor is closed before
			// the next one is opened.
			while (!found && contact.moveToNext()) {
				Cursor member = resolver.query(Data.CONTENT_URI, new String[] { GroupMembership.GROUP_ROW_ID },
						Data.CONTACT_ID + "=? AND " + Data.MIMETYPE + "=?",
						new String[] { contact.getString(0), GroupMembership.CONTENT_ITEM_TYPE }, null);
				while (!found && member.moveToNext()) {
					Cursor group = resolver.query(Groups.CONTENT_URI, new String[] { Groups.TITLE }, Groups._ID + "=?",
							new String[] { member.getString(0) }, null);
					// The title is normalized before matching, and the match includes both '#'
					// marks. Example: "Work" does not match "#Workshop#".
					found = group.moveToFirst() && groups.contains("#" + GroupStrings.normalizeName(group.getString(0)) + "#");
					group.close();
				}
				member.close();
			}
			contact.close();
		} catch (Exception e) {
		}
		return found;
	}
}
