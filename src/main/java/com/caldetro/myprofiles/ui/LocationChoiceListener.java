package com.caldetro.myprofiles.ui;

import android.content.DialogInterface;

import com.caldetro.myprofiles.lite.MyProfiles;
import com.caldetro.myprofiles.lite.Profile;
import com.caldetro.myprofiles.lite.R;

/**
 * Stores the location picked for the rule.
 */
final class LocationChoiceListener implements DialogInterface.OnClickListener
{
	final RuleView view;
	
	/**
	 * Instantiates a new location choice listener.
	 *
	 * @param ruleView the rule view activity
	 */
	LocationChoiceListener(final RuleView ruleView)
	{
		view = ruleView;
	}
	
	public final void onClick(final DialogInterface dialog, final int which) 
	{
		// Item 0 stands for no location and is saved as conditionArg0 0.
		if(which == 0)
		{
			view.generalConditionPref.setSummary(MyProfiles.getResourceString(R.string.location_unknown));
			view.editedRule.conditionArg0 = 0;
		}
		else
		{
			// Item 1 maps to locationList index 0.
			final Profile prof = MyProfiles.locationList.get(which - 1);
			view.generalConditionPref.setSummary(prof.name);
			view.editedRule.conditionArg0 = prof.locationGuid;
		}

		dialog.dismiss();
	}	
}
