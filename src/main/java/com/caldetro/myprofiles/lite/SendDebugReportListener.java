/*
 * Sends a debug report by email. It copies the settings database to a DevStudio folder, dumps
 * logcat beside it, and opens an email chooser with whatever files it managed to write. The
 * subject names the app, its version name, the device model and the API level.
 */
package com.caldetro.myprofiles.lite;

import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.net.Uri;
import android.os.Build;
import android.os.Parcelable;

import java.util.ArrayList;

final class SendDebugReportListener implements DialogInterface.OnClickListener
{
	final PerfGeneral general;

	SendDebugReportListener(PerfGeneral perfGeneral)
	{
		general = perfGeneral;
	}

	@Override
	public final void onClick(DialogInterface dialogInterface, int i)
	{
		String file = null;
		String settingsDbPath = ProfileHelper.getSettingsDbPath();
		boolean copied = false;
		// Destinations are tried in order: the SD path, then the two external storage roots. file
		// keeps the last path tried.
		if (MyProfiles.sdPath.length() > 0)
		{
			file = MyProfiles.sdPath + "/DevStudio/settings.db";
			FileUtils.createDirectory(MyProfiles.sdPath);
			copied = FileUtils.copyFile(settingsDbPath, file);
		}
		if (!copied)
		{
			file = ProfileHelper.getExternalStoragePath(false) + "/DevStudio/settings.db";
			FileUtils.prepareStorage(false);
			copied = FileUtils.copyFile(settingsDbPath, file);
		}
		if (!copied)
		{
			file = ProfileHelper.getExternalStoragePath(true) + "/DevStudio/settings.db";
			FileUtils.prepareStorage(true);
			copied = FileUtils.copyFile(settingsDbPath, file);
		}
		boolean logDumped = false;
		if (copied)
		{
			// The log is written only next to a copied database. For example,
			// ".../DevStudio/settings.db" gives ".../DevStudio/logcat.txt".
			logDumped = FileUtils.dumpLogcat(file.replace("settings.db", "logcat.txt"));
		}
		String versionName = "";
		// A missing package leaves versionName empty, so the subject still builds.
		try
		{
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
		// The subject's shape is the app name, a space, the version name, " - ", the model, " -
		// L", then the SDK integer.
		subject = subject + Build.VERSION.SDK_INT;

		// There are three outcomes. Both files attach to one multi-send intent; if only the
		// database exists, it attaches to a single send; with nothing copied, a plain mailto with
		// just the subject opens.
		if (logDumped & copied)
		{
			ArrayList<Parcelable> uris = new ArrayList<Parcelable>();
			ArrayList<Uri> arrayList = new ArrayList<Uri>();
			arrayList.add(Uri.parse("file://" + file));
			arrayList.add(Uri.parse("file://" + file.replace("settings.db", "logcat.txt")));
			Intent intent = new Intent(Intent.ACTION_SEND_MULTIPLE);
			intent.putExtra(Intent.EXTRA_EMAIL, new String[]{"support@devstudio.example"});
			intent.putExtra(Intent.EXTRA_SUBJECT, subject);
			intent.putExtra(Intent.EXTRA_STREAM, arrayList);
			intent.setType("plain/text").setType("plain/text");
			// createChooser lets the user pick which email app handles the intent.
			general.startActivity(Intent.createChooser(intent, "Choose Email Client"));
		}
		else if (copied)
		{
			Intent intent = new Intent(Intent.ACTION_SEND);
			intent.putExtra(Intent.EXTRA_EMAIL, new String[]{"support@devstudio.example"});
			intent.putExtra(Intent.EXTRA_SUBJECT, subject);
			intent.putExtra(Intent.EXTRA_STREAM, Uri.parse("file://" + file));
			intent.setType("plain/text");
			general.startActivity(Intent.createChooser(intent, "Choose Email Client"));
		}
		else
		{
			Intent intent = new Intent(Intent.ACTION_SENDTO, Uri.parse("mailto:" + "support@devstudio.example"));
			intent.putExtra(Intent.EXTRA_SUBJECT, subject);
			general.startActivity(intent);
		}
	}
}
