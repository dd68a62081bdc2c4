package com.caldetro.myprofiles.ui;

import android.content.DialogInterface;
import android.graphics.BitmapFactory;

import com.caldetro.myprofiles.lite.MyProfiles;
import com.caldetro.myprofiles.lite.ProfileSettings;
import com.caldetro.myprofiles.lite.R;

/**
 * Handles the profile picked for when the rule's condition is not met. Items 0 and 1 are fixed
 * choices, and profile entries start at item 2.
 */
final class ProfileChoiceListener implements DialogInterface.OnClickListener
{
	final EndProfileClickListener parent;
	
	/**
	 * Instantiates a new profile choice listener.
	 *
	 * @param endrPcl the end profile click listener event manager
	 */
	ProfileChoiceListener(final EndProfileClickListener endrPcl)
	{
		parent = endrPcl;
	}
	
	public final void onClick(final DialogInterface dialog, final int which) 
	{
		// Each branch sets profileGuidEnd, the preference summary and the icon together, so the
		// summary always shows the stored choice.
		if(which == 0)
		{
			// 500 keeps the current profile unchanged.
			parent.ruleView.editedRule.profileGuidEnd = 500;
			parent.ruleView.notMeetConditionPref.setSummary(MyProfiles.getResourceString(R.string.dlg_no_change) +
				" (" + MyProfiles.getResourceString(R.string.dlg_optional).toLowerCase() + ")");
			// The "no change" choice shows no icon, which clears any icon left by an earlier pick.
			parent.ruleView.notMeetConditionPref.setIconBitmap(null);
			dialog.dismiss();
		}
		else if(which == 1)
		{
			// 0 returns to the previous profile.
			parent.ruleView.editedRule.profileGuidEnd = 0;
			parent.ruleView.notMeetConditionPref.setSummary(R.string.dlg_previous);
			parent.ruleView.notMeetConditionPref.setIconBitmap(BitmapFactory.decodeResource(MyProfiles.appContext.getResources(), 
					R.drawable.icon_help));
			dialog.dismiss();
		}
		else
		{
			// Item 2 maps to profile index 0, so the list must start with exactly the two fixed
			// entries.
			final ProfileSettings prof = MyProfiles.getProfileAt(which - 2);
			parent.ruleView.editedRule.profileGuidEnd = prof.profileGuid;
			// notMeetProfile is only set here. The two fixed choices leave it at its last value.
			parent.ruleView.notMeetProfile = prof;
			parent.ruleView.notMeetConditionPref.setSummary(prof.profileName);
			parent.ruleView.notMeetConditionPref.setIconBitmap(parent.ruleView.notMeetProfile.getIconBitmap());
			dialog.dismiss();
		}
	}
}
