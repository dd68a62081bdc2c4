/*
 * Confirm button for the map screen: it reads the latitude and longitude of the camera target, the
 * point at the centre of the visible map, puts them into the result intent as dLatitude and
 * dLongitude, and finishes the activity.
 */
package com.caldetro.myprofiles.lite;

import android.app.Activity;
import android.content.Intent;
import android.view.View;

final class MapConfirmListener implements View.OnClickListener
{
    final MapView mapView;

    MapConfirmListener(MapView mapView)
    {
        this.mapView = mapView;
    }

    @Override
    public final void onClick(View v)
    {
        double dLatitude = this.mapView.googleMap.getCameraPosition().target.latitude;
        double dLongitude = this.mapView.googleMap.getCameraPosition().target.longitude;

        Intent i = new Intent();
        i.putExtra("dLatitude", dLatitude);
        i.putExtra("dLongitude", dLongitude);

        this.mapView.setResult(Activity.RESULT_CANCELED, i);
        this.mapView.finish();
    }
}
