/*
 * Exports the settings database when the dialog's button is clicked. It copies the file to the
 * first of three destinations that works, shows the outcome as a toast, and reopens the database
 * afterwards.
 */
package com.caldetro.myprofiles.lite;

import android.content.DialogInterface;
import android.widget.Toast;

//===========================================================================
final class ExportDbClickListener implements DialogInterface.OnClickListener
{
	final PerfGeneral owner;
	//-----------------------------------------------------------------------
	ExportDbClickListener(PerfGeneral owner)
	{
		this.owner = owner;
	}
	//-----------------------------------------------------------------------
	@Override
	public final void onClick(DialogInterface dialog, int id)
	{
		// The database is closed and cleared before copying so no open handle is held on the file
		// while it is copied; openDatabase at the end restores it whether or not the copy worked.
		MyProfiles.database.close();
		MyProfiles.database = null;
		
		String message = null;
		
		String srcFile = ProfileHelper.getSettingsDbPath();
		String destFile = null;
		boolean result = false;
		
		// At first try to save by SD path setting
		if (MyProfiles.sdPath.length() > 0)
		{
			// With sdPath "/mnt/sdcard" and export name "backup", the target becomes
			// "/mnt/sdcard/DevStudio/MyProfiles/backup.db".
			destFile = MyProfiles.sdPath + "/DevStudio/MyProfiles/" + owner.exportTextView.getText() + ".db";
			FileUtils.createDirectory(MyProfiles.sdPath);
			result = FileUtils.copyFile(srcFile, destFile);
		}
		
		// Secondly backup to external SD card 0
		if (!result)
		{
			// Reached when sdPath is empty or the first copy failed; the second and third tries
			// differ only in the flag passed to getExternalStoragePath and prepareStorage.
			destFile = ProfileHelper.getExternalStoragePath(false) + "/DevStudio/MyProfiles/" + owner.exportTextView.getText() + ".db";
			FileUtils.prepareStorage(false);
			result = FileUtils.copyFile(srcFile, destFile);
		}
		
		// For the last choice just copy to external SD card 1
		if (!result)
		{
			destFile = ProfileHelper.getExternalStoragePath(true) + "/DevStudio/MyProfiles/" + owner.exportTextView.getText() + ".db";
			FileUtils.prepareStorage(true);
			result = FileUtils.copyFile(srcFile, destFile);
		}
		
		if (result)
		{
			message = MyProfiles.getResourceString(R.string.menu_export) + " " + MyProfiles.getResourceString(R.string.toast_successfully);
			// destFile still holds the path that succeeded, so the toast shows where the file
			// went.
			message += "\n\n" + destFile;
			MyProfiles.showToast(message, Toast.LENGTH_LONG, false, null);
		}
		else
			MyProfiles.showToast(MyProfiles.getResourceString(R.string.menu_export) + " " + MyProfiles.getResourceString(R.string.toast_failed), Toast.LENGTH_SHORT, false, null);
		MyProfiles.openDatabase();
	}
}
//===========================================================================
