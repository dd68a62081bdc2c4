/*
 * Handles the license failure dialog's positive button. It shows dialog 1 on the TabView and
 * replaces the view's callback, policy and checker with new instances built from TabView's static
 * salt, the package name, checkCode and licenseKey. It then calls checkLicense again.
 */
package com.caldetro.myprofiles.lite;

import android.content.DialogInterface;

import com.android.vending.licensing.a_2;

final class LicenseRetryListener implements DialogInterface.OnClickListener
{
	final LicenseCallback owner;
	
	LicenseRetryListener(LicenseCallback object)
	{
		owner = object;
	}
	

	@Override
	public final void onClick(DialogInterface dialog, int which)
	{
		owner.view.showDialog(1);
		
		owner.view.licenseCallback = new LicenseCallback(owner.view, (byte) 0);
		owner.view.policy = new com.android.vending.licensing.u(TabView.instance, new a_2(TabView.salt, owner.view.getPackageName(), "1e21QzDs1sw" + TabView.checkCode));
		owner.view.licenseChecker = new com.android.vending.licensing.h(TabView.instance, "dj12v", owner.view.licenseHandler, owner.view.policy, TabView.licenseKey);
			
		owner.view.checkLicense();
	}
}
