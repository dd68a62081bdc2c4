/*
 * Implements the licensing library's l interface for a TabView. a() uses the view's licenseState
 * and policy fields to decide whether to store a fresh szCheck setting and close the progress
 * dialog; otherwise it calls b(). b() rebuilds the policy and checker and calls checkLicense
 * again, up to two times. After that it closes the progress dialog and shows a failure dialog with
 * retry and cancel listeners.
 */
package com.caldetro.myprofiles.lite;

import android.app.AlertDialog;

import com.android.vending.licensing.a_2;

final class LicenseCallback implements com.android.vending.licensing.l
{
	final TabView view;
	
	
	private LicenseCallback(TabView v)
	{
		view = v;
	}
	
	
	/**
	 * The byte argument is ignored; this constructor gives other classes a way to reach the
	 * private one.
	 */
	LicenseCallback(TabView v, byte unused)
	{
		this(v);
	}
	

	@Override
	public final void a()
	{
		boolean retryLicense = false;
			
		// When licenseState is 0, retryLicense stays false and control goes to b().
		if (view.licenseState != 0)
		{
			if (view.policy.q == com.android.vending.licensing.r.LICENSED)
			{
				if (view.policy.p <= view.policy.k)
					retryLicense = true;
			}
			else if (view.policy.q == com.android.vending.licensing.r.RETRY)
			{
				if (view.policy.p < view.policy.o + 60000L
					&& (view.policy.p <= view.policy.l || view.policy.n <= view.policy.m))
					retryLicense = true;
			}
		}
		
		if (retryLicense)
		{
			if (!view.isFinishing())
			{
				String random = "";
				
				// Builds 32 random characters, each a digit, an uppercase letter or a lowercase
				// letter with equal chance, since the type value is 0, 1 or 2.
				for (int i = 0; i < 32; i++)
				{
					int type = (int) (Math.random() * 3.0);
					
					if (type == 0)
						random += (char) (byte) (Math.random() * 10.0 + 0x30);
					else if (type == 1)
						random += (char) (byte) (Math.random() * 26.0 + 0x41);
					else if (type == 2)
						random += (char) (byte) (Math.random() * 26.0 + 0x61);
				}
				
				// Place the check code characters at their fixed positions
				for (int i = 2; i < 10; i ++)
				{
					// Each step replaces exactly one character, so the string stays 32 long.
					random = (String) random.subSequence(0, TabView.checkPositions[i]) + TabView.checkCode.charAt(i) + (String) random.subSequence(TabView.checkPositions[i] + 1, random.length());
				}
				
				MyProfiles.saveSetting("szCheck", random);
				
				if (view.progressDialog != null)
				{
					view.progressDialog.cancel();
					view.removeDialog(1);
					
					TabView.access$1000(view);
				}
			}
		}
		else
		{
			b();
		}
	}
	

	@Override
	public final void b()
	{
		if (!view.isFinishing() && TabView.licenseKey.contains(TabView.keyFragment))
		{
			// retryCount allows two automatic rechecks before the failure dialog appears.
			if (view.retryCount < 2)
			{
				view.retryCount++;
				
				view.licenseCallback = new LicenseCallback(view);
				view.policy = new com.android.vending.licensing.u(TabView.instance, new a_2(TabView.salt, view.getPackageName(), "1e21QzDs1sw" + TabView.checkCode));
				view.licenseChecker = new com.android.vending.licensing.h(TabView.instance, "dj12v", view.licenseHandler, view.policy, TabView.licenseKey);
			
				view.checkLicense();
			}
			else
			{
				if (view.progressDialog != null)
				{
					view.progressDialog.cancel();
					view.removeDialog(1);
					
					TabView.access$1000(view);
				}
				
				AlertDialog.Builder builder = new AlertDialog.Builder(TabView.instance);
				
				builder.setTitle(R.string.title_license_fail);
				builder.setMessage(MyProfiles.getResourceString(R.string.des_license_fail));
				
				// The dialog cannot be cancelled, so the user must choose one of its two buttons.
				builder.setCancelable(false);
				
				builder.setPositiveButton(android.R.string.ok, new LicenseRetryListener(this));
				builder.setNegativeButton(android.R.string.no, new LicenseCancelListener(this));

				builder.show();
			}
		}
	}
}
