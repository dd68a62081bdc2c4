package com.caldetro.myprofiles.lite;

import android.app.Activity;
import android.content.Intent;
import android.nfc.NfcAdapter;
import android.os.Bundle;

import com.caldetro.myprofiles.rules.ProfileScheduler;

/**
 * Receives a discovered NFC tag: keeps its id for NfcCondition, passes it to an open rule editor
 * as MyProfiles.Detect.NFC_TAG, and evaluates the rules. It shows nothing.
 */
public final class EventNFC extends Activity {
	/** Tag id in hex, e.g. "04A2B3C4"; empty until a tag is seen. */
	public static String tagId = "";

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);

		byte[] id = getIntent().getByteArrayExtra(NfcAdapter.EXTRA_ID);
		// An intent without an id sends nothing and keeps the last tag; finish still runs.
		if (id != null && id.length > 0) {
			String tag = "";
			for (int i = 0; i < id.length; i++) {
				// Each byte gives two upper-case hex digits. Example: bytes 0x04 and 0xA2 give
				// "04A2".
				tag += String.format("%02X", id[i]);
			}
			tagId = tag;

			Intent tagIntent = new Intent("MyProfiles.Detect.NFC_TAG");
			tagIntent.putExtra("NFC_TAG", tagId);
			sendBroadcast(tagIntent);

			ProfileScheduler.updateProfiles();
		}

		finish();
	}
}
