/*
 * Receives broadcasts that carry an NFC_TAG extra while the scan started by NfcChoiceListener is
 * active. It closes the scanning dialog, stores the tag as the rule's condition and reports it in
 * a dialog.
 */
package com.caldetro.myprofiles.ui;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

import com.caldetro.myprofiles.lite.MyProfiles;
import com.caldetro.myprofiles.lite.R;

final class NfcTagReceiver extends BroadcastReceiver
{
	final RuleView view;
	
	/**
	 * Instantiates a new nfc tag receiver.
	 *
	 * @param ruleView the rule view activity
	 */
	NfcTagReceiver(final RuleView ruleView)
	{
		view = ruleView;
	}
	
	public final void onReceive(final Context context, final Intent intent) 
	{
		// A broadcast that arrives with no scanning dialog, or outside a scan, is ignored.
		if(view.nfcDialog != null && view.nfcScanning)
		{
			view.nfcDialog.cancel();
			final String tag = intent.getExtras().getString("NFC_TAG", "");
			 
		    // An absent or empty tag reads as "", which only closes the dialog and leaves the
		    // condition unchanged.
		    if(tag.length() > 0)
			{
		    	view.editedRule.conditionString = intent.getStringExtra("NFC_TAG");
		    	view.generalConditionPref.setSummary(view.editedRule.conditionString);
		    	MyProfiles.showDialog(view, "NFC tag found", view.editedRule.conditionString + "\n", R.drawable.rule_nfc);
			}
		}
	}
}
