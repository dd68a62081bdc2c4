/*
 * Runs a confirmed import. It stops alarms and location recording, copies the chosen backup over
 * the live settings store, reopens that store, and then hands off to a background task. A name
 * containing ".db" is copied onto the settings database file; any other name is treated as an XML
 * preferences file. The index into files comes from the shared storedIndex, which the list's
 * choice handler sets, so files must be in the same order as the displayed items.
 */
package com.caldetro.myprofiles.lite;

import android.content.Context;
import android.content.DialogInterface;

import com.caldetro.myprofiles.rules.ProfileScheduler;

import java.util.List;

final class ImportConfirmListener implements DialogInterface.OnClickListener
{

	final ImportDialogListener	parent;
	private final List<String>			files;
	private final Context		context;

	ImportConfirmListener(ImportDialogListener listener, List<String> fileList, Context context)
	{
		parent = listener;
		files = fileList;
		this.context = context;
	}

	@Override
	public final void onClick(DialogInterface dialog, int which)
	{
		parent.general.showDialog(1);
		boolean isXml = false;
		String dbPath = ProfileHelper.getSettingsDbPath();
		// This is read before the copy overwrites settings, so the task can write the installed
		// app's version code back afterwards.
		int versionCode = MyProfiles.getSettingInt("iVersionCode", 0);
		ProfileScheduler.refreshAlarms();
		MyProfiles.cancelActivationAlarm();
		MyProfiles.cancelLockAlarm();
		MyProfiles.stopRecordLocation();

		if (files.get(parent.general.storedIndex).contains(".db"))
		{
			// The database is closed before its file is replaced, and it is reopened below only
			// after the copy.
			MyProfiles.database.close();
			MyProfiles.database = null;
			boolean copied = false;
			String path;
			// Sources are tried in order: the configured SD path, then the two external storage
			// roots. The first successful copy wins.
			if (MyProfiles.sdPath.length() > 0)
			{
				path = MyProfiles.sdPath + "/DevStudio/MyProfiles/" + files.get(parent.general.storedIndex);
				FileUtils.createDirectory(MyProfiles.sdPath);
				copied = FileUtils.copyFile(path, dbPath);
			}
			if (!copied)
			{
				path = ProfileHelper.getExternalStoragePath(false) + "/DevStudio/MyProfiles/" + files.get(parent.general.storedIndex);
				FileUtils.prepareStorage(false);
				copied = FileUtils.copyFile(path, dbPath);
			}
			if (!copied)
			{
				path = ProfileHelper.getExternalStoragePath(true) + "/DevStudio/MyProfiles/" + files.get(parent.general.storedIndex);
				FileUtils.prepareStorage(true);
				FileUtils.copyFile(path, dbPath);
			}
			isXml = false;
		}
		else
		{
			// Example: ".../databases/profiles" becomes ".../shared_prefs/profiles.xml". XML is
			// looked for in the SD path's folder first, then under the two external storage paths.
			String xmlPath = dbPath.replace("/databases/profiles", "/shared_prefs/profiles.xml");
			String path = ProfileHelper.getExternalStoragePath(false) + "/DevStudio/MyProfiles/" + files.get(parent.general.storedIndex);
			FileUtils.prepareStorage(false);
			if ((MyProfiles.sdPath.length() == 0
					|| !FileUtils.copyFile(MyProfiles.sdPath + "/DevStudio/MyProfiles/" + files.get(parent.general.storedIndex), xmlPath))
					&& !FileUtils.copyFile(path, xmlPath))
			{
				path = ProfileHelper.getExternalStoragePath(true) + "/DevStudio/MyProfiles/" + files.get(parent.general.storedIndex);
				FileUtils.prepareStorage(true);
				FileUtils.copyFile(path, xmlPath);
			}
			isXml = true;
		}
		
		if (isXml)
		{
			// From XML
			MyProfiles.preferences = context.getSharedPreferences("profiles",
				Context.MODE_PRIVATE);
			MyProfiles.databaseReady = false;
			// 1000 marks that no profile is current. commit writes it synchronously, before the
			// task starts.
			MyProfiles.currentProfile = 1000;
			MyProfiles.preferences.edit().putInt("iCurrentProfile", MyProfiles.currentProfile).commit();
		}
		else
		{
			MyProfiles.database = new KeyValueDatabase(MyProfiles.appContext, "profiles");
		}
		new ImportProfilesTask(this).execute(new Integer[]{versionCode});
	}
}
