/*
 * Runs on the thread that created it. For any message it closes the loading spinner, then, if a
 * met profile is set, lists the loaded applications in a single-choice dialog.
 */
package com.caldetro.myprofiles.ui;

import android.app.AlertDialog;
import android.os.Handler;
import android.os.Message;

import com.caldetro.myprofiles.lite.IconTextAdapter;
import com.caldetro.myprofiles.lite.R;

import java.util.ArrayList;

/**
 * Handler for RuleView
 */
final class RuleViewHandler extends Handler {

    final RuleView ruleView;

    RuleViewHandler(RuleView view) {
        super();
        ruleView = view;
    }

    @Override
    public final void handleMessage(Message message) 
    {
        if (RuleView.progressDialog != null) RuleView.progressDialog.cancel();

        if (ruleView.meetProfile != null)
        {
            AlertDialog.Builder builder = new AlertDialog.Builder(ruleView.context);
            builder.setTitle(R.string.perf_application_list_enable_sub);
            // The dialog gets a copy of applicationList, so later changes to that list do not
            // change its rows.
            ArrayList applications = new ArrayList(ruleView.applicationList);
            ruleView.listState = null;
            ruleView.adapter = new IconTextAdapter(ruleView.context, applications);
            // Marks the met profile's stored app choice; the -1 below leaves no row checked at the
            // start.
            ruleView.adapter.setHighlightedTitle(ruleView.meetProfile.appChoose);

            builder.setSingleChoiceItems(ruleView.adapter, -1, new AppSelectListener(this));
            builder.setPositiveButton(android.R.string.ok, new AppConfirmListener(this));
            builder.setNegativeButton(android.R.string.cancel, new NoOpAppDialogListener(this));
            builder.show();
        }
    }
}
