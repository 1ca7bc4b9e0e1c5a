/*
 * Runs the settings screen, OptionActivity, under Robolectric. The tests open it from the map's
 * settings button or straight from an intent, change its switch and seek bar, and leave through
 * the toolbar's back arrow. They then read the saved values back through DB. The last test shows
 * that saving an option writes only over rows that initOption has already created.
 */
package com.quavodex;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.support.v7.widget.Toolbar;
import android.widget.ImageButton;
import android.widget.TextView;

import com.quavodex.database.DB;

import org.junit.Test;

import java.util.Map;

/** The settings screen and its logo button, and the rules they rest on. */
public class OptionTest extends AppTest {

    private static String text(OptionActivity screen, int id) {
        return ((TextView) screen.findViewById(id)).getText().toString();
    }

    /**
     * Clicks every ImageButton child of the toolbar; the navigation arrow is one of them, and this
     * is how the test triggers the screen's save and finish.
     */
    private static void back(OptionActivity screen) {
        Toolbar toolbar = (Toolbar) screen.findViewById(R.id.toolbar);
        for (int i = 0; i < toolbar.getChildCount(); i++) {
            if (toolbar.getChildAt(i) instanceof ImageButton) {
                toolbar.getChildAt(i).performClick();
            }
        }
    }

    @Test
    public void settingsShowTheStoredOptionsAndTheBackArrowSavesThem() throws Exception {
        MainActivity main = mapScreen();
        main.findViewById(R.id.settings).performClick();
        Intent intent = shadowOf(main).getNextStartedActivity();
        OptionActivity options = (OptionActivity) Launch.start(intent);
        // Defaults come from the seeded options: notifications on, range 1000, and both counters
        // 0.
        assertTrue(options.switchNotification.isChecked());
        assertEquals(1000, options.seekBarkanarkowo.getProgress());
        assertEquals("1000", text(options, R.id.idKMetters));
        assertEquals("0", text(options, R.id.OPTION_COUNT_SENDED_NOTIFICATION));
        assertEquals("0", text(options, R.id.OPTION_COUNT_RECIVED_NOTIFICATION));

        options.switchNotification.setChecked(false);
        options.seekBarkanarkowo.setProgress(2500);
        // The label follows the seek bar at once, before anything is saved.
        assertEquals("2500", text(options, R.id.idKMetters));
        back(options);
        assertTrue(options.isFinishing());
        DB db = new DB(app).open();
        // A switch that is off is saved as "0".
        assertEquals("0", db.getOptions().get(DB.OPTION_NOTIFICATION));
        assertEquals("2500", db.getOptions().get(DB.OPTION_NOTIFICATION_RANGE));
        db.close();

        // Reusing the same intent shows that a new screen reads the saved values, not the
        // defaults.
        OptionActivity again = (OptionActivity) Launch.start(intent);
        assertFalse(again.switchNotification.isChecked());
        assertEquals("2500", text(again, R.id.idKMetters));
    }

    @Test
    public void logoButtonOpensTheWebAddress() throws Exception {
        DB db = new DB(app).open();
        // Seeds the option rows first, because here the screen is started directly rather than
        // through the map.
        db.initOption();
        db.close();
        OptionActivity options = (OptionActivity) Launch.start(new Intent(app, OptionActivity.class));
        options.findViewById(R.id.LogoButtonOption).performClick();
        Intent web = shadowOf(options).getNextStartedActivity();
        assertEquals(Intent.ACTION_VIEW, web.getAction());
        assertEquals(app.getString(R.string.aleappz), web.getDataString());
    }

    @Test
    public void optionsAreSavedOnlyOverSeededRows() {
        DB db = new DB(app).open();
        db.saveOptionNotification("0");
        db.saveOptionNotificationRange("300");
        Map options = db.getOptions();
        // Before initOption the saves change nothing and both options read "", so saving needs
        // rows that are already there.
        assertEquals("", options.get(DB.OPTION_NOTIFICATION));
        assertEquals("", options.get(DB.OPTION_NOTIFICATION_RANGE));

        db.initOption();
        db.saveOptionNotification("0");
        db.saveOptionNotificationRange("300");
        options = db.getOptions();
        assertEquals("0", options.get(DB.OPTION_NOTIFICATION));
        assertEquals("300", options.get(DB.OPTION_NOTIFICATION_RANGE));
        // initOption also seeds the received-notification counter as "0".
        assertEquals("0", options.get(DB.OPTION_COUNT_RECIVED_NOTIFICATION));
        db.close();
    }
}
