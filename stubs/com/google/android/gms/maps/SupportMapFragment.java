/*
 * Stand-in for the Play-services maps library (com.google.android.gms.maps.SupportMapFragment): a
 * support-v4 Fragment that can be inflated from a <fragment> tag. It renders nothing (an empty view)
 * and hands out one stand-in GoogleMap.
 */
package com.google.android.gms.maps;

import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

public class SupportMapFragment extends Fragment {
	private GoogleMap map;

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		return new View(getActivity());
	}

	public final GoogleMap getMap() {
		// Never null here, unlike the real fragment's getMap.
		if (map == null) {
			map = new GoogleMap();
		}
		return map;
	}
}
