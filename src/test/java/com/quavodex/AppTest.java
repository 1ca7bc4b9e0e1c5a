package com.quavodex;

import static org.junit.Assert.assertFalse;

import android.app.Application;

import com.quavodex.database.DB;
import com.quavodex.database.adapter.DBNotification;

import org.junit.AfterClass;
import org.junit.BeforeClass;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowCloseGuard;

import replacement.ReplacementServer;

/** The app under Robolectric, with the replacement server running. */
@RunWith(RobolectricTestRunner.class)
public abstract class AppTest {

    protected final Application app = RuntimeEnvironment.getApplication();

    @BeforeClass
    public static void startServer() throws Exception {
        ReplacementServer.start();
    }

    @AfterClass
    public static void stopServer() {
        ReplacementServer.stop();
    }

    /** Starts the app and gives the map screen once its GeoCode label is filled. */
    protected static MainActivity mapScreen() throws Exception {
        return (MainActivity) Launch.handOn(Launch.launch(), Launch::onMap);
    }

    /** Stores a report near Alexanderplatz, as GcmIntentService does. */
    protected void store(String uid, String line, String count, long minutesAgo) {
        DB db = new DB(app).open();
        db.insertNotification(new DBNotification().createNotification("52.52", "13.41", line, "", "", "", uid, "other",
                "Street " + uid, "", String.valueOf(System.currentTimeMillis() - minutesAgo * 60000), count, "", ""));
        db.close();
    }

    /** Fails when a database cursor that the app opened is still open. */
    protected static void assertNoCursorLeftOpen() {
        for (Throwable open : ShadowCloseGuard.getErrors()) {
            assertFalse(open.getMessage(), open.getMessage().contains("Cursor"));
        }
    }

    protected String option(String key) {
        DB db = new DB(app).open();
        String value = db.getRowFromConfiguration(key);
        db.close();
        return value;
    }
}
