/*
 * Shows a non-cancelable progress dialog and starts SystemRemountThread when ProfileHelper reports
 * the receiver version is not OK, and finishes at once otherwise. The dialog is kept in a static
 * field so code outside this activity, such as ResultHandler, can reach it.
 */
package com.caldetro.myprofiles.lite;

import android.app.Activity;
import android.app.Dialog;
import android.app.ProgressDialog;
import android.os.Bundle;
import android.os.Handler;

public class RootActivity extends Activity {
	/**
	 * Static, so it refers to the dialog of the most recent instance that created one.
	 */
	static ProgressDialog rootProgressDialog;
	Handler handler = new ResultHandler(this);
	
	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
        if(!ProfileHelper.isReceiverVersionOk()) {
        	showDialog(1);
        	new SystemRemountThread(this).start();
        } else {
        	// Nothing needs doing when the version check passes, so the activity closes without
        	// showing anything.
        	finish();
        }
    }
    
    @Override
    protected Dialog onCreateDialog(int id) {
        switch (id) {
        case 1:
    		rootProgressDialog = new ProgressDialog(this);
    		rootProgressDialog.setProgressStyle(ProgressDialog.STYLE_SPINNER);
    		rootProgressDialog.setTitle(R.string.perf_root_mode);
    		rootProgressDialog.setMessage(MyProfiles.getResourceString(R.string.text_loading));
    		rootProgressDialog.setCancelable(false);
            return rootProgressDialog;
        default:
            return super.onCreateDialog(id, null);
        }
    }
}
