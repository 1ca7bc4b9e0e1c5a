/*
 * Draws on a Google Map: alert markers with circles sized by age, and a camera that follows the
 * user. Both init methods initialise the maps library, animate to a point and then install the
 * my-location listener. That listener and the methods share the followed fix. Each constructor
 * clears the map, and addMarkerCircles adds to it without clearing, so a caller can lay down many
 * alerts.
 */
package com.quavodex.maps;

import android.content.Context;
import android.graphics.Color;
import android.location.Location;
import android.widget.TextView;

import com.quavodex.R;
import com.quavodex.commons.TimeUtils;
import com.google.android.gms.common.GooglePlayServicesNotAvailableException;
import com.google.android.gms.maps.CameraUpdateFactory;
import com.google.android.gms.maps.GoogleMap;
import com.google.android.gms.maps.MapsInitializer;
import com.google.android.gms.maps.model.BitmapDescriptorFactory;
import com.google.android.gms.maps.model.CameraPosition;
import com.google.android.gms.maps.model.CircleOptions;
import com.google.android.gms.maps.model.LatLng;
import com.google.android.gms.maps.model.Marker;
import com.google.android.gms.maps.model.MarkerOptions;

public class MapTrack {

	private GoogleMap mMap;
	private Context context;
	private TextView geocode;
	private Marker currentPosition;
	private Location followed;
	public boolean changed = false;

	/**
	 * ZOOM and TILT feed getCammeraPosition.
	 */
	public static final int RADIUS = 150, ZOOM = 17;
	/**
	 * These are animation durations in milliseconds, passed to animateCamera.
	 */
	public static final int ZOOM_SLOW_VELOCITY = 500,
			ZOOM_FAST_VELOCITY = 1000;
	/**
	 * The distance in metres, as measured by Location.distanceTo.
	 */
	public static final int DISTANCE_TO_CHANGE_CAMERA = 30;
	public static final int TILT = 20;

	public MapTrack(GoogleMap mMap, Context context) {
		this.mMap = mMap;
		this.context = context;
		// Clearing removes any markers and circles left on the same map by earlier use.
		mMap.clear();
	}

	public MapTrack(GoogleMap mMap, TextView geoCodetextView, Context context) {
		this.mMap = mMap;
		this.geocode = geoCodetextView;
		this.context = context;
		mMap.clear();
	}

	/**
	 * Centres on latLng at zoom 17 with a 20 degree tilt.
	 */
	public CameraPosition getCammeraPosition(LatLng latLng) {
		return new CameraPosition.Builder().target(latLng).tilt(TILT).zoom(ZOOM)
				.build();
	}

	private void setMyLocationchange() {
		// GoogleMap.getMyLocation returns null when no location data is available yet.
		followed = mMap.getMyLocation();
		// The map holds one such listener, so each init call replaces the previous one rather than
		// adding another.
		mMap.setOnMyLocationChangeListener(new GoogleMap.OnMyLocationChangeListener() {

			@Override
			public void onMyLocationChange(Location location) {

				// The camera and geocode text are updated only when the new fix is more than
				// DISTANCE_TO_CHANGE_CAMERA metres from the fix that the view last followed (at
				// first the map's own location), so small jitter leaves the view still.
				if (followed == null) {
					followed = location;
				}
				if (location != null
						&& location.distanceTo(followed) > DISTANCE_TO_CHANGE_CAMERA) {
					// Moving followed here measures distance from the last point that moved the
					// camera, not from the last fix. Two 20 m steps therefore move the camera on
					// the second step, at 40 m.
					followed = location;

					LatLng latLang = new LatLng(location.getLatitude(),
							location.getLongitude());
					mMap.animateCamera(
							CameraUpdateFactory
									.newCameraPosition(getCammeraPosition(latLang)),
							ZOOM_SLOW_VELOCITY, null);

					// The address text is refreshed only when the camera moves.
					MapUtils.geocode(geocode, latLang, context);
				}
			}
		});
	}

