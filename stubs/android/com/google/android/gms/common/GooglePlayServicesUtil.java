// Stand-in for Google Play services: answers SUCCESS, unless a run says that the phone lacks
// Play services, as Robolectric lets a run say that there is no network.
package com.google.android.gms.common;

import android.content.Context;

public class GooglePlayServicesUtil {
    private static boolean available = true;

    public static int isGooglePlayServicesAvailable(Context context) {
        return available ? ConnectionResult.SUCCESS : ConnectionResult.SERVICE_MISSING;
    }

    /** Says whether the phone has Play services; a run's own call, for a phone without them. */
    public static void setAvailable(boolean isAvailable) {
        available = isAvailable;
    }
}
