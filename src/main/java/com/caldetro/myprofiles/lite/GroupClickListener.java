package com.caldetro.myprofiles.lite;

import android.preference.Preference;

import java.util.ArrayList;

/**
 * Opens the contact group list, built once into app2List and reused.
 */
final class GroupClickListener 
		implements Preference.OnPreferenceClickListener {
	final PerfSetting owner;
	
	
	GroupClickListener(final PerfSetting owner) {
		this.owner = owner;
	}


	public final boolean onPreferenceClick(final Preference preference) {
		// リスト作成
		if (owner.app2List == null)
			owner.app2List = new ArrayList<GroupEntry>();
		
		// The progress dialog is only shown when the list still has to be built.
		if (owner.app2List.size() == 0) 
			// プログレスダイアログ表示
			owner.showDialog(1);
		
		// Loading runs off the UI thread; the result is reported through messageHandler.
		final GroupLoadThread groupLoadThread = new GroupLoadThread(this);
		groupLoadThread.start();
		
		return true;
	}
}
