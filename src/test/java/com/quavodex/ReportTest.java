/*
 * Checks the report flow of MainActivity under Robolectric: buttonTrack opens the form, the
 * positive button sends it, and each test checks the entry that reaches ReplacementServer and the
 * count and time that DB keeps. The tests drive the screen by clicks. Where the result comes
 * later, they either run the main looper (idle, idleFor) or give Launch.handOn a condition on the
 * screen before they assert. The wait rule between reports, a fix far from the GPS fix, a failed
 * send and a missing connection each end the attempt differently.
 */
package com.quavodex;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.location.Location;
import android.net.ConnectivityManager;
import android.os.Looper;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import com.afollestad.materialdialogs.DialogAction;
import com.quavodex.database.DB;

import org.junit.Test;
import org.robolectric.shadows.ShadowToast;

import java.net.URLEncoder;
import java.time.Duration;
import java.util.List;
import java.util.Map;

import replacement.ReplacementServer;

/** Reporting a control, again within the wait and without a connection, and the rules it rests on. */
public class ReportTest extends AppTest {

    /**
     * Every test reads the size of this list before acting and indexes from that size, so entries
     * from other runs do not matter.
     */
    private final List<Map<String, String>> reports = ReplacementServer.getReports();

    @Test
    public void reportIsSentCountedAndTimedAndClosingRedrawsTheMap() throws Exception {
        // The latitude comes back as the report's x and the longitude as its y, as the same digit
        // strings.
        Launch.giveFix(52.5208182, 13.4094408);
        MainActivity main = mapScreen();
        // The address shown on the map screen must reappear in the form's geocode2 and,
        // URL-encoded, in the report.
        String address = ((TextView) main.findViewById(R.id.GeoCode)).getText().toString();
        int before = reports.size();

        main.findViewById(R.id.buttonTrack).performClick();
        assertTrue(main.dialog.isShowing());
        assertEquals(View.VISIBLE, main.dialog.findViewById(R.id.wrapperGeocode2).getVisibility());
        assertEquals(address, ((TextView) main.dialog.findViewById(R.id.geocode2)).getText().toString());
        ((EditText) main.dialog.findViewById(R.id.numberTrain)).setText("U-2 ");
        // The "U-2 " typed above reaches the server as "U2", without the dash and the trailing
        // space.
        main.dialog.getActionButton(DialogAction.POSITIVE).performClick();
        // Sending finishes later, so wait until the success panel shows.
        Launch.handOn(main, a -> main.dialogSuccess.getVisibility() == View.VISIBLE);

        assertEquals(View.VISIBLE, main.dialogSuccess.getVisibility());
        Map<String, String> report = reports.get(before);
        assertEquals("U2", report.get("lineNumber"));
        assertEquals(main.device.getDeviceID(), report.get("deviceId"));
        assertEquals("52.5208182", report.get("x"));
        assertEquals("13.4094408", report.get("y"));
        // UTF-8 URL-encoded, so compare with the encoded form and not the text on screen.
        assertEquals(URLEncoder.encode(address, "UTF-8"), report.get("address"));
        assertEquals("1", option(DB.OPTION_COUNT_SENDED_NOTIFICATION));
        assertFalse(option(DB.TIMESTAMP_LAST_SEND_NOTIFICATION).isEmpty());

        // Called before closing, so the redraw that follows has exactly one entry to draw as the
        // marker asserted below.
        store("a", "2", "1", 0);
        main.successButton.performClick();
        // Run the work that the click posted, so that the dialog has closed and the map is redrawn
        // before the checks.
        shadowOf(Looper.getMainLooper()).idle();
        assertFalse(main.dialog.isShowing());
        assertEquals(1, main.mMap.getMarkers().size());
    }

    @Test
    public void cancelClosesTheFormAndAReportWithinAMinuteShowsTheCountdown() throws Exception {
        MainActivity main = mapScreen();
        main.findViewById(R.id.buttonTrack).performClick();
        main.dialog.getActionButton(DialogAction.NEGATIVE).performClick();
        assertFalse(main.dialog.isShowing());

        // Mark a report as sent just now, straight in DB, so the next tap falls inside the
        // one-minute wait.
        DB db = new DB(app).open();
        db.setTimestampLastSendNotification();
        db.close();
        // Sleeping over a second makes at least one whole second pass, so the countdown can read
        // at most 59.
        Thread.sleep(1100);
        main.findViewById(R.id.buttonTrack).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        assertTrue(main.dialogDelay.isShowing());
        TextView seconds = (TextView) main.dialogDelay.getCustomView().findViewById(R.id.delaySeconds);
        int rest = Integer.parseInt(seconds.getText().toString());
        // 60 minus the elapsed seconds: about 1.1 s elapsed gives 59 or less, and 55 leaves room
        // for a slow run.
        assertTrue(rest >= 55 && rest <= 59);
        // One second of looper time takes one off the display, for example 58 becomes 57.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
        assertEquals(String.valueOf(rest - 1), seconds.getText().toString());
        // Once the minute has run out, the countdown closes its dialog.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(60));
        assertFalse(main.dialogDelay.isShowing());
    }

