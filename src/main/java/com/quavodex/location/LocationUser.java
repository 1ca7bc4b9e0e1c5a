/*
 * Works out a point to centre on. A LatLng given to setLatLng wins outright. Otherwise the best
 * cached fix from all providers is weighed against a fix the caller passes in, and if both are
 * null a fixed fallback coordinate is used, optionally with a toast. Only cached fixes are read;
 * no updates are requested here.
 */
package com.quavodex.location;

import android.content.Context;
import android.location.Location;
import android.location.LocationManager;

import com.quavodex.R;
import com.quavodex.commons.Commons;
import com.quavodex.commons.ToastUtils;
import com.quavodex.database.DB;
import com.google.android.gms.maps.model.LatLng;

import java.util.List;

public class LocationUser {

	/**
	 * The fallback latitude and longitude used when no fix is available at all.
	 */
	public static final double LATITUDE = 52.5225633, LONGITUDE = 13.4093821;

	public LatLng latLng;
	public LocationManager locationManager;
	public String provider;
	public DB db;

	public Context context;

	public LocationUser(LocationManager locationManager, Context context) {
		this.locationManager = locationManager;
		db = new DB(context);
		this.context = context;
	}

	public Location getMyLocation() {

		Location bestLocation = null;

		// getAllProviders lists every provider, enabled or not, and each one's cached fix is
		// checked. The result stays null when none of them has a cached fix.
		List<String> providers = locationManager.getAllProviders();
		for (String provider : providers) {
			Location l = locationManager.getLastKnownLocation(provider);
			if (l == null) {
				continue;
			}
			// The first non-null fix is compared against null, so whether it is taken is left to
			// Commons.isBetterLocation.
			if (Commons.isBetterLocation(l, bestLocation)) {
				bestLocation = l;
			}
		}
		return bestLocation;
	}

	public LatLng getCurrentLocation(Location loc, boolean show) {
		LatLng latLng;
		// A set override skips the lookup entirely, and both loc and show are then ignored.
		if (this.latLng != null) {
			latLng = this.latLng;
		} else {

			Location location = getMyLocation();

			// When the cached fix is not reported as better, loc is taken instead, even if loc is
			// null.
			if (!Commons.isBetterLocation(location, loc)) {
				location = loc;
			}
			if (location == null) {
				location = new Location(LocationManager.PASSIVE_PROVIDER);
				location.setLatitude(LATITUDE);
				location.setLongitude(LONGITUDE);

				if (show) {
					ToastUtils.showToast(
							context.getString(R.string.PROBLEM_WITH_LOCATION),
							context);
				}
			}
			latLng = new LatLng(location.getLatitude(), location.getLongitude());
		}
		return latLng;
	}

	/**
	 * Passing null turns the provider lookup in getCurrentLocation back on.
	 */
	public void setLatLng(LatLng latLng) {
		this.latLng = latLng;
	}

}
