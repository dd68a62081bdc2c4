package com.caldetro.myprofiles.lite;

import android.content.DialogInterface;
import android.content.Intent;
import android.net.Uri;

/**
 * Opens the store details page for the full app package from the dialog.
 */
final class MarketLinkClickListener implements DialogInterface.OnClickListener {
	public final void onClick(final DialogInterface dialog, final int whichButton) {
		final Uri uri = Uri.parse("market://details?id=com.caldetro.myprofiles");
		final Intent notificationIntent = new Intent(Intent.ACTION_VIEW, uri);
		MainView.context.startActivity(notificationIntent);
	}
}
