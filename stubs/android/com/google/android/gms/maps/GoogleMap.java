// Stand-in for the Google Maps map (part of Google Play services, which Robolectric's phone
// lacks): it renders nothing, but keeps what is drawn on it (markers, circles, camera) and its
// listeners, so that a run can read them back. Its my-location layer, while on, shows the phone's
// best last-known fix, then each new fix of the GPS provider: it hands that fix to the
// OnMyLocationChangeListener while getMyLocation() still gives the fix shown before.
package com.google.android.gms.maps;

import android.content.Context;
import android.location.Location;
import android.location.LocationListener;
import android.location.LocationManager;
import android.os.Looper;

import com.google.android.gms.location.FusedLocationProviderApi;
import com.google.android.gms.maps.model.CameraPosition;
import com.google.android.gms.maps.model.CircleOptions;
import com.google.android.gms.maps.model.Marker;
import com.google.android.gms.maps.model.MarkerOptions;

import java.util.ArrayList;
import java.util.List;

public class GoogleMap {

    public interface OnMyLocationButtonClickListener {
        boolean onMyLocationButtonClick();
    }

    public interface OnInfoWindowClickListener {
        void onInfoWindowClick(Marker marker);
    }

    public interface OnMyLocationChangeListener {
        void onMyLocationChange(Location location);
    }

    public interface CancelableCallback {
    }

    private final Context context;
    private final UiSettings uiSettings = new UiSettings();
    private final List<Marker> markers = new ArrayList<Marker>();
    private final List<CircleOptions> circles = new ArrayList<CircleOptions>();
    private CameraPosition cameraPosition;
    private boolean myLocationEnabled;
    private Location myLocation;
    private OnMyLocationButtonClickListener onMyLocationButtonClickListener;
    private OnInfoWindowClickListener onInfoWindowClickListener;
    private OnMyLocationChangeListener onMyLocationChangeListener;
    private final LocationListener myLocationLayer = new LocationListener() {
        @Override
        public void onLocationChanged(Location fix) {
            if (onMyLocationChangeListener != null) {
                onMyLocationChangeListener.onMyLocationChange(fix);
            }
            myLocation = fix;
        }
    };

    GoogleMap(Context context) {
        this.context = context;
    }

    public void clear() {
        markers.clear();
        circles.clear();
    }

    public Marker addMarker(MarkerOptions options) {
        Marker marker = new Marker(options);
        markers.add(marker);
        return marker;
    }

    public void addCircle(CircleOptions options) {
        circles.add(options);
    }

    public void animateCamera(CameraUpdate update, int durationMs, CancelableCallback callback) {
        cameraPosition = update.cameraPosition;
    }

    public void setMyLocationEnabled(boolean enabled) {
        LocationManager manager = (LocationManager) context.getSystemService(Context.LOCATION_SERVICE);
        if (enabled && !myLocationEnabled) {
            myLocation = FusedLocationProviderApi.lastLocation(context);
            manager.requestLocationUpdates(LocationManager.GPS_PROVIDER, 0, 0, myLocationLayer, Looper.getMainLooper());
        } else if (!enabled && myLocationEnabled) {
            manager.removeUpdates(myLocationLayer);
        }
        myLocationEnabled = enabled;
    }

    /** The fix that the my-location layer shows, while the layer is on. */
    public Location getMyLocation() {
        return myLocationEnabled ? myLocation : null;
    }

    public UiSettings getUiSettings() {
        return uiSettings;
    }

    public void setOnMyLocationButtonClickListener(OnMyLocationButtonClickListener listener) {
        onMyLocationButtonClickListener = listener;
    }

    public void setOnInfoWindowClickListener(OnInfoWindowClickListener listener) {
        onInfoWindowClickListener = listener;
    }

    public void setOnMyLocationChangeListener(OnMyLocationChangeListener listener) {
        onMyLocationChangeListener = listener;
    }

    public List<Marker> getMarkers() {
        return markers;
    }

    public List<CircleOptions> getCircles() {
        return circles;
    }

    public CameraPosition getCameraPosition() {
        return cameraPosition;
    }

    public OnMyLocationButtonClickListener getOnMyLocationButtonClickListener() {
        return onMyLocationButtonClickListener;
    }

    public OnInfoWindowClickListener getOnInfoWindowClickListener() {
        return onInfoWindowClickListener;
    }
}
