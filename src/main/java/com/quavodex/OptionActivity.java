/*
 * Shows and edits two stored settings: a notification on/off switch and a range seek bar. It also
 * shows read-only counts of sent and received notifications. Values are read from DB through
 * getOptions in onResume. They are written back only when the toolbar's back navigation is
 * pressed, after which the screen finishes. Views are looked up in both onCreate and onStart, and
 * onResume and the back listener rely on both having run, which the Activity lifecycle ensures
 * before either can happen.
 */
package com.quavodex;

import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.net.Uri;
import android.os.Bundle;
import android.support.v7.app.ActionBarActivity;
import android.support.v7.widget.SwitchCompat;
import android.support.v7.widget.Toolbar;
import android.view.View;
import android.widget.ImageButton;
import android.widget.SeekBar;
import android.widget.TextView;

import com.quavodex.database.DB;
import com.google.analytics.tracking.android.EasyTracker;

import java.util.Map;

public class OptionActivity extends ActionBarActivity {

    public SwitchCompat switchNotification;
    /**
     * Created lazily by both getOptions and the back listener, and opened and closed around each
     * use rather than held open between calls.
     */
    public DB db;
    public ImageButton logoButtonOption;
    public ImageButton saveButtonOption;
    public SeekBar seekBarkanarkowo;
    public TextView idKMettersView;
    public Toolbar toolbar;


    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.option);

        // The portrait_only boolean resource picks the locked orientation; when it is false the
        // screen is forced to landscape, so orientation is never left free.
        if (getResources().getBoolean(R.bool.portrait_only))
            setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
        else
            setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_LANDSCAPE);


        //Standard Toolbar
        toolbar = (Toolbar) findViewById(R.id.toolbar);
        // The back listener, the only place settings are saved, is attached only when the layout
        // provides a toolbar.
        if (toolbar != null) {
            setSupportActionBar(toolbar);
            getSupportActionBar().setDisplayShowTitleEnabled(false);
            toolbar.setNavigationIcon(R.drawable.arrow_left);
            toolbar.setTitle(getString(R.string.SETTINGS));

            // Navigating back saves the current settings
            toolbar.setNavigationOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // The switch is stored as the string "1" or "0" and the seek bar progress as
                    // its decimal string, e.g. progress 15 is saved as "15"; onResume parses these
                    // same formats back.
                    final String optionNotification = (switchNotification.isChecked()) ? "1" : "0";
                    final int progress = seekBarkanarkowo.getProgress();
                    if (db == null)
                        db = new DB(getApplicationContext());
                    db.open();
                    db.saveOptionNotificationRange(String.valueOf(progress));
                    db.saveOptionNotification(optionNotification);
                    db.close();
                    // finish runs after close, so both writes are done before the screen leaves.
                    finish();


                }
            });
        }

        idKMettersView=(TextView) findViewById(R.id.idKMetters);

    }

    @Override
    protected void onStart() {
        super.onStart();
        seekBarkanarkowo = (SeekBar) findViewById(R.id.seekBar);
        // Mirrors the seek bar value into the text view found in onCreate; because onResume calls
        // setProgress, the text also shows the stored range whenever that call changes the value.
        seekBarkanarkowo.setOnSeekBarChangeListener(new SeekBar.OnSeekBarChangeListener() {
            @Override
            public void onProgressChanged(SeekBar seekBar, int progress, boolean fromUser) {
                    idKMettersView.setText(String.valueOf(progress));
            }
            @Override
            public void onStartTrackingTouch(SeekBar seekBar) {
            }
            @Override
            public void onStopTrackingTouch(SeekBar seekBar) {

            }
        });	//progress bar

        switchNotification = (SwitchCompat) findViewById(R.id.switchNotification);
        logoButtonOption = (ImageButton) findViewById(R.id.LogoButtonOption);
        saveButtonOption = (ImageButton) findViewById(R.id.saveButtonOption);

        // Paired with activityStop in onStop so analytics sees matching start and stop events.
        EasyTracker.getInstance(this).activityStart(this);
    }


    @Override
    protected void onResume() {
        super.onResume();
        Map<String, String> settings = getOptions();
        // Only the value "1" changes the switch; any other value leaves its current state as it
        // is, and a missing key throws here.
        if (settings.get("OPTION_NOTIFICATION").equals("1"))
            switchNotification.setChecked(true);

        // The stored range must be an integer string, otherwise parseInt throws
        // NumberFormatException and resuming fails.
        int progress = Integer.parseInt(settings.get("OPTION_NOTIFICATION_RANGE"));
        seekBarkanarkowo.setProgress(progress);

        TextView nSended = (TextView) findViewById(R.id.OPTION_COUNT_SENDED_NOTIFICATION);
        TextView nRecived = (TextView) findViewById(R.id.OPTION_COUNT_RECIVED_NOTIFICATION);

        nSended.setText(settings.get("OPTION_COUNT_SENDED_NOTIFICATION"));
        nRecived.setText(settings.get("OPTION_COUNT_RECIVED_NOTIFICATION"));
    }

    /**
     * Opens the database, reads all options as a key-value map and closes it again; the keys read
     * in onResume come from this map.
     */
    public Map getOptions() {
        Map settings = null;
        if (db == null)
            db = new DB(getApplicationContext());
        db.open();
        settings = db.getOptions();
        db.close();
        return settings;
    }

    @Override
    protected void onStop() {
        super.onStop();
        EasyTracker.getInstance(this).activityStop(this);
    }

    /**
     * Opens the URL held in the aleappz string resource with whatever app handles ACTION_VIEW for
     * it.
     */
    public void openAleAppzWeb(View v) {
        String url = getString(R.string.aleappz);
        Intent i = new Intent(Intent.ACTION_VIEW);
        i.setData(Uri.parse(url));
        startActivity(i);
    }

}
