package com.caldetro.myprofiles.ui;

import android.view.View;

import com.caldetro.myprofiles.lite.MyProfiles;
import com.caldetro.myprofiles.lite.ProfileRule;
import com.caldetro.myprofiles.lite.ScheduleView;
import com.caldetro.myprofiles.rules.ProfileScheduler;

/**
 * Stores the edited copy in place of the rule, saves it and evaluates the rules again.
 */
final class SaveRuleClickListener implements View.OnClickListener
{
	final RuleView view;
	
	/**
	 * Instantiates a new save rule click listener.
	 *
	 * @param ruleView the rule view activity
	 */
	SaveRuleClickListener(final RuleView ruleView)
	{
		view = ruleView;
	}
	
	public final void onClick(final View v)
	{
		final ProfileRule rule = view.editedRule;
		
		// rule.index must be a valid position in the list; the edited copy replaces the original
		// there.
		MyProfiles.scheduleList.set(rule.index, rule);
		rule.saveRule();
		
		// Existing alarms are cancelled first so rescheduling never leaves duplicates.
		ProfileScheduler.cancelAlarms(rule);
		// Only enabled time-period rules get alarms again; all others stay cancelled.
		if(rule.enabled && rule.timePeriod)
			ProfileScheduler.scheduleAlarms(rule, true);
		
		// A saved new rule must stay in the list when the editor closes.
		view.editAfterNew = false;
		ScheduleView.refresh();
		// Runs after the list holds the copy, so the evaluation uses the saved rule.
		ProfileScheduler.updateProfiles();
		view.finish();
	}
}
