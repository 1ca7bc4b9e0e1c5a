/*
 * Checks how the app starts: Launch.launch opens the start screen, which registers the device with
 * ReplacementServer, stores the ids in DB and hands them to MainActivity. A later start reuses the
 * stored ids. With no network the start screen offers a refresh instead. A registration that
 * fails, or a reply it cannot read, opens ErrorActivity. The last tests call DB and Commons
 * directly to pin the rules that the start depends on.
 */
package com.quavodex;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Context;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.quavodex.backend.handlers.RegistrationResponseHandler;
import com.quavodex.commons.Commons;
import com.quavodex.database.DB;
import com.quavodex.pojo.Device;

import org.junit.Test;
import org.robolectric.shadows.ShadowNetworkInfo;

import replacement.ReplacementServer;

/** The start: first and later starts, a start offline, and a failed registration. */
public class StartTest extends AppTest {

    @Test
    public void firstStartRegistersAndLaterStartKeepsTheStoredIds() throws Exception {
        Launch.giveFix(52.5219184, 13.4132147);
        // Wait until the start has moved on to MainActivity.
        Activity main = Launch.handOn(Launch.launch(), a -> a instanceof MainActivity);
        DB db = new DB(app).open();
        String deviceId = db.getDeviceID();
        String registrationId = db.getRegistrationId();
        assertEquals("1", db.getVersionCode());
        // Seeded on the first start: version code "1" and a notification range of "1000".
        assertEquals("1000", db.getOptions().get(DB.OPTION_NOTIFICATION_RANGE));
        db.close();
        assertFalse(deviceId.isEmpty());
        assertFalse(registrationId.isEmpty());
        // The ids reach MainActivity as the intent extras "deviceID" and "registrationId".
        assertEquals(deviceId, main.getIntent().getStringExtra("deviceID"));
        assertEquals(registrationId, main.getIntent().getStringExtra("registrationId"));

        // A second start keeps the stored ids rather than registering new ones.
        Activity again = Launch.handOn(Launch.launch(), a -> a instanceof MainActivity);
        assertEquals(deviceId, again.getIntent().getStringExtra("deviceID"));
        assertEquals(registrationId, again.getIntent().getStringExtra("registrationId"));
    }

    @Test
    public void offlineStartOffersARefreshThatStartsAgain() throws Exception {
        ConnectivityManager manager = (ConnectivityManager) app.getSystemService(Context.CONNECTIVITY_SERVICE);
        // Nulling both network types leaves the phone offline.
        shadowOf(manager).setNetworkInfo(ConnectivityManager.TYPE_MOBILE, null);
        shadowOf(manager).setNetworkInfo(ConnectivityManager.TYPE_WIFI, null);
        Activity start = Launch.launch();
        // Offline, the progress wheel is hidden and the refresh button is shown.
        assertEquals(View.INVISIBLE, start.findViewById(R.id.progresswheel).getVisibility());
        View refresh = start.findViewById(R.id.startRefreshButton);
        assertEquals(View.VISIBLE, refresh.getVisibility());

        refresh.performClick();
        // Refresh finishes this screen and starts StartActivity again.
        assertTrue(start.isFinishing());
        assertEquals(StartActivity.class.getName(), shadowOf(start).getNextStartedActivity().getComponent().getClassName());
    }

    @Test
    public void failedRegistrationOpensTheErrorScreen() throws Exception {
        // With the server stopped, registration fails; finally restarts it for later tests.
        ReplacementServer.stop();
        try {
            Activity error = Launch.handOn(Launch.launch(), a -> a instanceof ErrorActivity);
            // The error screen's first content child holds ERROR_MESSAGE.
            TextView text = (TextView) ((ViewGroup) error.findViewById(android.R.id.content)).getChildAt(0);
            assertEquals(app.getString(R.string.ERROR_MESSAGE), text.getText().toString());
        } finally {
            ReplacementServer.start();
        }
    }

    @Test
    public void unreadableRegistrationReplyOpensTheErrorScreen() {
        Device device = new Device();
        device.setRegistrationId("reg");
        // A 200 reply whose body is "<html>" is not a registration answer, so it too opens
        // ErrorActivity.
        new RegistrationResponseHandler(new DB(app), app, device).onSuccess(200, null, "<html>".getBytes());
        assertEquals(ErrorActivity.class.getName(), shadowOf(app).getNextStartedActivity().getComponent().getClassName());
    }

    @Test
    public void optionsAreSeededOnceAndDeviceIdIsInsertedThenUpdated() {
        DB db = new DB(app).open();
        // A fresh DB is not inited; initOption marks it inited and seeds notification as "1".
        assertFalse(db.isInited());
        db.initOption();
        assertTrue(db.isInited());
        assertEquals("1", db.getOptions().get(DB.OPTION_NOTIFICATION));

        db.insertDeviceID("first", "reg1", "1");
        // The second insert replaces the first, so all three values read back are the second set.
        db.insertDeviceID("second", "reg2", "2");
        assertEquals("second", db.getDeviceID());
        assertEquals("reg2", db.getRegistrationId());
        assertEquals("2", db.getVersionCode());
        db.close();
    }

    @Test
    public void networkIsAvailableWithoutDataWhenNotConnected() {
        ConnectivityManager manager = (ConnectivityManager) app.getSystemService(Context.CONNECTIVITY_SERVICE);
        shadowOf(manager).setNetworkInfo(ConnectivityManager.TYPE_WIFI, null);
        // Mobile is available but only CONNECTING (isConnected false): this counts as a network,
        // but not as data.
        shadowOf(manager).setNetworkInfo(ConnectivityManager.TYPE_MOBILE,
                ShadowNetworkInfo.newInstance(NetworkInfo.DetailedState.CONNECTING, ConnectivityManager.TYPE_MOBILE, 0, true, false));
        assertTrue(Commons.isNetworkAvailable(app));
        assertFalse(Commons.isDataAvailable(app));

        // With no network of either type left, none is available.
        shadowOf(manager).setNetworkInfo(ConnectivityManager.TYPE_MOBILE, null);
        assertFalse(Commons.isNetworkAvailable(app));
    }
}
