package com.caldetro.myprofiles.ui;

import android.content.DialogInterface;

/**
 * Ends the tag scan when the scanning dialog closes, so later tags are ignored.
 */
final class NfcDismissListener implements DialogInterface.OnDismissListener
{
	final RuleView view;
	
	/**
	 * Instantiates a new nfc dismiss listener.
	 *
	 * @param ruleView the rule view activity
	 */
	NfcDismissListener(final RuleView ruleView)
	{
		view = ruleView;
	}
	
	public final void onDismiss(final DialogInterface dialog)
	{
		// Runs on any dismissal, whether by button, back key or code, so scanning never outlives
		// the dialog.
		view.nfcScanning = false;
	}
}
