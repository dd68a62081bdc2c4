/*
 * Builds the import picker. It gathers backup file names from up to three storage folders, sorts
 * them, and shows them in a single-choice dialog whose OK and cancel buttons go to the confirm and
 * cancel handlers. When no names are found, it shows a toast instead.
 */
package com.caldetro.myprofiles.lite;

import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.widget.Toast;

import java.io.File;
import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

final class ImportDialogListener implements DialogInterface.OnClickListener
{
	final PerfGeneral general;
	private final Context context;

	ImportDialogListener(PerfGeneral perfGeneral, Context context)
	{
		general = perfGeneral;
		this.context = context;
	}

	@Override
	public final void onClick(DialogInterface dialogInterface, int i)
	{
		File[] sdfiles = null;
		File[] phonefiles = null;
		File[] flashfiles = null;
		List<String> fileList = new ArrayList<String>();
		// Any exception while listing leaves the remaining arrays null. listFiles also returns
		// null for a missing folder, so such a root adds nothing.
		try
		{
			sdfiles = new File(MyProfiles.sdPath + "/DevStudio/MyProfiles/").listFiles();
			String phonePath = ProfileHelper.getExternalStoragePath(false);
			// A root equal to the SD path is skipped so its files are not listed twice. A name
			// present in two different roots still appears twice.
			if (!phonePath.equals(MyProfiles.sdPath))
			{
				phonefiles = new File(phonePath + "/DevStudio/MyProfiles/").listFiles();
			}
			String flashPath = ProfileHelper.getExternalStoragePath(true);
			if (!flashPath.equals(MyProfiles.sdPath))
			{
				flashfiles = new File(flashPath + "/DevStudio/MyProfiles/").listFiles();
			}
		}
		catch (Exception ex)
		{
		}
		if (sdfiles != null)
		{
			for (int a = 0; a < sdfiles.length; a++)
			{
				fileList.add(sdfiles[a].getName());
			}
		}
		if (phonefiles != null)
		{
			for (int b = 0; b < phonefiles.length; b++)
			{
				fileList.add(phonefiles[b].getName());
			}
		}
		if (flashfiles != null)
		{
			for (int c = 0; c < flashfiles.length; c++)
			{
				fileList.add(flashfiles[c].getName());
			}
		}
		// Sorting happens before the items are built, so display row i and fileList index i name
		// the same file.
		Collections.sort(fileList, new CaseInsensitiveComparator(this));
		if (((sdfiles != null) || (phonefiles != null) || (flashfiles != null)) && (fileList.size() != 0))
		{
			CharSequence[] items = new CharSequence[fileList.size()];
			for (int a = 0; a < fileList.size(); a++)
			{
				// Only the label loses ".db"; the confirm handler checks the full name. Example:
				// "Work.db" shows as "Work".
				items[a] = fileList.get(a).replace(".db", "");
			}
			general.storedIndex = 0;
			AlertDialog.Builder builder = new AlertDialog.Builder(context);
			builder.setTitle(R.string.menu_import);
			builder.setSingleChoiceItems(items, 0, new ImportChoiceListener(this));
			builder.setPositiveButton(android.R.string.ok, new ImportConfirmListener(this, fileList, context));
			builder.setNegativeButton(android.R.string.cancel, new CancelImportListener(this));
			builder.create();
			builder.show();
		}
		else
		{
			MyProfiles.showToast(MyProfiles.getResourceString(R.string.toast_empty), Toast.LENGTH_SHORT, false, null);
		}
	}
}
