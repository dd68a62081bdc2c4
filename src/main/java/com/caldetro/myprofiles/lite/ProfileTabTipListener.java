/*
 * Long-click handler for the profile tab that shows a tips dialog titled "tips - tab name", with
 * the profile description and icon; it returns true to consume the click.
 */
package com.caldetro.myprofiles.lite;

import android.view.View;

final class ProfileTabTipListener implements View.OnLongClickListener
{
    @Override
    public final boolean onLongClick(View v)
    {
        String sTitle = new StringBuilder(String.valueOf(MyProfiles.getResourceString(R.string.ad_tips))).append(" - ").append(MyProfiles.getResourceString(R.string.tab_profile)).toString();
        MyProfiles.showDialog(TabView.instance, sTitle, MyProfiles.getResourceString(R.string.des_tips_profile), R.drawable.profile);
        return true;
    }
}
