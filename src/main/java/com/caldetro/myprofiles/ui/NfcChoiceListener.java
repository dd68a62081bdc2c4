package com.caldetro.myprofiles.ui;

import android.content.DialogInterface;

import com.caldetro.myprofiles.lite.R;

/**
 * Item 0 means any tag. Item 1 starts a scan.
 */
final class NfcChoiceListener implements DialogInterface.OnClickListener
{
	final RuleView view;
	
	/**
	 * Instantiates a new nfc choice listener.
	 *
	 * @param ruleView the rule view activity
	 */
	NfcChoiceListener(final RuleView ruleView)
	{
		view = ruleView;
	}
	
	public final void onClick(final DialogInterface dialog, final int which) 
	{
		if(which == 0)
		{
			view.editedRule.conditionString = "any";
			view.generalConditionPref.setSummary(R.string.dlg_any_nfc_device);
		}
		else if(which == 1)
		{
			// Wait for a tag while the scanning dialog is shown.
			view.nfcScanning = true;
			// Dialog id 11 is the scanning dialog, and NfcTagReceiver needs nfcScanning set to
			// act.
			view.showDialog(11);
		}
	}
}
