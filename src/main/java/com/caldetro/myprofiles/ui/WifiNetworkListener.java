/*
 * Stores the SSID of the tapped configured network as the rule's condition. It indexes
 * view.pendingList by the tapped position, which matches the order the list was built in.
 */
package com.caldetro.myprofiles.ui;

import android.content.DialogInterface;
import android.net.wifi.WifiConfiguration;

final class WifiNetworkListener implements DialogInterface.OnClickListener
{
	final WifiChoiceListener parent;
	
	/**
	 * Instantiates a new wifi network listener.
	 *
	 * @param wfcl the wifi choice listener event manager
	 */
	WifiNetworkListener(final WifiChoiceListener wfcl)
	{
		parent = wfcl;
	}
	
	public final void onClick(final DialogInterface dialog, final int which) 
	{
		final WifiConfiguration config = parent.view.pendingList.get(which);
		// Quotes are stripped the same way as when the list was built, so the saved name matches
		// the shown entry.
		final String ssid = config.SSID.replace("\"", "");
		parent.view.editedRule.conditionString = ssid;
		parent.view.generalConditionPref.setSummary(parent.view.editedRule.conditionString);
		dialog.dismiss();
	}	
}
