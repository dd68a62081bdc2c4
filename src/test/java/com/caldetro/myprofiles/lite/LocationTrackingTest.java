/*
 * Checks that a position given to the passive-provider listener, which the started service
 * registers, makes the location at those coordinates active and switches to its rule's profile.
 * place() gives a saved location coordinates and enables it; at() builds the position.
 */
package com.caldetro.myprofiles.lite;

import static com.caldetro.myprofiles.lite.LocationRuleTest.locationRule;
import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.location.Location;
import android.location.LocationManager;

import org.junit.Test;

/**
 * Positions reach the listener the service registered at start (passive: SettingsCache) and switch
 * the location rules. Cell changes: LocationRuleTest.
 */
public class LocationTrackingTest extends AppTest
{
	@Test
	public void positionsFromTheServicesListenerSwitchLocationRules() throws Exception
	{
		LocationManager lm = (LocationManager) app().getSystemService(Context.LOCATION_SERVICE);
		startService();
		Profile home = place(0, 48.1, 11.5);
		locationRule(home, 2);
		rulesReady();

		// Takes the first passive listener on the shadow LocationManager, so startService() must
		// have run before this line. The fix lies exactly on the saved place.
		shadowOf(lm).getLocationUpdateListeners(LocationManager.PASSIVE_PROVIDER).get(0).onLocationChanged(at(48.1, 11.5));
		idle(3);
		assertEquals(home.locationGuid, MyProfiles.activateLocationGuid);
		assertEquals(2, MyProfiles.currentProfile);
	}

	private static Profile place(int index, double latitude, double longitude)
	{
		Profile p = MyProfiles.locationList.get(index);
		p.latitude = latitude;
		p.longitude = longitude;
		p.enabled = true;
		p.saveLocation();
		return p;
	}

	private static Location at(double latitude, double longitude)
	{
		Location l = new Location(LocationManager.PASSIVE_PROVIDER);
		l.setLatitude(latitude);
		l.setLongitude(longitude);
		return l;
	}
}
