/*
 * Restyles the tab strip whenever the selected tab changes. The new tab gets the theme background,
 * a full-colour icon and white text, and the previously selected tab gets back the grayscale icon
 * and gray text saved when it was chosen. MyProfiles.tabIndicatorView and tabIconBitmap carry that
 * previous tab between calls.
 */
package com.caldetro.myprofiles.lite;

import android.app.TabActivity;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Color;
import android.view.View;
import android.widget.ImageView;
import android.widget.TabHost;
import android.widget.TextView;

final class TabChangeListener implements TabHost.OnTabChangeListener
{
    @Override
    public final void onTabChanged(String tabId)
    {
        View v = ((TabActivity) TabView.instance).getTabHost().getCurrentTabView();

        // Theme 1 is cyan, 2 pink and 3 blue; any other value, including 0, falls back to black.
        if (MyProfiles.theme == 1)
            v.setBackgroundResource(R.drawable.tab_bg_cyan);
        else if (MyProfiles.theme == 2)
            v.setBackgroundResource(R.drawable.tab_bg_pink);
        else if (MyProfiles.theme == 3)
            v.setBackgroundResource(R.drawable.tab_bg_blue);
        else
            v.setBackgroundResource(R.drawable.tab_bg_black);

        ImageView imageView = (ImageView) v.findViewById(R.id.ImageView01);
        TextView textView = (TextView) v.findViewById(R.id.TextView01);

        try
        {
            // The saved view is null on the first change, so nothing is restored then; errors
            // while restoring are ignored.
            if (MyProfiles.tabIndicatorView != null)
            {
                ((ImageView) MyProfiles.tabIndicatorView.findViewById(R.id.ImageView01)).setImageBitmap(MyProfiles.tabIconBitmap);
                ((TextView) MyProfiles.tabIndicatorView.findViewById(R.id.TextView01)).setTextColor(0xffaaaaaa);
            }
        }
        catch (Exception ex)
        {
        }

        Bitmap grayBitmap = null;
        // Icons follow state: the rules tab shows the lock variant when locked, the profile tab
        // the activated variant when activated, and the map tab the record variant when
        // recordLocationGuid is above 0.
        int lockDrawable = MyProfiles.locked == true ? R.drawable.rule_lock : R.drawable.rule;
        int profileDrawable = MyProfiles.activated == true ? R.drawable.profile_activate : R.drawable.profile;
        int mapDrawable = MyProfiles.recordLocationGuid <= 0 ? R.drawable.tab_map
                : R.drawable.tab_map_record;
        if (tabId.contains("tab0") == true)
            grayBitmap = BitmapFactory.decodeResource(MyProfiles.appContext.getResources(), profileDrawable);
        
        if (tabId.contains("tab1") == true)
            grayBitmap = BitmapFactory.decodeResource(MyProfiles.appContext.getResources(), lockDrawable);
        
        if (tabId.contains("tab2") == true)
            grayBitmap = BitmapFactory.decodeResource(MyProfiles.appContext.getResources(), mapDrawable);
        
        if (tabId.contains("tab3") == true)
            grayBitmap = BitmapFactory.decodeResource(MyProfiles.appContext.getResources(), R.drawable.tab_cell);

        imageView.setImageBitmap(grayBitmap);
        textView.setTextColor(Color.WHITE);

        // Saved so that the next change can dim this tab again using the grayscale copy.
        MyProfiles.tabIndicatorView = v;
        MyProfiles.tabIconBitmap = ProfileHelper.toGrayscale(grayBitmap);
    }
}
