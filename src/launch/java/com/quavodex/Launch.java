package com.quavodex;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.location.Location;
import android.location.LocationManager;
import android.os.Looper;
import android.os.SystemClock;
import android.widget.TextView;

import com.google.android.gms.maps.model.Marker;

import org.junit.Test;
import org.junit.runner.JUnitCore;
import org.junit.runner.Result;
import org.junit.runner.RunWith;
import org.junit.runner.notification.Failure;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.util.function.Predicate;

import replacement.ReplacementServer;

/**
 * Starts the app as its users do: the replacement server running, Robolectric launching the
 * manifest's launcher activity with a GPS fix given to the phone, each activity that another
 * starts handed on as Android would, then prints the screen reached. It runs through JUnit's
 * runner because Robolectric's phone lives there; it is not a test. See the README.
 */
@RunWith(RobolectricTestRunner.class)
public class Launch {

    public static void main(String[] args) {
        Result result = JUnitCore.runClasses(Launch.class);
        for (Failure failure : result.getFailures()) {
            System.err.println(failure.getTrace());
        }
        System.exit(result.wasSuccessful() ? 0 : 1);
    }

    @Test
    public void startTheApp() throws Exception {
        ReplacementServer.start();
        giveFix(52.5219184, 13.4132147);
        Activity screen = handOn(launch(), Launch::onMap);
        System.out.println("Screen: " + screen.getClass().getName());
        if (screen instanceof MainActivity) {
            System.out.println("GeoCode: " + ((TextView) screen.findViewById(R.id.GeoCode)).getText());
            for (Marker marker : ((MainActivity) screen).mMap.getMarkers()) {
                System.out.println("Marker: " + marker.getTitle() + " | " + marker.getSnippet());
            }
        }
        ReplacementServer.stop();
    }

    /** Whether the screen is the map, with the GeoCode label past its first text. */
    public static boolean onMap(Activity screen) {
        return screen instanceof MainActivity && !((TextView) screen.findViewById(R.id.GeoCode)).getText().toString()
                .equals(screen.getString(R.string.GET_GPS_LOCATION));
    }

    /** Gives the phone a GPS fix, as its GPS would. */
    public static void giveFix(double latitude, double longitude) {
        Location fix = new Location(LocationManager.GPS_PROVIDER);
        fix.setLatitude(latitude);
        fix.setLongitude(longitude);
        fix.setAccuracy(10);
        fix.setTime(System.currentTimeMillis());
        fix.setElapsedRealtimeNanos(SystemClock.elapsedRealtimeNanos());
        Context context = RuntimeEnvironment.getApplication();
        shadowOf((LocationManager) context.getSystemService(Context.LOCATION_SERVICE)).simulateLocation(fix);
    }

    /** Starts the activity that the manifest's launcher intent names. */
    public static Activity launch() throws ClassNotFoundException {
        Context context = RuntimeEnvironment.getApplication();
        Intent intent = context.getPackageManager().getLaunchIntentForPackage(context.getPackageName());
        return start(intent);
    }

    /** Builds the activity that an intent names and takes it to the screen, as Android would. */
    @SuppressWarnings("unchecked")
    public static Activity start(Intent intent) throws ClassNotFoundException {
        Class<? extends Activity> type = (Class<? extends Activity>) Class.forName(intent.getComponent().getClassName());
        return Robolectric.buildActivity(type, intent).setup().get();
    }

    /**
     * Lets the app run, the main thread and the network both, starting each activity that the app
     * starts, until the screen reached (none yet: null) meets the condition or ten seconds have
     * passed; gives that screen.
     */
    public static Activity handOn(Activity screen, Predicate<Activity> until) throws Exception {
        long end = System.currentTimeMillis() + 10000;
        while ((screen == null || !until.test(screen)) && System.currentTimeMillis() < end) {
            shadowOf(Looper.getMainLooper()).idle();
            Intent next = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
            if (next != null && next.getComponent() != null) {
                screen = start(next);
            } else {
                Thread.sleep(10);
            }
        }
        return screen;
    }
}
