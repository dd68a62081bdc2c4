/*
 * Builds the group exception picker from the loaded groups. It seeds exceptList and the row icons
 * from the "#title#" tokens in the profile's exGroups, then wires row taps to
 * GroupItemClickListener and the buttons to the OK and cancel listeners.
 */
package com.caldetro.myprofiles.lite;

import android.app.AlertDialog;
import android.graphics.BitmapFactory;
import android.os.Handler;
import android.os.Message;

import java.util.ArrayList;

/**
 * Runs on the UI thread after the group list has loaded. It closes the progress dialog and shows a
 * multi-toggle picker over groupList.
 */
final class GroupPickerHandler extends Handler
{
	final PerfSetting	settings;
	
	GroupPickerHandler(PerfSetting settings)
	{
		this.settings = settings;
	}

	@Override
	public final void handleMessage(Message msg)
	{
		if (PerfSetting.progressDialog != null)
			PerfSetting.progressDialog.cancel();
		
		if (PerfSetting.currentProfile != null)
		{
			// create list
			AlertDialog.Builder builder = new AlertDialog.Builder(PerfSetting.context);
			builder.setTitle("Choose a group");
	
			// The adapter gets a copy of the list, but the entries are shared, so icons set below
			// show in the dialog.
			ArrayList<ListItem> tempArray = new ArrayList<ListItem>(settings.groupList); 
			
			if (settings.exceptList == null)
				settings.exceptList = new ArrayList<ListItem>();
			
			// Cleared each time so a new picker starts from the saved string, not from toggles
			// left by an earlier cancelled dialog.
			settings.exceptList.clear();
			
			// The tick bitmap is decoded once and reused by later pickers.
			if (settings.iconBitmap == null)
				settings.iconBitmap = BitmapFactory.decodeResource(MyProfiles.appContext.getResources(), R.drawable.icon42);
			
			// set selection
			for (int i = 0; i < settings.groupList.size(); i++)
			{
				GroupEntry entry = settings.groupList.get(i);
				
				// Tokens are wrapped in #, so a title "Work" matches only "#Work#", not
				// "#Workplace#".
				if (PerfSetting.currentProfile.exGroups.contains("#" + entry.title + "#"))
					entry.icon = settings.iconBitmap;
				else
					entry.icon = null;
				
				if (PerfSetting.currentProfile.exGroups.contains("#" + entry.title + "#"))
					settings.exceptList.add(entry);
			}
			
			settings.dialogHelper = new IconTextAdapter(PerfSetting.context, tempArray);
	
			// Passing -1 leaves no row checked; selection is shown through the icons instead.
			builder.setSingleChoiceItems(settings.dialogHelper, -1, 
					new GroupItemClickListener(this));
	
			// buttons
			builder.setPositiveButton(android.R.string.ok, new GroupPickerOkListener(this));
			builder.setNegativeButton(android.R.string.cancel, new GroupPickerCancelListener(this));
	
			builder.show();
		}
	}
}
