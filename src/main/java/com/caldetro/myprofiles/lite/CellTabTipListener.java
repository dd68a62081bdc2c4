/*
 * Long-click handler for the cell tab that shows a tips dialog titled "tips - tab name", with the
 * cell description and icon; it returns true to consume the long click.
 */
package com.caldetro.myprofiles.lite;

import android.view.View;

final class CellTabTipListener implements View.OnLongClickListener
{
    @Override
    public final boolean onLongClick(View v)
    {
        String sTitle = new StringBuilder(String.valueOf(MyProfiles.getResourceString(R.string.ad_tips))).append(" - ").append(MyProfiles.getResourceString(R.string.tab_cell)).toString();
        MyProfiles.showDialog(TabView.instance, sTitle, MyProfiles.getResourceString(R.string.des_tips_cell), R.drawable.tab_cell);
        return true;
    }
}
