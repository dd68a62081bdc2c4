package com.caldetro.myprofiles.lite;

import android.app.AlertDialog;
import android.app.Dialog;
import android.app.ProgressDialog;
import android.app.TabActivity;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Bundle;
import android.os.Handler;
import android.view.Window;

import com.android.vending.licensing.a_2;

/**
 * Main window: starts the service, holds the tabs built by MyProfiles.refreshTabs and runs the
 * license check.
 */
public class TabView extends TabActivity
{
	// the live window; null while no UI exists
	static Context instance = null;

	static String licenseKey = MyProfiles.encodedKeyString;
	static String keyFragment = "IDAQAB";
	static byte[] salt = new byte[] { 0, 0, 0, 0, 0, 0, 0, 0, 0, 0, 0, 0, 0, 0, 0, 0, 0, 0, 0, 0 };
	static String checkCode = "0123456789";
	static int[] checkPositions = new int[] { 0, 1, 2, 3, 4, 5, 6, 7, 8, 9 };
	static byte[] keyPrefix = new byte[] { 0, 0, 0, 0, 0 };
	static byte[] keySuffix = new byte[] { 0, 0, 0, 0, 0 };

	/**
	 * 0 until a license check starts, then 1.
	 */
	int licenseState = 0;
	int retryCount = 0;
	com.android.vending.licensing.u policy;
	com.android.vending.licensing.h licenseChecker;
	Handler licenseHandler;
	LicenseCallback licenseCallback;
	ProgressDialog progressDialog;
	private CloseAppReceiver closeReceiver;

	@Override
	protected void onCreate(Bundle savedInstanceState)
	{
		// The progress feature has to be requested before any content is added.
		requestWindowFeature(Window.FEATURE_INDETERMINATE_PROGRESS);
		super.onCreate(savedInstanceState);

		instance = this;
		MyProfiles.window = getWindow();

		// settings are read before the service has started
		if (MyProfiles.appContext == null)
			MyProfiles.appContext = getApplicationContext();
		MyProfiles.openDatabase();
		MyProfiles.initialize(false);

		// Starting a service that is already running only delivers another start request to it.
		startService(new Intent(this, MyProfiles.class));

		closeReceiver = new CloseAppReceiver(this);
		registerReceiver(closeReceiver, new IntentFilter("MyProfiles.CloseApp"));

		MyProfiles.refreshTabs(true);

		// A saved check carries the check code characters at their positions.
		String szCheck = MyProfiles.getSettingString("szCheck", "");
		// A saved check must be 32 characters long. Only indices 2 to 9 are compared, which makes
		// 8 characters; positions 0 and 1 are skipped.
		boolean checked = szCheck.length() == 32;
		for (int i = 2; i < 10 && checked; i++)
		{
			checked = szCheck.charAt(checkPositions[i]) == checkCode.charAt(i);
		}

		if (checked)
		{
			showIntro();
		}
		else
		{
			licenseState = 1;
			licenseHandler = new Handler();
			// Shows dialog 1, the spinner built in onCreateDialog.
			showDialog(1);

			licenseCallback = new LicenseCallback(this, (byte) 0);
			policy = new com.android.vending.licensing.u(this, new a_2(salt, getPackageName(), "1e21QzDs1sw" + checkCode));
			licenseChecker = new com.android.vending.licensing.h(this, "dj12v", licenseHandler, policy, licenseKey);

			checkLicense();
		}
	}

	@Override
	protected void onDestroy()
	{
		// Matches the registration in onCreate. The instance is cleared so that nothing reaches a
		// destroyed window.
		unregisterReceiver(closeReceiver);
		instance = null;
		super.onDestroy();
	}

	@Override
	protected Dialog onCreateDialog(int id)
	{
		Dialog dialog = null;
		switch (id)
		{
		// Dialog 1 is the spinner shown while the license is checked.
		case 1:
			progressDialog = new ProgressDialog(this);
			progressDialog.setProgressStyle(ProgressDialog.STYLE_SPINNER);
			progressDialog.setMessage(MyProfiles.getResourceString(R.string.text_loading));
			progressDialog.setCancelable(false);
			progressDialog.setOnKeyListener(new SearchKeyListener(this));
			dialog = progressDialog;
			break;
		default:
			dialog = super.onCreateDialog(id);
			break;
		}
		return dialog;
	}

	void checkLicense()
	{
		licenseChecker.a(licenseCallback);
	}

	/**
	 * Once the license check is over: on the first run, an intro whose OK shows the profile tab tip.
	 */
	private void showIntro()
	{
		if (MyProfiles.firstRun)
		{
			AlertDialog.Builder builder = new AlertDialog.Builder(this);
			builder.setTitle(R.string.app_name);
			builder.setIcon(R.drawable.icon);
			builder.setMessage(R.string.des_intro);
			builder.setPositiveButton(android.R.string.ok, new TabTipsListener(this));
			builder.show();
		}
	}

	/**
	 * Static bridge that lets other classes in the package call the private showIntro.
	 */
	static void access$1000(TabView view)
	{
		view.showIntro();
	}
}
