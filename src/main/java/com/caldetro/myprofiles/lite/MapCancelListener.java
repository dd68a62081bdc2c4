/*
 * Cancel button for the map screen: it returns RESULT_CANCELED with both dLatitude and dLongitude
 * set to 0.0, then finishes the map activity.
 */
package com.caldetro.myprofiles.lite;

import android.app.Activity;
import android.content.Intent;
import android.view.View;

final class MapCancelListener implements View.OnClickListener
{
    final MapView mapView;

    MapCancelListener(MapView mapView)
    {
        this.mapView = mapView;
    }

    @Override
    public final void onClick(View v)
    {
        Intent i = new Intent();
        i.putExtra("dLatitude", 0.0);
        i.putExtra("dLongitude", 0.0);
        mapView.setResult(Activity.RESULT_CANCELED, i);
        mapView.finish();
    }
}
