/*
 * Shows a map centred on coordinates passed in the launching intent, or on the last known device
 * position when none are given, with confirm and cancel buttons handled by MapConfirmListener and
 * MapCancelListener. onCreate locates the map and picks the centre; onResume shows the buttons
 * only when a map exists, and onPause detaches this activity as a location listener. Location
 * fixes delivered to this listener are written to the shared MyProfiles.lastLocation.
 */
package com.caldetro.myprofiles.lite;

import android.content.Context;
import android.content.Intent;
import android.location.Criteria;
import android.location.Location;
import android.location.LocationListener;
import android.location.LocationManager;
import android.os.Bundle;
import android.support.v4.app.FragmentActivity;
import android.view.View;
import android.view.Window;
import android.widget.Button;
import android.widget.Toast;

import com.google.android.gms.maps.CameraUpdateFactory;
import com.google.android.gms.maps.GoogleMap;
import com.google.android.gms.maps.SupportMapFragment;
import com.google.android.gms.maps.model.LatLng;

public class MapView extends FragmentActivity implements LocationListener {    
	private Context context;
	private LocationManager locationManager;
    GoogleMap googleMap;
    
    private Button cancelButton;
    private Button okButton;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        // Window features must be requested before setContentView, so this call comes first.
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        super.onCreate(savedInstanceState);
        setContentView(R.layout.layout_map);
        context = this;
        
        locationManager = (LocationManager) this.getSystemService(Context.LOCATION_SERVICE);
        okButton = (Button) findViewById(R.id.button2);
        okButton.setOnClickListener(new MapConfirmListener(this));

		cancelButton = (Button) findViewById(R.id.button1);		
		cancelButton.setOnClickListener(new MapCancelListener(this));		

		Intent intent = getIntent();

        // Getting reference to the SupportMapFragment
    	if (googleMap == null) {
        	googleMap = ((SupportMapFragment) getSupportFragmentManager().findFragmentById(R.id.map)).getMap();
        	// A null map means the map cannot be shown, so both buttons are hidden; onResume makes
        	// them visible again only when googleMap is non-null.
        	if (googleMap == null) {
            	cancelButton.setVisibility(View.GONE);
            	okButton.setVisibility(View.GONE);
        	} else {
        		double dLatitude =0, dLongitude = 0;
        		try {
        		// Both extras default to 0 when absent, so a missing extra and an explicit 0 look
        		// the same to the check below.
        		dLatitude = intent.getDoubleExtra("dLatitude", 0);
        		dLongitude = intent.getDoubleExtra("dLongitude", 0);			        		
    			} catch(Exception e) {
    				dLatitude = 0;
    			}
        		Criteria criteria = new Criteria();
        		Location location = null;
        		// Only the pair (0, 0) counts as "no coordinates given"; a point such as (0, 12.5)
        		// is used as passed.
        		if (dLatitude == 0 && dLongitude == 0) {
        			criteria.setAccuracy(Criteria.ACCURACY_COARSE);   
        			// The false argument lets a disabled provider be chosen, so
        			// getLastKnownLocation may still return a stale fix or null.
        			String provider = locationManager.getBestProvider(criteria, false);
        			location = locationManager.getLastKnownLocation(provider);
        		}
        		// Reached when coordinates were passed or no last fix exists; with no extras and
        		// no last fix the camera centres on (0, 0).
        		if (location == null) {
        			location =  new Location("reverseGeocoded");
        			location.setLatitude(dLatitude);
        			location.setLongitude(dLongitude);
        		}
				// The camera to be centered in the location's latitude and longitude
				googleMap.moveCamera(CameraUpdateFactory.newLatLng(new LatLng(location.getLatitude(),location.getLongitude())));
        	}
    	}
    }
	
    @Override
    public void onLocationChanged(Location location) {
    	// Every fix delivered here replaces the shared value in MyProfiles, which other screens
    	// read.
    	MyProfiles.lastLocation = location;
    }

    @Override
    public void onProviderDisabled(String provider){
    }

    @Override
    public void onProviderEnabled(String provider){
    }

    @Override
    public void onStatusChanged(String provider,int status,Bundle extras){
    	Toast.makeText(this, "status changed", Toast.LENGTH_SHORT).show();
    }
    
	@Override
	public void onPause() {
		// locationManager is null only if onCreate did not reach its assignment; removing updates
		// stops callbacks to this activity while it is paused.
		if(locationManager != null) {
			locationManager.removeUpdates(this);
		}
		super.onPause();
	}
    
	@Override
	public void onResume() {
		super.onResume();

		if(locationManager != null && googleMap != null) {
			googleMap.c();
			cancelButton.setVisibility(View.VISIBLE);
			okButton.setVisibility(View.VISIBLE);
		}
	}
}
