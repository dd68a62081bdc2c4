/*
 * Dialog button that starts an ACTION_VIEW intent for a market details URI from MainView.context,
 * letting the system choose the app that handles it.
 */
package com.caldetro.myprofiles.lite;

import android.content.DialogInterface;
import android.content.Intent;
import android.net.Uri;

final class MarketLinkClickListener implements DialogInterface.OnClickListener {
	public final void onClick(final DialogInterface dialog, final int whichButton) {
		MainView.context.startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse("market://details?id=com.caldetro.myprofiles")));
	}
}
