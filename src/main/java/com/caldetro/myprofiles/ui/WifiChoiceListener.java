/*
 * Handles the two-item Wi-Fi choice. Item 0 stores "any" as the condition. Item 1 lists the
 * configured networks in a second dialog, whose taps go to WifiNetworkListener. The network list
 * is kept in view.pendingList so that listener can map a tapped position back to a network.
 */
package com.caldetro.myprofiles.ui;

import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.net.wifi.WifiConfiguration;
import android.net.wifi.WifiManager;

import com.caldetro.myprofiles.lite.IconTextAdapter;
import com.caldetro.myprofiles.lite.MyProfiles;
import com.caldetro.myprofiles.lite.R;

final class WifiChoiceListener implements DialogInterface.OnClickListener
{
	final RuleView view;
	
	/**
	 * Instantiates a new wifi choice listener.
	 *
	 * @param ruleView the rule view activity
	 */
	WifiChoiceListener(final RuleView ruleView)
	{
		view = ruleView;
	}
	
	public final void onClick(final DialogInterface dialog, final int which) 
	{
		if(which == 0)
		{
			view.editedRule.conditionString = "any";
			view.generalConditionPref.setSummary(R.string.dlg_any_wifi_device);
		}
		else if(which == 1)
		{
			final AlertDialog.Builder builder = new AlertDialog.Builder(view);
			builder.setTitle(R.string.dlg_specific_wifi_device);
			
			final IconTextAdapter adapter = new IconTextAdapter(view, null);
			adapter.setDefaultIconResource(R.drawable.rule_wifi);
			
			final WifiManager wifiMgr = (WifiManager) MyProfiles.appContext.getSystemService(Context.WIFI_SERVICE);
            // getConfiguredNetworks can return null, for example while Wi-Fi is off. The list then
            // stays empty and the no-networks message is shown.
            view.pendingList = wifiMgr.getConfiguredNetworks();
            
			if(view.pendingList != null)
			{
				for(WifiConfiguration config: view.pendingList) 
				{
					// Configured SSIDs may be wrapped in double quotes. Every quote is removed, so
					// "Home" shows as Home and can match the stored condition.
					final String ssid = config.SSID.replace("\"", "");
					adapter.addItemWithIcon(ssid, null);
				} 
			}

			// The network whose cleaned SSID equals the stored condition is highlighted.
			adapter.setHighlightedTitle(view.editedRule.conditionString);	
			builder.setAdapter(adapter, new WifiNetworkListener(this));

			if(view.pendingList != null && view.pendingList.size() > 0)
			{
				builder.create();
				builder.show();	
			}
			else
				MyProfiles.showMessage(view, MyProfiles.getResourceString(R.string.des_no_paired_wifi_devices));
		}
		
		// The choice dialog closes for every item, including when the network list opens.
		dialog.dismiss();
	}	
}
