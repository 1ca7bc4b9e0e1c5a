/*
 * Launch screen that prepares local data and starts the app's core startup when the device is
 * ready. Each onStart first loads or initializes stored options and builds a Device from DB
 * values. It then checks network, data and Play Services. When all pass it shows a progress wheel
 * and hands the Device to AppCore; otherwise it offers a refresh button that relaunches this
 * screen. The activity finishes itself on pause, so it is not kept on the back stack.
 */
package com.quavodex;

import android.app.Activity;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;

import com.quavodex.commons.AppCore;
import com.quavodex.commons.Commons;
import com.quavodex.database.DB;
import com.quavodex.pojo.Device;
import com.crashlytics.android.Crashlytics;
import com.google.analytics.tracking.android.EasyTracker;
import com.pnikosis.materialishprogress.ProgressWheel;

import io.fabric.sdk.android.Fabric;

public class StartActivity extends Activity {

    public DB db;
    public Device device;
    public AppCore appCore;
    private ProgressWheel progresswheel;


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Crash reporting is set up before the layout so that failures during the rest of startup
        // are recorded.
        Fabric.with(this, new Crashlytics());
        setContentView(R.layout.start);

        if(getResources().getBoolean(R.bool.portrait_only)){
            setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
        }else{
            setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_LANDSCAPE);
        }

        progresswheel = (ProgressWheel) findViewById(R.id.progresswheel);

    }

    @Override
    protected void onStart() {
        super.onStart();
        // initDB must run first because startApplication passes the Device it builds to AppCore.
        initDB();
        startApplication();

        EasyTracker easyTracker = EasyTracker.getInstance(this);
        easyTracker.activityStart(this);

    }

    protected void startApplication() {

        // All three checks must pass; && short-circuits, so later checks are skipped once one
        // fails.
        if (Commons.isNetworkAvailable(getApplicationContext()) && Commons.isDataAvailable(getApplicationContext()) &&  Commons.checkPlayServices(getApplicationContext()) ) {
            progresswheel.setVisibility(View.VISIBLE);
            appCore = new AppCore(getApplicationContext());
            appCore.startApplication(device);
        } else {
            progresswheel.setVisibility(View.INVISIBLE);
            Button refresh = (Button) findViewById(R.id.startRefreshButton);
            refresh.setVisibility(View.VISIBLE);
            // Restart this activity to retry the startup checks
            refresh.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // Relaunching with the same intent reruns onCreate and onStart, so the DB load
                    // and all checks repeat; the no-animation flag hides the swap between the old
                    // and new instance.
                    Intent intent = getIntent();
                    intent.addFlags(Intent.FLAG_ACTIVITY_NO_ANIMATION);
                    finish();
                    startActivity(intent);
                }
            });

        }


    }

    @Override
    protected void onResume() {
        super.onResume();
    }

    @Override
    protected void onPause() {
        super.onPause();
        // Finishing on every pause means coming back later starts a new instance rather than
        // resuming this one.
        finish();

    }


    protected void initDB() {
        db = new DB(getApplicationContext());
        db.open();

        // Default options are written only when the DB reports it has not been initialized, so
        // existing settings survive later launches.
        if (!db.isInited()) {
            db.initOption();
        }

        // The Device carries the stored ID, registration ID and version code;
        // RegistrationResponseHandler treats a null or empty device ID as not yet registered.
        device = new Device();
        device.setDeviceID(db.getDeviceID());
        device.setRegistrationId(db.getRegistrationId());
        device.setVersionCode(db.getVersionCode());
        db.close();
    }

    @Override
    protected void onStop() {
        super.onStop();
        EasyTracker.getInstance(this).activityStop(this);
    }
}
