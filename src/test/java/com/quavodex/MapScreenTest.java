/*
 * Runs the map screen under Robolectric, with the replacement server that AppTest starts. Each
 * screen test seeds reports with store, gives a GPS fix through Launch.giveFix, then reaches
 * MainActivity through Launch.handOn. handOn lets the main looper and the network run until the
 * GeoCode label is filled. The last five tests call TimeUtils, Commons, LocationUser and
 * GeoCodeHandler directly and pin the values the screen tests depend on.
 */
package com.quavodex;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageInfo;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.location.Location;
import android.location.LocationManager;
import android.os.Looper;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.quavodex.backend.handlers.GeoCodeHandler;
import com.quavodex.commons.Commons;
import com.quavodex.commons.TimeUtils;
import com.quavodex.location.LocationUser;
import com.google.android.gms.common.GooglePlayServicesUtil;
import com.google.android.gms.maps.model.LatLng;
import com.google.android.gms.maps.model.Marker;

import org.junit.Test;
import org.robolectric.shadows.ShadowToast;

import java.util.List;

/**
 * The map screen: its reports, a notification's report, its buttons, the GPS icon, a map that can't
 * load, info-window taps and following the phone; and the rules it rests on.
 */
public class MapScreenTest extends AppTest {

    /**
     * The label text these tests expect both for the fix at 52.5208182, 13.4094408 and for the
     * fallback position used when there is no fix.
     */
    private static final String FERNSEHTURM = "Fernsehturm, Panoramastraße 1A, 10178 Berlin, Germany";

    /**
     * Builds expected titles with the app's own wording, so the screen tests do not depend on the
     * phrasing; the radius test pins it, for example 0 gives "just now" and 5 gives "seen 5 min
     * ago".
     */
    private String seen(int minutes) {
        return TimeUtils.getTimeByStamp(minutes, app);
    }

    @Test
    public void mapShowsAddressCameraAndTheFourNewestReportsOfTwoHours() throws Exception {
        // Six reports, 1 to 5 minutes old and one 121 minutes old; only a, b, c and d appear as
        // markers, newest first, so e (the fifth) and old (over two hours) are left out.
        store("a", "12", "3", 1);
        store("b", "", "1", 2);
        store("c", "5", "1", 3);
        store("d", "5", "1", 4);
        store("e", "5", "1", 5);
        store("old", "5", "1", 121);
        Launch.giveFix(52.5208182, 13.4094408);
        MainActivity main = mapScreen();

        assertEquals(FERNSEHTURM, ((TextView) main.findViewById(R.id.GeoCode)).getText().toString());
        assertEquals(52.5208182, main.mMap.getCameraPosition().target.latitude, 1e-9);
        List<Marker> markers = main.mMap.getMarkers();
        assertEquals(4, markers.size());
        assertEquals(4, main.mMap.getCircles().size());
        // Report a has count 3, so its title carries "(3)" and ends with a period; b has count 1,
        // so its title has no count.
        assertEquals("Control (3) " + seen(1) + ".", markers.get(0).getTitle());
        assertEquals("Line: 12, Street a", markers.get(0).getSnippet());
        assertEquals("Control " + seen(2) + ".", markers.get(1).getTitle());
        // Report b was stored with an empty line, so its snippet is only the address, with no
        // "Line:" part.
        assertEquals("Street b", markers.get(1).getSnippet());
        assertEquals("Line: 5, Street d", markers.get(3).getSnippet());
    }

    @Test
    public void withoutAFixTheMapUsesTheFallbackPositionAndSaysSo() throws Exception {
        // No giveFix here, so the screen shows the PROBLEM_WITH_LOCATION toast and centres on
        // LocationUser.LATITUDE.
        MainActivity main = mapScreen();
        assertEquals(app.getString(R.string.PROBLEM_WITH_LOCATION), ShadowToast.getTextOfLatestToast());
        assertEquals(LocationUser.LATITUDE, main.mMap.getCameraPosition().target.latitude, 1e-9);
        assertEquals(FERNSEHTURM, ((TextView) main.findViewById(R.id.GeoCode)).getText().toString());
    }

