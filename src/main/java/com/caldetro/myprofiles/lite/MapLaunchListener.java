/*
 * Opens MapView at the location dialog's current coordinates and expects a result back in
 * LocationView under request code 0. SINGLE_TOP reuses a MapView that is already on top.
 */
package com.caldetro.myprofiles.lite;

import android.content.Intent;
import android.view.View;

final class MapLaunchListener implements View.OnClickListener
{
	final LocationView parent;
	MapLaunchListener(LocationView parent)
	{
		this.parent = parent;
	}
	public final void onClick(View v)
	{
		// open the map at the current coordinates
		Intent intent = new Intent(parent, MapView.class);
		intent.putExtra("dLatitude", parent.latitude);
		intent.putExtra("dLongitude", parent.longitude);
		intent.addFlags(Intent.FLAG_ACTIVITY_SINGLE_TOP);
		parent.startActivityForResult(intent, 0);
	}
}
