/*
 * Activates the profile whose list position arrives as the message's what value.
 */
package com.caldetro.myprofiles.lite;

import android.os.Handler;
import android.os.Message;

final class MainMessageHandler extends Handler
{
	public final void handleMessage(Message msg)
	{
		MyProfiles.activateProfile(msg.what);
		super.handleMessage(msg);
	}
}
