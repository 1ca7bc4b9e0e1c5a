/*
 * Runs the push path end to end. A broadcast shaped like a GCM message reaches
 * GcmBroadcastReceiver, which hands it to GcmIntentService under a wake lock. The tests then check
 * the stored reports, the received counter in the configuration table, and the shown
 * notifications. handOnToTheService stands in for Android's start of the service, and it must
 * finish, with the wake lock released, before any assert reads state.
 */
package com.quavodex;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Notification;
import android.app.NotificationManager;
import android.content.Context;
import android.content.Intent;
import android.os.Looper;

import com.quavodex.database.DB;
import com.quavodex.gcm.GcmIntentService;

import org.junit.Before;
import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.android.controller.ServiceController;
import org.robolectric.shadows.ShadowPowerManager;

import java.net.URLEncoder;
import java.util.List;

/** A report pushed to the phone, and the rules it rests on. */
public class PushTest extends AppTest {

    /**
     * Robolectric's shadow of this manager records every posted notification, which the tests read
     * back.
     */
    private final NotificationManager notifications = (NotificationManager) app.getSystemService(Context.NOTIFICATION_SERVICE);

    @Before
    public void registeredPhoneWithAFix() {
        // Seeds the options (notifications on, counter 0), registers this phone as device "me",
        // and gives a fix about 80 m from the pushed position 52.5205, 13.4105.
        DB db = new DB(app).open();
        db.initOption();
        db.insertDeviceID("me", "reg", "1");
        db.close();
        Launch.giveFix(52.5208182, 13.4094408);
    }

    /** Broadcasts a report as GCM delivers it and lets the app handle it. */
    private void push(String messageId, String status, String updatedMessageId, String deviceId,
                      String x, long minutesAgo) throws Exception {
        // Clears earlier notifications so that the asserts see only what this push posted.
        notifications.cancelAll();
        app.sendBroadcast(message(messageId, status, updatedMessageId, deviceId, x, minutesAgo));
        handOnToTheService(1);
    }

    /**
     * Starts the service for each message that the receiver handed on, as Android does: it handles
     * them in turn on its worker thread. Waits until it has released the last wake lock, and lets
     * the main thread run only after that, so what it did is what it did before releasing it.
     */
    private void handOnToTheService(int messages) throws Exception {
        // Idling the main looper delivers the broadcast, and the receiver then records a start of
        // the service.
        shadowOf(Looper.getMainLooper()).idle();
        ServiceController<GcmIntentService> service = Robolectric.buildService(GcmIntentService.class).create();
        for (int id = 1; id <= messages; id++) {
            // Each queued start is passed in order with its own start id, 1 upward, as Android
            // would number them.
            service.withIntent(shadowOf(app).getNextStartedService()).startCommand(0, id);
        }
        long end = System.currentTimeMillis() + 10000;
        // Waits up to ten seconds for the worker thread to release the latest wake lock; the
        // assert then fails the test if it is still held.
        while (ShadowPowerManager.getLatestWakeLock().isHeld() && System.currentTimeMillis() < end) {
            Thread.sleep(10);
        }
        assertFalse(ShadowPowerManager.getLatestWakeLock().isHeld());
    }

    private Intent message(String messageId, String status, String updatedMessageId, String deviceId,
                           String x, long minutesAgo) throws Exception {
        // "x" carries the latitude and "y" the longitude. The address is URL-encoded, and the
        // notification shows it decoded.
        return new Intent("com.google.android.c2dm.intent.RECEIVE")
                .putExtra("x", x).putExtra("y", "13.4105").putExtra("messageId", messageId)
                .putExtra("updatedMessageId", updatedMessageId).putExtra("status", status)
                .putExtra("createTime", String.valueOf(System.currentTimeMillis() - minutesAgo * 60000))
                .putExtra("deviceId", deviceId).putExtra("lineNumber", "12")
                .putExtra("address", URLEncoder.encode("Alexanderplatz, Berlin", "UTF-8")).putExtra("from", "100000000001");
    }

    private List<com.quavodex.database.object.Notification> stored() {
        DB db = new DB(app).open();
        List<com.quavodex.database.object.Notification> list = db.findRecentNotifications();
        db.close();
        return list;
    }

