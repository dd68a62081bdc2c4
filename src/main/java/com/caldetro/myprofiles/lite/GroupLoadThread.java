/*
 * Queries the contacts provider for the group TITLE column only and runs each title through
 * GroupStrings.normalizeName before adding it. The query is skipped when groupList already has
 * entries, so the list is built once and then reused on later clicks.
 */
package com.caldetro.myprofiles.lite;

import android.database.Cursor;
import android.provider.ContactsContract;

import java.util.List;

/**
 * Collects distinct, non-empty normalized contact group titles into groupList, then always posts
 * message 0, even if loading failed.
 */
final class GroupLoadThread extends Thread {
	final GroupClickListener owner;
	
	
	GroupLoadThread(final GroupClickListener owner) {
		super();
		this.owner = owner;
	}


	@Override
	public final void run() {
		if (owner.owner.groupList.size() == 0) {
			final List<GroupEntry> ents = owner.owner.groupList;
			
			// グループリスト作成
			final String[] whatGroup = {ContactsContract.Groups.TITLE};
			try {
				// Any exception from the query or the cursor ends the loop, and the entries added
				// up to that point stay in groupList.
				final Cursor cursor = MyProfiles.appContext.getContentResolver().query(ContactsContract.Groups.CONTENT_URI, whatGroup, null, null, null);
				final int groupIndex = cursor.getColumnIndexOrThrow(ContactsContract.Groups.TITLE);
				if (cursor != null) {
					if (cursor.moveToFirst()) {
			  			while (!cursor.isAfterLast()) {
			  				final String name = GroupStrings.normalizeName(cursor.getString(groupIndex));
			  				// Titles that normalize to an empty string are dropped.
			  				if (name.length() > 0) {
			  	  				boolean exists = false;
			  	  				// The linear scan keeps the first occurrence and the provider's
			  	  				// order, so the titles "Work", "Family", "Work" give two entries,
			  	  				// Work then Family.
			  	  				for (int idx = 0; idx < ents.size(); ++idx) {
			  	  					if (ents.get(idx).title.equals(name)) {
			  	  						exists = true;
			  	  						break;
			  	  					}
			  	  				}
			  	
			  	  				if (!exists) {
			  	  					// 新しく追加
		  	  						final GroupEntry ge = new GroupEntry();
		  	  						ge.title = name;
			  	  					ents.add(ge);
			  	  				}
			  				}
			  				cursor.moveToNext();
			  			}
					}
					cursor.close();
				}
			} catch (final Exception ex) {
			}
		}
		owner.owner.groupPickHandler.sendEmptyMessage(0);
	}
}
