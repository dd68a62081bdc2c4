/*
 * Opens the chooser for the profile a rule switches to when its condition is met. Row 0 is "no
 * change", followed by every profile in list order, and the pick goes to a ProfileSelectListener.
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
 * Handler for a profile click
 */
final class ProfileClickListener implements Preference.OnPreferenceClickListener {

    final RuleView ruleView;

    ProfileClickListener(RuleView view) {
        ruleView = view;
    }

    @Override
    public final boolean onPreferenceClick(Preference preference) {
        AlertDialog.Builder builder = new AlertDialog.Builder(ruleView);
        builder.setTitle(MyProfiles.getResourceString(R.string.title_select_profile));
        IconTextAdapter adapter = new IconTextAdapter(ruleView, null);
        // Row 0 is fixed, so each profile sits one row below its list position.
        adapter.addItemWithIcon(MyProfiles.getResourceString(R.string.dlg_no_change), BitmapFactory.decodeResource(MyProfiles.appContext.getResources(), R.drawable.others_del));
        for (int i = 0; i < MyProfiles.profileList.size(); i++) {
            ProfileSettings settings = MyProfiles.getProfileAt(i);
            adapter.addItemWithIcon(settings.profileName, settings.getIconBitmap());
        }
        // A guid below 1000 counts as "no change" and selects row 0. Otherwise the row is the met
        // profile's profileId plus one, so profileId 2 selects row 3.
        adapter.setSelectedIndex(ruleView.editedRule.profileGuid < 1000 ? 0 : ruleView.meetProfile.profileId + 1);
        builder.setAdapter(adapter, new ProfileSelectListener(this));
        builder.create();
        builder.show();
        return true;
    }
}
