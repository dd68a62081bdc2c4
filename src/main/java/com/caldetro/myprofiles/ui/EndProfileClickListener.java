/*
 * Opens the chooser for the profile a rule switches to when its condition stops being met. Rows
 * are added in a fixed order: "no change", then "previous", then every profile in list order. The
 * row matching the edited rule's profileGuidEnd is preselected, and the pick is passed to a
 * ProfileChoiceListener.
 */
package com.caldetro.myprofiles.ui;

import android.app.AlertDialog;
import android.graphics.BitmapFactory;
import android.preference.Preference;

import com.caldetro.myprofiles.lite.IconTextAdapter;
import com.caldetro.myprofiles.lite.MyProfiles;
import com.caldetro.myprofiles.lite.ProfileSettings;
import com.caldetro.myprofiles.lite.R;

/**
 * Handler for end profile click
 */
final class EndProfileClickListener implements Preference.OnPreferenceClickListener {

    final RuleView ruleView;

    EndProfileClickListener(RuleView view) {
        ruleView = view;
    }

    @Override
    public final boolean onPreferenceClick(Preference preference) {
        int index = 0;
        AlertDialog.Builder builder = new AlertDialog.Builder(ruleView);
        builder.setTitle(MyProfiles.getResourceString(R.string.title_select_profile_end));
        IconTextAdapter adapter = new IconTextAdapter(ruleView, null);
        adapter.addItemWithIcon(MyProfiles.getResourceString(R.string.dlg_no_change), BitmapFactory.decodeResource(MyProfiles.appContext.getResources(), R.drawable.others_del));
        adapter.addItemWithIcon(MyProfiles.getResourceString(R.string.dlg_previous), BitmapFactory.decodeResource(MyProfiles.appContext.getResources(), R.drawable.icon_help));
        for (int i = 0; i < MyProfiles.profileList.size(); i++) {
            ProfileSettings settings = MyProfiles.getProfileAt(i);
            adapter.addItemWithIcon(settings.profileName, settings.getIconBitmap());
        }
        // A guid of 0 means "previous" (row 1) and 500 means "no change" (row 0). A negative guid
        // matches no branch and leaves row 0 selected.
        if (ruleView.editedRule.profileGuidEnd == 0) {
            index = 1;
        } else if (ruleView.editedRule.profileGuidEnd == 500) {
            index = 0;
        } else if (ruleView.editedRule.profileGuidEnd > 0) {
            // The profile's row is its profileId plus two, to skip the fixed rows. A guid with no
            // matching profile gives the unknown profile, whose profileId is 0.
            index = MyProfiles.findProfileByGuid(ruleView.editedRule.profileGuidEnd).profileId + 2;
        }
        adapter.setSelectedIndex(index);
        // The listener is given this object so it can reach ruleView and its edited rule.
        builder.setAdapter(adapter, new ProfileChoiceListener(this));
        builder.create();
        builder.show();
        return true;
    }
}
