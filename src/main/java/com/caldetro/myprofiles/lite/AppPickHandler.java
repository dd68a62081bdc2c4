/*
 * Receives the message a load thread posts. It closes the progress dialog and stores msg.what as
 * requestMode, where 0 and 1 are the kill slots and 2 and 3 the choose slots. When a profile is
 * current, it builds a single-choice dialog over a copy of appList, with that slot's saved title
 * highlighted. The item and OK listeners then work through requestMode, pickedApp and dialogHelper
 * on PerfSetting.
 */
package com.caldetro.myprofiles.lite;

import android.app.AlertDialog;
import android.os.Handler;
import android.os.Message;

import java.util.ArrayList;

final class AppPickHandler extends Handler {
	final PerfSetting owner;
	
	
	AppPickHandler(final PerfSetting owner) {
		super();
		this.owner = owner;
	}


	@Override
	public final void handleMessage(final Message msg) {
		// プログレスダイアログ終了
		if (PerfSetting.progressDialog != null)
			PerfSetting.progressDialog.cancel();
			
		// requestMode is set before the dialog opens because AppPickOkListener uses it to decide
		// which profile fields to write.
		owner.requestMode = msg.what;
		if (PerfSetting.currentProfile != null) {
			final AlertDialog.Builder alert = new AlertDialog.Builder(PerfSetting.context);
			// Slot numbers count from 1 within each pair: mode 0 shows the kill title with 1 and
			// mode 1 with 2, while mode 2 shows the enable title with 1 and mode 3 with 2.
			if (owner.requestMode < 2) 
				alert.setTitle(MyProfiles.appContext.getString(R.string.perf_application_list_kill_enable_sub) + " " + (owner.requestMode + 1));
			else
				alert.setTitle(MyProfiles.appContext.getString(R.string.perf_application_list_enable_sub) + " " + (owner.requestMode - 1));
			// 選択肢を用意しておく（デフォルトはなし、メッセージは与えない）
			final ArrayList<ProfileItem> ents = new ArrayList<ProfileItem>(owner.appList);
			
			// Cleared so that pressing OK without tapping an item saves nothing from an earlier
			// dialog.
			owner.pickedApp = null;
			owner.dialogHelper = new IconTextAdapter(PerfSetting.context, ents);
			if (owner.requestMode == 0)
				owner.dialogHelper.setHighlightedTitle(PerfSetting.currentProfile.appKillChoose);
			else if (owner.requestMode == 1)
				owner.dialogHelper.setHighlightedTitle(PerfSetting.currentProfile.app2KillChoose);
			else if (owner.requestMode == 2)
				owner.dialogHelper.setHighlightedTitle(PerfSetting.currentProfile.appChoose);
			else if (owner.requestMode == 3)
				owner.dialogHelper.setHighlightedTitle(PerfSetting.currentProfile.app2Choose);
			
			// Passing -1 starts the dialog with no radio item checked, so only the highlighted
			// title marks the current choice.
			alert.setSingleChoiceItems(owner.dialogHelper, -1, new AppPickItemListener(this));
			alert.setPositiveButton(android.R.string.ok, new AppPickOkListener(this));
			alert.setNegativeButton(android.R.string.cancel, new AppPickCancelListener(this));
			alert.show();
		}
	}
}
