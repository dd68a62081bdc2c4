/*
 * Opens a mailto intent to the support address, with a subject made of the app name, version name,
 * device model and API level, and no attachments.
 */
package com.caldetro.myprofiles.lite;

import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.net.Uri;
import android.os.Build;

final class SendSupportEmailListener implements DialogInterface.OnClickListener
{
	final PerfGeneral general;

	SendSupportEmailListener(PerfGeneral perfGeneral)
	{
		general = perfGeneral;
	}

	@Override
	public final void onClick(DialogInterface dialogInterface, int i)
	{
		String versionName = "";
		try
		{
			// A missing package leaves versionName empty rather than stopping the email.
			versionName = general.getPackageManager().getPackageInfo(general.getPackageName(), 0).versionName;
		}
		catch (PackageManager.NameNotFoundException nameNotFoundException)
		{
		}
		String subject = MyProfiles.getResourceString(R.string.app_name) + " ";
		subject = subject + versionName;
		subject = subject + " - ";
		subject = subject + Build.MODEL;
		subject = subject + " - L";
		subject = subject + Build.VERSION.SDK_INT;

		// ACTION_SENDTO with a mailto URI limits the handlers to email apps.
		Intent intent = new Intent(Intent.ACTION_SENDTO, Uri.parse("mailto:" + "support@devstudio.example"));
		intent.putExtra(Intent.EXTRA_SUBJECT, subject);
		general.startActivity(intent);
	}
}
