/*
 * After a dialog button is clicked, shows the profile-tab tip on a first run. Bit 0x01 of tabTips,
 * saved under iTabTips, records that the tip was shown, so later clicks skip it.
 */
package com.caldetro.myprofiles.lite;

import android.content.Context;
import android.content.DialogInterface;

final class TabTipsListener implements DialogInterface.OnClickListener
{
	private final Context context;
	TabTipsListener(Context context)
	{
		this.context = context;
	}
	
	public final void onClick(DialogInterface dialog, int whichButton)
	{
		//profile tab tips
		if (MyProfiles.firstRun && (MyProfiles.tabTips & 0x01) == 0)
		{
			MyProfiles.showDialog(context, MyProfiles.getResourceString(R.string.ad_tips), MyProfiles.getResourceString(R.string.des_tips_profile), R.drawable.profile);
			MyProfiles.tabTips |= 0x01;
			MyProfiles.saveSetting("iTabTips", MyProfiles.tabTips);
		}
	}
}