    /**
     * Starts MainActivity with the extras a tapped push notification carries; the report is two
     * minutes old, so its title uses seen(2).
     */
    private MainActivity openedFromANotification() throws Exception {
        Launch.giveFix(52.5208182, 13.4094408);
        Intent intent = new Intent(app, MainActivity.class).putExtra("deviceID", "me")
                .putExtra("latitude", "52.5096").putExtra("longitude", "13.3759").putExtra("address", "Potsdamer Platz")
                .putExtra("timestampLong", System.currentTimeMillis() - 2 * 60000).putExtra("lineNumber", "7");
        return (MainActivity) Launch.handOn(Launch.start(intent), Launch::onMap);
    }

    @Test
    public void openedFromANotificationItShowsOnlyThatReport() throws Exception {
        store("a", "12", "1", 1);
        MainActivity main = openedFromANotification();

        // The stored report a is not drawn: only the notification's report is shown.
        assertEquals(1, main.mMap.getMarkers().size());
        Marker alert = main.mMap.getMarkers().get(0);
        // Unlike the list markers above, this title ends without a period.
        assertEquals("Control " + seen(2), alert.getTitle());
        assertEquals("Line: 7, Potsdamer Platz", alert.getSnippet());
        assertTrue(alert.isInfoWindowShown());
        // 75 is the radius for a two-minute-old report; the radius test gives 150 at 0 minutes, 50
        // at 3 and 15 at 10.
        assertEquals(75, main.mMap.getCircles().get(0).getRadius(), 0);
        assertEquals(52.5096, main.mMap.getCameraPosition().target.latitude, 1e-9);
        // The activity removes the coordinates from its intent once it has used them.
        assertFalse(main.getIntent().hasExtra("latitude"));
        assertFalse(main.getIntent().hasExtra("longitude"));
    }

    @Test
    public void tappingAShownInfoWindowHidesItAndTheNextTapShowsIt() throws Exception {
        MainActivity main = openedFromANotification();
        Marker alert = main.mMap.getMarkers().get(0);
        // The listener toggles the window: the first call hides the window that opened with the
        // report, and the second shows it again.
        main.mMap.getOnInfoWindowClickListener().onInfoWindowClick(alert);
        assertFalse(alert.isInfoWindowShown());
        main.mMap.getOnInfoWindowClickListener().onInfoWindowClick(alert);
        assertTrue(alert.isInfoWindowShown());
    }

    @Test
    public void theMapFollowsAFixMoreThan30MetresAway() throws Exception {
        // The first fix is about 280 m from the second, well over 30 m, so the camera moves to the
        // second fix.
        Launch.giveFix(52.5219184, 13.4132147);
        MainActivity main = mapScreen();
        TextView label = (TextView) main.findViewById(R.id.GeoCode);

        Launch.giveFix(52.5208182, 13.4094408);
        // The geocode reply comes over the network, so handOn keeps the looper and the network
        // running until the label changes.
        Launch.handOn(main, screen -> FERNSEHTURM.equals(label.getText().toString()));
        assertEquals(FERNSEHTURM, label.getText().toString());
        assertEquals(13.4094408, main.mMap.getCameraPosition().target.longitude, 1e-9);

        // About 20 m from the followed fix, under 30 m, so after the looper runs the camera
        // longitude is still 13.4094408.
        Launch.giveFix(52.5209, 13.4097);
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(13.4094408, main.mMap.getCameraPosition().target.longitude, 1e-9);

        // Walking on: about 23 m from the last fix, but 43 m from the one that the map followed.
        Launch.giveFix(52.521, 13.41);
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(13.41, main.mMap.getCameraPosition().target.longitude, 1e-9);
    }

