/*
 * Applies the row picked in the met-profile chooser to the edited rule, the rule editor's
 * preference and its title.
 */
package com.caldetro.myprofiles.ui;

import android.content.DialogInterface;

import com.caldetro.myprofiles.lite.MyProfiles;
import com.caldetro.myprofiles.lite.ProfileSettings;
import com.caldetro.myprofiles.lite.R;

/**
 * OnProfile select handler
 */
final class ProfileSelectListener implements DialogInterface.OnClickListener {

    final ProfileClickListener clickListener;

    ProfileSelectListener(ProfileClickListener listener) {
        clickListener = listener;
    }

    @Override
    public final void onClick(DialogInterface dialog, int which) {
        if (which == 0) {
            // 500 is the "no change" marker; because it is below 1000, RuleView and
            // ProfileClickListener read it back as "no change".
            clickListener.ruleView.editedRule.profileGuid = 500;
            clickListener.ruleView.meetConditionPref.setSummary(MyProfiles.getResourceString(R.string.dlg_no_change) + " (" + MyProfiles.getResourceString(R.string.dlg_optional).toLowerCase() + ")");
            clickListener.ruleView.meetConditionPref.setIconBitmap(null);
        } else {
            // Subtracting one undoes the fixed row 0, so row 3 maps to list position 2.
            ProfileSettings settings = MyProfiles.getProfileAt(which - 1);
            clickListener.ruleView.editedRule.profileGuid = settings.profileGuid;
            clickListener.ruleView.meetProfile = settings;
            clickListener.ruleView.meetConditionPref.setSummary(settings.profileName);
            clickListener.ruleView.meetConditionPref.setIconBitmap(settings.getIconBitmap());
        }
        dialog.dismiss();
        // The title is rebuilt from the edited rule after either branch, so it follows the new
        // choice.
        clickListener.ruleView.titleText.setText(clickListener.ruleView.editedRule.getDisplayName());
    }
}
