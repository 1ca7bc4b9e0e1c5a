/*
 * Keeps a GPS status icon in step with the location provider. Android's location manager calls
 * these callbacks, and only the icon and the isUseed flag change here. The first fix after
 * construction, or after the provider was disabled, switches the icon to the fixed image. Enabling
 * the provider shows the searching image, and disabling it shows the off image and re-arms the
 * first-fix switch.
 */
package com.quavodex.location;

import android.content.Context;
import android.location.Location;
import android.location.LocationManager;
import android.os.Bundle;
import android.widget.ImageView;
import android.widget.TextView;

import com.quavodex.R;
import com.quavodex.database.DB;
import com.quavodex.maps.MapTrack;

public class LocationListener implements android.location.LocationListener {

	public DB db;
	public Context context;
	public MapTrack mapTrack;
	public TextView geoCodetextView;
	public ImageView gpsImageView;
	public LocationManager locationManager;
	public boolean isUseed;

	public LocationListener(Context context, MapTrack mapTrack,
			TextView geoCodetextView, ImageView gpsImageView,
			LocationManager locationManager) {
		db = new DB(context);
		this.context = context;
		this.mapTrack = mapTrack;
		this.geoCodetextView = geoCodetextView;
		this.gpsImageView = gpsImageView;
		this.locationManager = locationManager;
		isUseed = false;
	}

	@Override
	public void onLocationChanged(Location location) {
		// The flag limits the image change to the first fix, so later fixes do not set the same
		// resource again. onProviderEnabled does not clear the flag, so only a disable re-arms it.
		if (!isUseed) {
			gpsImageView.setImageResource(R.drawable.ic_gps_fixed);
			isUseed = true;
		}
	}

	@Override
	public void onStatusChanged(String provider, int status, Bundle extras) {
	}

	@Override
	public void onProviderEnabled(String provider) {
		gpsImageView.setImageResource(R.drawable.ic_location_searching);
	}

	@Override
	public void onProviderDisabled(String provider) {
		gpsImageView.setImageResource(R.drawable.ic_gps_off);
		// Clearing the flag means the first fix after re-enabling shows the fixed icon again,
		// replacing the searching image set by onProviderEnabled.
		isUseed = false;
	}

}
