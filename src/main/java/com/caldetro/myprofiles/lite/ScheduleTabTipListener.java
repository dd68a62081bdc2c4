/*
 * Long-click handler for the schedule tab that shows a tips dialog titled "tips - tab name", whose
 * text is the schedule tips followed by the rule-mode help; it returns true to consume the click.
 */
package com.caldetro.myprofiles.lite;

import android.view.View;

final class ScheduleTabTipListener implements View.OnLongClickListener
{
    @Override
    public final boolean onLongClick(View v)
    {
        String sTitle = new StringBuilder(String.valueOf(MyProfiles.getResourceString(R.string.ad_tips))).append(" - ").append(MyProfiles.getResourceString(R.string.tab_schedule)).toString();
        String sDescription = new StringBuilder(String.valueOf(MyProfiles.getResourceString(R.string.des_tips_schedule))).append(MyProfiles.getResourceString(R.string.des_help_rule_mode)).toString();
        MyProfiles.showDialog(TabView.instance, sTitle, sDescription, R.drawable.rule);
        return true;
    }
}