    @Test
    public void nearNewReportIsStoredCountedAndNotifiedAndItsTapOpensTheMap() throws Exception {
        // A one-minute-old report from another device near the fix is stored under its messageId,
        // raises the counter to 1, and posts one notification.
        push("m1", "NEW", "", "other", "52.5205", 1);

        assertEquals("m1", stored().get(0).getUid());
        assertEquals("1", option(DB.OPTION_COUNT_RECIVED_NOTIFICATION));
        List<Notification> shown = shadowOf(notifications).getAllNotifications();
        assertEquals(1, shown.size());
        assertEquals(app.getString(R.string.NOTIFICATION_TITLE), shown.get(0).extras.getString(Notification.EXTRA_TITLE));
        assertEquals("Line: 12, Alexanderplatz, Berlin", shown.get(0).extras.getString(Notification.EXTRA_TEXT));

        // Sending the content intent starts MainActivity, so handOn begins with no screen and
        // picks up the started activity; the marker opens with its info window shown.
        shown.get(0).contentIntent.send();
        MainActivity main = (MainActivity) Launch.handOn(null, Launch::onMap);
        assertEquals(1, main.mMap.getMarkers().size());
        assertEquals("Line: 12, Alexanderplatz, Berlin", main.mMap.getMarkers().get(0).getSnippet());
        assertTrue(main.mMap.getMarkers().get(0).isInfoWindowShown());
    }

    @Test
    public void updateRaisesTheCountAndOwnOrRepeatedReportsAreNotAddedOrCounted() throws Exception {
        push("m1", "NEW", "", "other", "52.5205", 1);
        // The UPDATE names m1, so it replaces that row instead of adding one: one row, uid m2,
        // count 2, and the notification posted without vibration.
        push("m2", "UPDATE", "m1", "other", "52.5205", 0);
        List<com.quavodex.database.object.Notification> list = stored();
        assertEquals(1, list.size());
        assertEquals("m2", list.get(0).getUid());
        assertEquals("2", list.get(0).getCount());
        assertNull(shadowOf(notifications).getAllNotifications().get(0).vibrate);

        // Resending m2 as NEW adds no row; after three pushes from others the counter reads 3.
        push("m2", "NEW", "", "other", "52.5205", 0);
        assertEquals(1, stored().size());
        assertEquals("3", option(DB.OPTION_COUNT_RECIVED_NOTIFICATION));

        // A report from this phone's own id "me" is stored as a second row but is neither counted
        // nor notified.
        push("m3", "NEW", "", "me", "52.5205", 0);
        assertEquals(2, stored().size());
        assertEquals("3", option(DB.OPTION_COUNT_RECIVED_NOTIFICATION));
        assertEquals(0, shadowOf(notifications).getAllNotifications().size());
        DB db = new DB(app).open();
        // A null uid is reported as absent, and the lookups must leave no cursor open.
        assertFalse(db.isExistNotification(null));
        db.close();
        assertNoCursorLeftOpen();
    }

    @Test
    public void twoReportsDeliveredTogetherAreBothStoredAndCounted() throws Exception {
        // Both broadcasts are queued before the service runs, so it handles two starts in turn.
        app.sendBroadcast(message("m1", "NEW", "", "other", "52.5205", 0));
        app.sendBroadcast(message("m2", "NEW", "", "other", "52.5205", 0));
        handOnToTheService(2);
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(2, stored().size());
        assertEquals("2", option(DB.OPTION_COUNT_RECIVED_NOTIFICATION));
    }

    @Test
    public void oldFarOrUnwantedReportsRaiseNoNotification() throws Exception {
        // A report six minutes old and one at latitude 52.54, about 2.1 km from the fix, are
        // neither stored nor notified.
        push("old", "NEW", "", "other", "52.5205", 6);
        push("far", "NEW", "", "other", "52.5400", 0);
        assertEquals(0, stored().size());
        assertEquals(0, shadowOf(notifications).getAllNotifications().size());

        DB db = new DB(app).open();
        // With notifications switched off, a near report is still stored and counted but posts
        // nothing.
        db.saveOptionNotification("0");
        db.close();
        push("quiet", "NEW", "", "other", "52.5205", 0);
        assertEquals(1, stored().size());
        assertEquals("1", option(DB.OPTION_COUNT_RECIVED_NOTIFICATION));
        assertEquals(0, shadowOf(notifications).getAllNotifications().size());
    }
}
