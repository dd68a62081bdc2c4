package com.caldetro.myprofiles.lite;

import android.os.Handler;
import android.os.Message;

/**
 * Receives the outcome of SystemRemountThread: closes the spinner and hands the result code
 * (message.what) back to the settings screen.
 */
final class ResultHandler extends Handler
{
	final RootActivity activity;

	ResultHandler(RootActivity rootActivity)
	{
		activity = rootActivity;
	}

	@Override
	public final void handleMessage(Message message)
	{
		// The dialog is static on RootActivity, so it is dismissed here before this activity
		// finishes and the window closes.
		RootActivity.rootProgressDialog.dismiss();
		activity.setResult(message.what);
		activity.finish();
	}
}