	public void initMap(LatLng latLng)
			throws GooglePlayServicesNotAvailableException {
		// Initialises the maps library before the camera factory is used.
		MapsInitializer.initialize(context);
		mMap.animateCamera(
				CameraUpdateFactory.newCameraPosition(getCammeraPosition(latLng)),
				ZOOM_FAST_VELOCITY, null);
		setMyLocationchange();
	}

	/**
	 * Shows one alert with its info window already open.
	 */
	public void initMapNotification(LatLng latLng, int minutes,
			String address, String lineNumber) throws GooglePlayServicesNotAvailableException {
		MapsInitializer.initialize(context);

		String lineSnippet ="";
		// The "LINE: lineNumber, " prefix is added only for a non-empty lineNumber. A null
		// lineNumber throws.
		if(!lineNumber.equals(""))
		 lineSnippet = context.getString(R.string.LINE)+": " + lineNumber +", ";
		
		MarkerOptions marker = new MarkerOptions()
				.position(latLng)
				.title(context.getString(R.string.ALERT_BIRD)
						+ " " + TimeUtils.getTimeByStamp(minutes, context))
				.snippet(lineSnippet + address).anchor(0.5f, 0.5f)
				.icon(BitmapDescriptorFactory.fromResource(R.drawable.pin));

		// The circle radius grows with the alert's age in minutes through TimeUtils. The fill
		// 0x10FF0000 is red at an alpha of 0x10 out of 0xFF.
		mMap.addCircle(
				new CircleOptions().center(latLng)
						.radius(TimeUtils.getRadiusByMinutes(minutes))
						.strokeColor(Color.rgb(200, 124, 115))
						.strokeWidth(2).fillColor(0x10FF0000));

		// showInfoWindow opens the popup at once, which addMarkerCircles does not do.
		mMap.addMarker(marker).showInfoWindow();
		mMap.animateCamera(
				CameraUpdateFactory.newCameraPosition(getCammeraPosition(latLng)),
				ZOOM_FAST_VELOCITY, null);
		setMyLocationchange();
	}

	/**
	 * Adds one alert marker and its circle. The stamp is first turned into minutes, which set both
	 * the radius and the time text in the title.
	 */
	public void addMarkerCircles(LatLng latLng, Long stamp, String address,
			String lineNumber, String count, String uid) {

		String lineSnippet = "";
		// The line prefix follows the same rule as in initMapNotification, and a null lineNumber
		// throws here too.
		if(!lineNumber.equals(""))
			 lineSnippet = context.getString(R.string.LINE)+": " + lineNumber +", ";
			
		
		// The single-space default keeps the title words apart when no count is shown.
		String nuberCount=" ";
		// count must be empty or numeric, or parseInt throws. A count shows only above 1, so "3"
		// gives " (3) ".
		if(!count.equals("") && Integer.parseInt(count)>1){
			nuberCount=" ("+count+") ";
		}
			
		int minutes = TimeUtils.getMinutes(stamp);
		mMap.addCircle(new CircleOptions().center(latLng)
						.radius(TimeUtils.getRadiusByMinutes(minutes))
						.strokeColor(Color.rgb(200, 124, 115)).strokeWidth(2.5F)
						.fillColor(0x10FF0000));

		MarkerOptions marker = new MarkerOptions()
				.position(latLng)
				.title(context.getString(R.string.ALERT_BIRD)+ nuberCount
						+ TimeUtils.getTimeByStamp(minutes, context) + ".")
				.icon(BitmapDescriptorFactory.fromResource(R.drawable.pin))
				.snippet(lineSnippet + address).anchor(0.5f, 0.5f);

		mMap.addMarker(marker);
	}

	public Context getContext() {
		return context;
	}

	/**
	 * Later getString calls and geocode lookups use the new context.
	 */
	public void setContext(Context context) {
		this.context = context;
	}

}
