// Stand-in for Google Maps' fragment (part of Google Play services): inflated from the layout, it
// shows an empty view, and getMap() gives its GoogleMap stand-in, or null, as on a real phone,
// when the phone lacks Play services.
package com.google.android.gms.maps;

import android.app.Fragment;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;

import com.google.android.gms.common.ConnectionResult;
import com.google.android.gms.common.GooglePlayServicesUtil;

public class MapFragment extends Fragment {
    private GoogleMap map;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        return new FrameLayout(getActivity());
    }

    public GoogleMap getMap() {
        if (GooglePlayServicesUtil.isGooglePlayServicesAvailable(getActivity()) != ConnectionResult.SUCCESS) {
            return null;
        }
        if (map == null) {
            map = new GoogleMap(getActivity().getApplicationContext());
        }
        return map;
    }
}
