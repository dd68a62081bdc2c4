/*
 * Handles a pick in the end-profile chooser: stores the chosen guid in MainView.endProfileGuid and
 * shows its name and icon on MainView.profileLabel.
 */
package com.caldetro.myprofiles.lite;

import android.content.DialogInterface;
import android.graphics.BitmapFactory;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;

final class ProfilePickListener implements DialogInterface.OnClickListener {
	final ActivateEndChooserListener owner;

	ProfilePickListener(final ActivateEndChooserListener owner) {
		this.owner = owner;
	}

	public final void onClick(final DialogInterface dialog, final int which) {
		// Item 0 is the extra entry shown with dlg_previous text and the help icon; it stores guid
		// 0.
		if (which == 0) {
			MainView.endProfileGuid = 0;
			MainView.profileLabel.setText(MyProfiles.getResourceString(R.string.dlg_previous));
			dialog.dismiss();
			final Drawable image = new BitmapDrawable(BitmapFactory.decodeResource(
					MyProfiles.appContext.getResources(), R.drawable.icon_help));
			// setCompoundDrawables draws with the drawable's own bounds, so they are set first: 48
			// by 48 pixels, shifted 10 right.
			image.setBounds(10, 0, 58, 48);
			MainView.profileLabel.setCompoundDrawables(image, null, null, null);
		} else {
			// Other items are offset by one for that entry, so item 3 maps to profile index 2.
			final ProfileSettings profile = MyProfiles.getProfileAt(which - 1);
			MainView.endProfileGuid = profile.profileGuid;
			MainView.profileLabel.setText(profile.profileName);
			dialog.dismiss();
			final Drawable image = new BitmapDrawable(profile.getIconBitmap());
			image.setBounds(10, 0, 58, 48);
			MainView.profileLabel.setCompoundDrawables(image, null, null, null);
		}
	}
}