    @Test
    public void myLocationButtonAndReloadDrawTheMapAgain() throws Exception {
        Launch.giveFix(52.5208182, 13.4094408);
        MainActivity main = mapScreen();
        // Nothing is stored yet, so no markers are drawn.
        assertEquals(0, main.mMap.getMarkers().size());

        store("a", "12", "1", 1);
        // The listener redraws right away and returns true, so the report stored after launch
        // shows up without a looper pass.
        assertTrue(main.mMap.getOnMyLocationButtonClickListener().onMyLocationButtonClick());
        assertEquals(1, main.mMap.getMarkers().size());
        assertEquals(52.5208182, main.mMap.getCameraPosition().target.latitude, 1e-9);

        store("b", "12", "1", 1);
        View reload = main.findViewById(R.id.reload);
        reload.performClick();
        // The button turns #EEEEEE at the click and turns transparent only after the main looper
        // runs, which is also when the second report's marker appears.
        assertEquals(Color.parseColor("#EEEEEE"), ((ColorDrawable) reload.getBackground()).getColor());
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(2, main.mMap.getMarkers().size());
        assertEquals(Color.TRANSPARENT, ((ColorDrawable) reload.getBackground()).getColor());
    }

    @Test
    public void facebookButtonOpensTheAppPageOnlyWhenTheAppIsInstalled() throws Exception {
        MainActivity main = mapScreen();
        main.findViewById(R.id.facebook).performClick();
        // With no Facebook app installed, the button opens the web page.
        assertEquals("https://www.facebook.com/samplepage", shadowOf(main).getNextStartedActivity().getDataString());

        PackageInfo facebook = new PackageInfo();
        facebook.packageName = "com.facebook.katana";
        facebook.versionCode = 3002850;
        shadowOf(app.getPackageManager()).installPackage(facebook);
        main.findViewById(R.id.facebook).performClick();
        assertEquals("fb://facewebmodal/f?href=https://www.facebook.com/samplepage",
                shadowOf(main).getNextStartedActivity().getDataString());
    }

    @Test
    public void gpsIconFollowsTheGpsProvider() throws Exception {
        MainActivity main = mapScreen();
        ImageView icon = (ImageView) main.findViewById(R.id.gpsIcon);
        LocationManager manager = (LocationManager) app.getSystemService(Context.LOCATION_SERVICE);
        Launch.giveFix(52.52, 13.41);
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(R.drawable.ic_gps_fixed, shadowOf(icon.getDrawable()).getCreatedFromResId());
        shadowOf(manager).setProviderEnabled(LocationManager.GPS_PROVIDER, false);
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(R.drawable.ic_gps_off, shadowOf(icon.getDrawable()).getCreatedFromResId());
        shadowOf(manager).setProviderEnabled(LocationManager.GPS_PROVIDER, true);
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(R.drawable.ic_location_searching, shadowOf(icon.getDrawable()).getCreatedFromResId());
    }

    @Test
    public void mapThatCannotLoadOffersARestart() throws Exception {
        GooglePlayServicesUtil.setAvailable(false);
        try {
            Intent intent = new Intent(app, MainActivity.class).putExtra("deviceID", "me");
            MainActivity main = (MainActivity) Launch.start(intent);
            assertNull(main.mMap);
            assertEquals(View.VISIBLE, main.findViewById(R.id.mapDisabled).getVisibility());
            main.findViewById(R.id.btnRestartApp).performClick();
            assertTrue(main.isFinishing());
            assertEquals("me", shadowOf(main).getNextStartedActivity().getStringExtra("deviceID"));
        } finally {
            // Restored in finally, so a failed assert does not leave Play services unavailable for
            // the tests that run after it.
            GooglePlayServicesUtil.setAvailable(true);
        }
    }

