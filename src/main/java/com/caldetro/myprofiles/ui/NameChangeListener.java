/*
 * Copies a new rule name into the edited rule, the name preference and the title bar; an empty
 * name shows the met profile's name as the title instead.
 */
package com.caldetro.myprofiles.ui;

import android.preference.Preference;

/**
 * Handler for rule name changes
 */
final class NameChangeListener implements Preference.OnPreferenceChangeListener {

    final RuleView ruleView;

    NameChangeListener(RuleView view) {
        ruleView = view;
    }

    @Override
    public final boolean onPreferenceChange(Preference preference, Object newValue) {
        String ruleName = newValue.toString();
        ruleView.editedRule.name = ruleName;
        ruleView.ruleNameEdit.setSummary(ruleView.editedRule.name);
        ruleView.ruleNameEdit.setDefaultValue(ruleView.editedRule.name);
        ruleView.ruleNameEdit.setText(ruleView.editedRule.name);

        String title = ruleView.editedRule.name.length() == 0 ? ruleView.meetProfile.profileName : ruleView.editedRule.name;
        ruleView.titleText.setText(title);

        // Returning false stops the preference from applying the value itself, because its text,
        // summary and default were already set above.
        return false;
    }
}
