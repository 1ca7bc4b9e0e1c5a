// Stand-in for Google Maps (part of Google Play services): a marker's image.
package com.google.android.gms.maps.model;

public class BitmapDescriptor {
    BitmapDescriptor() {
    }
}
