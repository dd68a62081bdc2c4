package com.caldetro.myprofiles.lite;

import android.app.IntentService;
import android.content.Intent;
import android.os.Handler;
import android.os.Looper;

/**
 * Runs the commands EventCmd hands over, one at a time on the service's worker thread. strCmd is
 * a command template that takes strArg; when the root shell cannot be run, strName is reported
 * with the root failure note unless bShow is false.
 */
public final class EventCmdService extends IntentService {
	boolean rootGrantFailed = false;
	String resultMessage = "";

	private final Handler handler = new Handler(Looper.getMainLooper());

	public EventCmdService() {
		super("EventCmdService");
	}

	@Override
	protected final void onHandleIntent(Intent intent) {
		String command = intent.getStringExtra("strCmd");
		// A broadcast without strCmd is dropped before anything is run or shown.
		if (command == null) {
			return;
		}
		resultMessage = intent.getStringExtra("strName");
		// String.format puts strArg into the template that decryptString returns. A false result
		// from runCommand marks the root grant as failed.
		rootGrantFailed = !CommandRunner.runCommand(String.format(
				ProfileHelper.decryptString(command),
				intent.getStringExtra("strArg")));
		if (intent.getBooleanExtra("bShow", true)) {
			// The message is posted to the main looper and is given this service, whose fields
			// hold the result.
			handler.post(new RootGrantFailMessage(this));
		}
	}
}
