package com.quavodex.maps;

import android.content.Context;
import android.location.Location;
import android.widget.TextView;

import com.quavodex.backend.Backend;
import com.quavodex.backend.handlers.GeoCodeHandler;
import com.google.android.gms.maps.model.LatLng;

/**
 * Map helpers: the address of a position and the distance between two positions.
 */
public class MapUtils {

	/**
	 * Asks the geocoder for the address of latLng; GeoCodeHandler puts it into the text view.
	 */
	public static void geocode(TextView geoCodetextView, LatLng latLng, Context context) {
		new Backend(context).getGeoCode(new GeoCodeHandler(geoCodetextView, latLng));
	}

	/**
	 * @return Distance between the two positions in meters
	 */
	public static float getDistance(LatLng from, LatLng to) {
		float[] results = new float[1];
		Location.distanceBetween(from.latitude, from.longitude, to.latitude, to.longitude, results);
		return results[0];
	}
}