    @Test
    public void aWayOffFixClosesTheFormAFailedSendReturnsToItAndNoConnectionClosesIt() throws Exception {
        Launch.giveFix(52.5208182, 13.4094408);
        MainActivity main = mapScreen();
        int before = reports.size();
        // Play services' fix: sharper than the GPS fix, and about 250 km from it.
        Location fused = new Location("fused");
        fused.setLatitude(53.55);
        fused.setLongitude(10.0);
        fused.setAccuracy(5);
        fused.setTime(System.currentTimeMillis());
        // Set directly, this fix is newer and sharper than the GPS one; sending with it closes the
        // form with PROBLEM_WITH_LOCATION.
        main.mLastLocation = fused;
        main.findViewById(R.id.buttonTrack).performClick();
        main.dialog.getActionButton(DialogAction.POSITIVE).performClick();
        assertFalse(main.dialog.isShowing());
        assertEquals(app.getString(R.string.PROBLEM_WITH_LOCATION), ShadowToast.getTextOfLatestToast());

        // Clear the far fix so that the next attempt goes on to the server.
        main.mLastLocation = null;
        main.findViewById(R.id.buttonTrack).performClick();
        // Stop the server so that the send fails; the finally block restarts it even if the wait
        // throws.
        ReplacementServer.stop();
        try {
            main.dialog.getActionButton(DialogAction.POSITIVE).performClick();
            Launch.handOn(main, a -> main.dialogForm.getVisibility() == View.VISIBLE);
        } finally {
            ReplacementServer.start();
        }
        // After the failure the form is back: the success panel is hidden and the send button
        // shows, so the user can try again.
        assertEquals(View.INVISIBLE, main.dialogSuccess.getVisibility());
        assertEquals(View.VISIBLE, main.dialog.getActionButton(DialogAction.POSITIVE).getVisibility());

        ConnectivityManager manager = (ConnectivityManager) app.getSystemService(Context.CONNECTIVITY_SERVICE);
        // With no info for either mobile or Wi-Fi, the phone has no connection.
        shadowOf(manager).setNetworkInfo(ConnectivityManager.TYPE_MOBILE, null);
        shadowOf(manager).setNetworkInfo(ConnectivityManager.TYPE_WIFI, null);
        main.dialog.getActionButton(DialogAction.POSITIVE).performClick();

        assertFalse(main.dialog.isShowing());
        assertEquals(app.getString(R.string.EXCEPTION_CONNECT), ShadowToast.getTextOfLatestToast());
        // None of the three attempts added a report, and the sent counter still reads 1.
        assertEquals(before, reports.size());
        assertEquals("1", option(DB.OPTION_COUNT_SENDED_NOTIFICATION));
    }

    @Test
    public void lastSendTimeIsCreatedWhenMissingAndSentCounterCounts() throws Exception {
        DB db = new DB(app).open();
        // A fresh DB holds no last-send time.
        assertEquals("", db.getRowFromConfiguration(DB.TIMESTAMP_LAST_SEND_NOTIFICATION));
        long now = System.currentTimeMillis();
        // When the time is missing, the getter creates one from the current time, so it is at
        // least now.
        assertTrue(db.getTimestampLastSendNotification() >= now);
        db.setTimestampLastSendNotification();
        long stored = Long.parseLong(db.getRowFromConfiguration(DB.TIMESTAMP_LAST_SEND_NOTIFICATION));
        // The 20 ms pause means a freshly made time would differ, so equality shows that the
        // stored value is read back.
        Thread.sleep(20);
        assertEquals(stored, (long) db.getTimestampLastSendNotification());

        // Options are seeded before incrementing, and two increments give "2".
        db.initOption();
        db.incrementSendedNotification();
        db.incrementSendedNotification();
        assertEquals("2", db.getOptions().get(DB.OPTION_COUNT_SENDED_NOTIFICATION));
        db.close();
        // Closing DB must leave no cursor open from these calls.
        assertNoCursorLeftOpen();
    }
}