    @Test
    public void radiusAndAgeTextFollowTheMinutes() {
        assertEquals(150, TimeUtils.getRadiusByMinutes(0));
        assertEquals(50, TimeUtils.getRadiusByMinutes(3));
        assertEquals(15, TimeUtils.getRadiusByMinutes(10));
        // Past ten minutes, and for negative minutes, the radius is 0.
        assertEquals(0, TimeUtils.getRadiusByMinutes(11));
        assertEquals(0, TimeUtils.getRadiusByMinutes(-1));

        assertEquals("just now", seen(0));
        assertEquals("seen 5 min ago", seen(5));
        assertEquals("an hour ago", seen(65));
        // 65 minutes still reads "an hour ago"; from 66 minutes it reads "over an hour ago".
        assertEquals("over an hour ago", seen(66));

        // 5 minutes 59 seconds ago counts as 5, so part-minutes are dropped; a time 61 seconds in
        // the future gives -1.
        assertEquals(5, TimeUtils.getMinutes(System.currentTimeMillis() - 5 * 60000 - 59000));
        assertEquals(-1, TimeUtils.getMinutes(System.currentTimeMillis() + 61000));
    }

    private static Location fix(String provider, long time, float accuracy) {
        Location location = new Location(provider);
        location.setTime(time);
        location.setAccuracy(accuracy);
        return location;
    }

    @Test
    public void betterLocationWeighsAgeAccuracyAndProvider() {
        long now = 1_000_000_000L;
        Location current = fix("gps", now, 30);
        assertTrue(Commons.isBetterLocation(null, null));
        assertFalse(Commons.isBetterLocation(null, current));
        assertTrue(Commons.isBetterLocation(fix("gps", now + 150000, 900), current));
        assertFalse(Commons.isBetterLocation(fix("gps", now - 150000, 5), current));
        assertTrue(Commons.isBetterLocation(fix("network", now - 1000, 10), current));
        assertTrue(Commons.isBetterLocation(fix("gps", now + 1000, 130), current));
        assertFalse(Commons.isBetterLocation(fix("network", now + 1000, 130), current));
        assertFalse(Commons.isBetterLocation(fix("gps", now + 1000, 250), current));
    }

    @Test
    public void currentLocationPrefersTheSetPositionThenTheBetterFixThenTheFallback() {
        LocationManager manager = (LocationManager) app.getSystemService(Context.LOCATION_SERVICE);
        LocationUser user = new LocationUser(manager, app);
        LatLng fallback = user.getCurrentLocation(null, false);
        assertEquals(LocationUser.LONGITUDE, fallback.longitude, 0);
        assertNull(ShadowToast.getTextOfLatestToast());

        Location given = fix("network", System.currentTimeMillis(), 20);
        given.setLatitude(50.06);
        Launch.giveFix(52.52, 13.41);
        assertEquals(52.52, user.getCurrentLocation(given, true).latitude, 0);
        given.setAccuracy(5);
        assertEquals(50.06, user.getCurrentLocation(given, true).latitude, 0);

        user.setLatLng(new LatLng(1, 2));
        assertEquals(1, user.getCurrentLocation(given, true).latitude, 0);
    }

    @Test
    public void geocodeReplyFillsTheLabelOnlyWithAnOkAddress() {
        TextView label = new TextView(app);
        GeoCodeHandler handler = new GeoCodeHandler(label, new LatLng(1, 2));
        handler.onSuccess(200, null, "{\"status\":\"OK\",\"results\":[{\"formatted_address\":\"First\"},{\"formatted_address\":\"Second\"}]}".getBytes());
        assertEquals("First", label.getText().toString());
        handler.onFailure(500, null, null, new Exception());
        assertEquals("First", label.getText().toString());
        handler.onSuccess(200, null, "{\"status\":\"ZERO_RESULTS\",\"results\":[]}".getBytes());
        assertEquals("", label.getText().toString());
        label.setText("x");
        handler.onSuccess(200, null, "not json".getBytes());
        assertEquals("", label.getText().toString());
    }
}
