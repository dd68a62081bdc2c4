/*
 * Builds and shows the dialog for choosing which profile takes over when a timed activation ends.
 * Row 0 is the previous-profile entry and the list profiles follow it, so the pre-selected row is
 * the profile's id plus one.
 */
package com.caldetro.myprofiles.lite;

import android.app.AlertDialog;
import android.graphics.BitmapFactory;
import android.view.View;

final class ActivateEndChooserListener implements View.OnClickListener
{
	public final void onClick(View v)
	{
		int selectedIndex = 0;
		// show activation dialog
		AlertDialog.Builder builder = new AlertDialog.Builder(MainView.context);
		builder.setTitle(MyProfiles.getResourceString(R.string.dlg_activate_in_end));
		IconTextAdapter adapter = new IconTextAdapter(MainView.context, null);

		adapter.addItemWithIcon(MyProfiles.getResourceString(R.string.dlg_previous), BitmapFactory.decodeResource(MyProfiles.appContext.getResources(), R.drawable.icon_help));
		for (int i = 0; i < MyProfiles.profileList.size(); i++)
		{
			ProfileSettings p = MyProfiles.getProfileAt(i);
			adapter.addItemWithIcon(p.profileName, p.getIconBitmap());
		}

		// The saved activation choice picks the row first, and an end profile already chosen in
		// MainView overrides it; for example, profileId 2 selects row 3.
		ProfileSettings p = MyProfiles.findProfileByGuid(MainView.activateSettings.activateGuid);
		if (p.profileGuid != 0)
			selectedIndex = p.profileId + 1;
		// record selected index
		if (MainView.endProfileGuid > 0)
		{
			p = MyProfiles.findProfileByGuid(MainView.endProfileGuid);
			selectedIndex = p.profileId + 1;
		}
		adapter.setSelectedIndex(selectedIndex);

		builder.setAdapter(adapter, new ProfilePickListener(this));
		builder.create();
		builder.show();
	}
}
