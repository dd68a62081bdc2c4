package com.caldetro.myprofiles.lite;

import android.preference.Preference;

import java.util.ArrayList;

/**
 * Opens the contact group list, built once into groupList and reused.
 */
final class GroupClickListener 
		implements Preference.OnPreferenceClickListener {
	final PerfSetting owner;
	
	
	GroupClickListener(final PerfSetting owner) {
		this.owner = owner;
	}


	public final boolean onPreferenceClick(final Preference preference) {
		// リスト作成
		if (owner.groupList == null)
			owner.groupList = new ArrayList<GroupEntry>();
		
		// The progress dialog is only shown when the list still has to be built.
		if (owner.groupList.size() == 0) 
			// プログレスダイアログ表示
			owner.showDialog(1);
		
		// Loading runs off the UI thread; the result is reported through groupPickHandler.
		final GroupLoadThread groupLoadThread = new GroupLoadThread(this);
		groupLoadThread.start();
		
		return true;
	}
}
