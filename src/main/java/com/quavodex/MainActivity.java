/*
 * Shows a map of the user's position together with recent reports kept in the local database, and
 * lets the user send a new report through the backend. onCreate binds the views, the map and a
 * GoogleApiClient; onStart creates the database helper and starts analytics and the ad SDK;
 * onResume builds the map tracker and GPS listener and connects the client. onConnected and
 * onConnectionFailed both lead to startApp, which resolves the position, builds the device and
 * draws either one position passed in the launch intent or every stored report. onClickTack allows
 * a new report only after DELAY_SECONDS have passed since the last send; otherwise it shows a
 * countdown dialog. onPause undoes what onResume set up, and the static location and
 * geoCodetextView fields are shared across these steps.
 */
package com.quavodex;

import android.app.Activity;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.content.pm.PackageManager;
import android.graphics.Color;
import android.location.Location;
import android.location.LocationManager;
import android.net.Uri;
import android.os.Bundle;
import android.os.CountDownTimer;
import android.util.Log;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import at.markushi.ui.CircleButton;

import com.quavodex.backend.Backend;
import com.quavodex.backend.handlers.PushNotificationResponseHandler;
import com.quavodex.callbacks.Reload;
import com.quavodex.commons.Commons;
import com.quavodex.commons.TimeUtils;
import com.quavodex.commons.ToastUtils;
import com.quavodex.database.DB;
import com.quavodex.database.object.Notification;
import com.quavodex.location.LocationListener;
import com.quavodex.location.LocationUser;
import com.quavodex.maps.MapTrack;
import com.quavodex.maps.MapUtils;
import com.quavodex.pojo.Device;
import com.quavodex.ui.PushNotificationHandlerUI;
import com.afollestad.materialdialogs.DialogAction;
import com.afollestad.materialdialogs.MaterialDialog;
import com.afollestad.materialdialogs.Theme;
import com.applovin.adview.AppLovinIncentivizedInterstitial;
import com.applovin.adview.AppLovinInterstitialAd;
import com.applovin.sdk.AppLovinSdk;
import com.crashlytics.android.Crashlytics;
import com.google.analytics.tracking.android.EasyTracker;
import com.google.android.gms.common.ConnectionResult;
import com.google.android.gms.common.GooglePlayServicesNotAvailableException;
import com.google.android.gms.common.api.GoogleApiClient;
import com.google.android.gms.location.LocationServices;
import com.google.android.gms.maps.GoogleMap;
import com.google.android.gms.maps.MapFragment;
import com.google.android.gms.maps.model.LatLng;
import com.google.android.gms.maps.model.Marker;

import io.fabric.sdk.android.Fabric;

import java.util.List;

/**
 * Implements the client callbacks so that mGoogleApiClient reports back here. Both a successful
 * and a failed connection call startApp, so the map is drawn with or without a fused last
 * location.
 */
public class MainActivity extends Activity implements GoogleApiClient.ConnectionCallbacks,GoogleApiClient.OnConnectionFailedListener {

    // Delay between send notification
    public static int DELAY_SECONDS = 60;
    /**
     * Static, so the address view is reached through the class; onCreate assigns it before any map
     * work starts.
     */
    public static TextView geoCodetextView;
    /**
     * Static and replaced on every startApp call. The my-location button handler,
     * generateMap(Location) and the report dialog all read it, so they depend on startApp having
     * run.
     */
    public static LocationUser location;
    public static String currentStop;
    /**
     * Report form dialog, built on the first onClickTack call and reused by later taps.
     */
    public MaterialDialog dialog;
    /**
     * Built in initDevice from the launch intent and the position found in startApp; onPositive
     * refreshes its position before each send.
     */
    public Device device;
    /**
     * Reset to true in onStart and set to false when startApp focuses a single position taken from
     * the intent extras.
     */
    public boolean allNotification;
    /**
     * Null until onConnected stores the fused last location; startApp and onPositive pass it to
     * getCurrentLocation as it is.
     */
    public Location mLastLocation;
    //Google Location
    public GoogleApiClient mGoogleApiClient;
    /**
     * Null when the map fragment provides no map; onResume and onPause both test for this.
     */
    public GoogleMap mMap;
    /**
     * Main address view, looked up by the same id as geoCodetextView; it is assigned only on the
     * first build of the report dialog.
     */
    public TextView geocode;
    /**
     * Copy of the address shown inside the report dialog.
     */
    public TextView geocode2;
    public EditText editText;
    public ImageView gpsIcon;
    public MapTrack mapTrack;
    public LocationManager locationManager;
    /**
     * The dialogProgress, dialogSuccess and dialogForm panels belong to the dialog's custom view;
     * only one is visible at a time (the form on show, progress while sending).
     * PushNotificationHandlerUI receives all three.
     */
    public LinearLayout dialogProgress;
    public LinearLayout dialogSuccess;
    public LinearLayout dialogForm;
    public CircleButton successButton;
    public ImageButton settingsButton;
    public ImageButton facebookButton;
    //db
    public DB db;
    //Object for request
    public Backend backend;
    // Location
    public LocationListener locationListener;
    // Notifications
    public List<Notification> list;
    public RelativeLayout wrapperMap;
    public ImageView buttonTrackTicket;
    /**
     * Set in startApp; the my-location button handler declares a local variable of the same name,
     * which shadows this field.
     */
    public LatLng cLatLng = null;
    /**
     * Countdown dialog, built once; dismissing it cancels the running timer.
     */
    public MaterialDialog dialogDelay;
    /**
     * Only one timer exists at a time, because showDelayDialog cancels the old one before creating
     * a new one.
     */
    private CountDownTimer countDownTimer;


    /**
     * Creates a new DB helper on every start; the callers open and close it around each query.
     * This runs before onResume and therefore before any map drawing.
     */
    @Override
    protected void onStart() {
        super.onStart();
        allNotification = true;
        //create instance of db
        db = new DB(getApplicationContext());
        EasyTracker.getInstance(this).activityStart(this);
        AppLovinSdk.initializeSdk(getApplicationContext());
    }

    /**
     * Missing deviceID or registrationId extras leave null values in the device.
     */
    private void initDevice(LatLng latLng) {
        Intent intent = getIntent();
        device = new Device();
        device.setDeviceID(intent.getStringExtra("deviceID"));
        device.setRegistrationId(intent.getStringExtra("registrationId"));
        device.setLatLong(latLng);
    }

    /**
     * Rebuilds the map tracker and the GPS listener on every resume, because onPause removes the
     * updates and disconnects the client. Without a map it shows the mapDisabled panel with a
     * restart button instead.
     */
    @Override
    protected void onResume() {
        super.onResume();
        settingsButton.setBackgroundColor(Color.TRANSPARENT);
        facebookButton.setBackgroundColor(Color.TRANSPARENT);
        if (mMap != null) {
            mapTrack = new MapTrack(mMap, geoCodetextView, getApplicationContext());
            locationListener = new LocationListener(
                    getApplicationContext(),
                    mapTrack,
                    geoCodetextView,
                    gpsIcon,
                    locationManager);
            // Must follow the creation of locationListener. A zero minimum time and distance
            // passes every GPS update to the listener.
            setUpListener();
            mMap.setMyLocationEnabled(true);
            mMap.getUiSettings().setMyLocationButtonEnabled(true);
            mMap.getUiSettings().setZoomControlsEnabled(true);
            mMap.setOnMyLocationButtonClickListener(
                    new GoogleMap.OnMyLocationButtonClickListener() {
                        @Override
                        public boolean onMyLocationButtonClick() {
                            // Clears the old markers before the redraw around the current
                            // position.
                            mMap.clear();
                            try {
                                // Prefers the fused last location and otherwise uses the map's own
                                // my-location dot.
                                LatLng cLatLng = location.getCurrentLocation(mLastLocation == null
                                        ? mMap.getMyLocation()
                                        : mLastLocation, true);
                                // skip the fixed fallback position
                                if (cLatLng.latitude != LocationUser.LATITUDE &&
                                        cLatLng.longitude != LocationUser.LONGITUDE) {
                                    generateMap(cLatLng);
                                }
                            } catch (final GooglePlayServicesNotAvailableException e) {
                                Crashlytics.log("Main Activity GooglePlayServicesNotAvailableException");
                                Crashlytics.logException(e);
                            }
                            // Returning true consumes the click, so the map does not run its
                            // default camera move to the user.
                            return true;
                        }
                    });
            // The connection result arrives in onConnected or onConnectionFailed, and both call
            // startApp, so startApp runs after each resume that has a map.
            mGoogleApiClient.connect();
        } else {
            RelativeLayout mapDisabled = (RelativeLayout) findViewById(R.id.mapDisabled);
            mapDisabled.setVisibility(View.VISIBLE);

            // The restart finishes this activity and starts it again with the same intent.
            // Transitions are turned off both before finish and before start, so no animation
            // plays.
            Button btnRestartApp = (Button) findViewById(R.id.btnRestartApp);
            btnRestartApp.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    Intent intent = getIntent();
                    MainActivity.this.overridePendingTransition(0, 0);
                    intent.addFlags(Intent.FLAG_ACTIVITY_NO_ANIMATION);
                    finish();
                    // Reload.
                    overridePendingTransition(0, 0);
                    startActivity(intent);
                }
            });
            // google map isnt load
            Crashlytics.log("Google Maps isn't load");
        }
    }

    /**
     * Called from onConnected, onConnectionFailed and onReload. Each call sets the click listeners
     * again, replacing the old ones, rereads the notifications and creates a new LocationUser.
     */
    public void startApp() {
        wrapperMap.setVisibility(View.VISIBLE);
        geoCodetextView.setVisibility(View.VISIBLE);
        settingsButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                optionButton(v);
            }
        });

        facebookButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The installed app's versionCode is compared with a fixed threshold to choose
                // between two in-app link formats. When the package is missing,
                // NameNotFoundException leads to opening this web address instead.
                String facebookUrl = "https://www.facebook.com/samplepage";
                try {
                    int versionCode = getPackageManager().getPackageInfo("com.facebook.katana", 0).versionCode;
                    if (versionCode >= 3002850) {
                        Uri uri = Uri.parse("fb://facewebmodal/f?href=" + facebookUrl);
                        startActivity(new Intent(Intent.ACTION_VIEW, uri));
                    } else { // older versions of fb app
                        Uri uri = Uri.parse("fb://page/samplepage");
                        startActivity(new Intent(Intent.ACTION_VIEW, uri));
                    }
                } catch (PackageManager.NameNotFoundException e) {
                    startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse(facebookUrl))); //catches and opens a url to the desired page
                }
            }
        });
        buttonTrackTicket.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                onClickTack(v);
            }
        });

        // Each query is wrapped in its own open and close pair.
        db.open();
        list = db.findRecentNotifications();
        db.close();

        //location
        location = new LocationUser(locationManager, getApplicationContext());
        // mLastLocation may still be null here when the connection failed.
        cLatLng = location.getCurrentLocation(mLastLocation, true);

        //device
        initDevice(cLatLng);

        //Initialize Geocoder
        MapUtils.geocode(
                geoCodetextView,
                cLatLng,
                getApplicationContext());

        // Extras passed when the activity is opened from a notification. The coordinates arrive as
        // strings, and the timestamp defaults to the current time when it is absent.
        String latitude = getIntent().getStringExtra("latitude");
        String longitude = getIntent().getStringExtra("longitude");
        String address = getIntent().getStringExtra("address");

        Long timestampLong = getIntent().getLongExtra("timestampLong", System.currentTimeMillis());
        String lineNumber = getIntent().getStringExtra("lineNumber");


        try {
            LatLng notlatLng = null;
            // The single-position view is used only when both coordinates are present.
            // Double.parseDouble throws NumberFormatException on non-numeric text, and this try
            // catches only GooglePlayServicesNotAvailableException.
            if (latitude != null && longitude != null) {
                notlatLng = new LatLng(
                        Double.parseDouble(latitude),
                        Double.parseDouble(longitude));
            }
            if (notlatLng != null) {
                // Marks that only the notification's position is drawn, not the full list.
                allNotification = false;
                mapTrack.initMapNotification(
                        notlatLng,
                        TimeUtils.getMinutes(timestampLong),
                        address,
                        lineNumber);
                MapUtils.geocode(
                        geoCodetextView,
                        cLatLng,
                        getApplicationContext());
                // remove
                getIntent().removeExtra("latitude");
                getIntent().removeExtra("longitude");
            } else {
                generateMap(cLatLng);
            }

            // Tapping an info window toggles it between hidden and shown.
            mMap.setOnInfoWindowClickListener(new GoogleMap.OnInfoWindowClickListener() {
                @Override
                public void onInfoWindowClick(Marker marker) {
                    if (marker.isInfoWindowShown()) {
                        marker.hideInfoWindow();
                    } else {
                        marker.showInfoWindow();
                    }
                }
            });
        } catch (GooglePlayServicesNotAvailableException e) {
            ToastUtils.showToast(e.getMessage(), getApplicationContext());
        }

    }

    /**
     * Converts a Location through the shared LocationUser, so startApp must have set location
     * first. The dismiss listener of the report dialog uses this overload with the map's
     * my-location.
     */
    public void generateMap(Location currentLocation) throws GooglePlayServicesNotAvailableException {
        generateMap(location.getCurrentLocation(currentLocation, true));
    }

    /**
     * Rereads the recent notifications, geocodes the position, draws the user circle and then adds
     * one marker circle per notification. Callers that redraw clear the map first.
     */
    public void generateMap(LatLng currentLocation) throws GooglePlayServicesNotAvailableException {

        db.open();
        list = db.findRecentNotifications();
        db.close();

        //getting location
        MapUtils.geocode(
                geoCodetextView,
                currentLocation,
                getApplicationContext());
        // user circle
        mapTrack.initMap(currentLocation);

        for (Notification notification : list) {

            // Coordinates are stored as strings and parsed on every redraw.
            LatLng latLngList = new LatLng(
                    Double.parseDouble(notification.getLatitude()),
                    Double.parseDouble(notification.getLongitude()));

            mapTrack.addMarkerCircles(
                    latLngList,
                    notification.getTimeLong(),
                    notification.getAddress(),
                    notification.getLineNumber(),
                    notification.getCount(),
                    notification.getUid());
        }
    }

    /**
     * Binds the views and builds the client; nothing here draws or connects.
     */
    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        Fabric.with(this, new Crashlytics()); // crash report
        setContentView(R.layout.main);

        geoCodetextView = (TextView) findViewById(R.id.GeoCode);

        // The portrait_only resource flag fixes the orientation, so resource qualifiers decide it
        // for each device type.
        if (getResources().getBoolean(R.bool.portrait_only)) {
            setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
        } else {
            setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_LANDSCAPE);
        }

        //locationManager
        locationManager = (LocationManager) getSystemService(LOCATION_SERVICE);
        //Create request handler
        backend = new Backend(getApplicationContext());

        //settings button
        settingsButton = (ImageButton) findViewById(R.id.settings);
        facebookButton = (ImageButton) findViewById(R.id.facebook);
        currentStop = "";

        /// Try to obtain the map from the MapFragment.
        mMap = ((MapFragment) getFragmentManager().findFragmentById(R.id.map)).getMap();
        wrapperMap = (RelativeLayout) findViewById(R.id.wrapperMap);
        buttonTrackTicket = (ImageView) findViewById(R.id.buttonTrack);

        gpsIcon = (ImageView) findViewById(R.id.gpsIcon);

        //Create api client
        mGoogleApiClient = new GoogleApiClient.Builder(this)
                .addConnectionCallbacks(this)
                .addOnConnectionFailedListener(this)
                .addApi(LocationServices.API)
                .build();
    }


    /**
     * Called from onResume right after the listener is created.
     */
    public void setUpListener() {
        locationManager.requestLocationUpdates(LocationManager.GPS_PROVIDER, 0, 0, locationListener);
    }

    /**
     * The null check covers the case where no listener was created because there was no map.
     */
    public void setDownListener() {
        if (locationListener != null) {
            locationManager.removeUpdates(locationListener);
        }
    }

    //Optionen
    public void optionButton(View view) {
        Intent i = new Intent(this, OptionActivity.class);
        startActivity(i);
    }


    /**
     * Compares the seconds since the last send with DELAY_SECONDS. Example: last send 20 s ago
     * gives 60 - 20 = 40 > 0, so the countdown dialog runs for 40 s. At 75 s, 60 - 75 is negative
     * and the form opens. A result of 0 or less, also opens the form.
     */
    public void onClickTack(View view) {
        db.open();
        int seconds = TimeUtils.getSeconds(db.getTimestampLastSendNotification());
        db.close();

        if (seconds <= 0 || DELAY_SECONDS - seconds <= 0) {
            //Alert
            if (dialog == null) {
                dialog = new MaterialDialog.Builder(this)
                        .title(getString(R.string.REPORT_CONTROLE))
                        .customView(R.layout.dialogform, true)
                        .positiveText(getString(R.string.SEND))
                        .positiveColorRes(R.color.colorPrimary)
                        .autoDismiss(false)
                        .negativeText(getString(R.string.CANCEL))
                        .negativeColorRes(R.color.colorPrimary)
                        .backgroundColorRes(R.color.grayColor)
                        .theme(Theme.DARK)
                        .dismissListener(new DialogInterface.OnDismissListener() {
                            @Override
                            public void onDismiss(DialogInterface dialog) {
                                // Each dismissal clears the map and redraws the stored reports
                                // around the map's my-location.
                                mMap.clear();
                                try {
                                    generateMap(mMap.getMyLocation());
                                } catch (GooglePlayServicesNotAvailableException e) {
                                    Log.e(MainActivity.class.getName() + " onDismiss ", e.getMessage());
                                }
                            }
                        })
                        .showListener(new DialogInterface.OnShowListener() {
                            @Override
                            public void onShow(DialogInterface d) {
                                // Every showing resets to the form panel and restores both
                                // buttons, which a previous send hid.
                                dialogForm.setVisibility(View.VISIBLE);
                                dialogSuccess.setVisibility(View.INVISIBLE);
                                dialogProgress.setVisibility(View.INVISIBLE);

                                dialog.getActionButton(DialogAction.POSITIVE).setVisibility(View.VISIBLE);
                                dialog.getActionButton(DialogAction.NEGATIVE).setVisibility(View.VISIBLE);
                            }
                        })
                        .callback(new MaterialDialog.ButtonCallback() {
                            @Override
                            public void onPositive(final MaterialDialog dialog) {

                                // Switches to the progress panel and hides both buttons while the
                                // request runs, so SEND cannot be pressed again.
                                dialogForm.setVisibility(View.INVISIBLE);
                                dialogSuccess.setVisibility(View.INVISIBLE);
                                dialogProgress.setVisibility(View.VISIBLE);

                                dialog.getActionButton(DialogAction.POSITIVE).setVisibility(View.INVISIBLE);
                                dialog.getActionButton(DialogAction.NEGATIVE).setVisibility(View.INVISIBLE);

                                // Refreshes the device position before the distance check and the
                                // send.
                                device.setLatLong(location.getCurrentLocation(mLastLocation, true));
                                TextView lineNumber = ((TextView) dialog.findViewById(R.id.numberTrain));
                                TextView geoCode = (TextView) findViewById(R.id.GeoCode);

                                //check connection
                                if (Commons.isNetworkAvailable(getApplicationContext())
                                        && Commons.isDataAvailable(getApplicationContext())) {
                                    //current user position
                                    LatLng latLngUser = device.getLatLong();
                                    // With no fresh fix the device position is compared with
                                    // itself, giving distance zero. The report is sent only when
                                    // the two positions are less than Consts.distance meters
                                    // apart; otherwise the form closes with a location toast.
                                    Location position = location.getMyLocation();
                                    LatLng latLngUserCurrent = position != null ? new LatLng(position.getLatitude(), position.getLongitude()) : latLngUser;

                                    //check distance between current position & senusing position
                                    if (MapUtils.getDistance(latLngUserCurrent, latLngUser) < Consts.distance) {
                                        //send push notification
                                        db.open();
                                        // The send counter goes up before the request is made,
                                        // whatever its result.
                                        db.incrementSendedNotification();
                                        db.close();

                                        backend.pushNotification(
                                                new PushNotificationResponseHandler(
                                                        db,
                                                        device,
                                                        lineNumber.getText().toString().replaceAll("[^a-zA-Z0-9]", ""),
                                                        String.valueOf(geoCode.getText()),
                                                        new PushNotificationHandlerUI(
                                                                dialogForm,
                                                                dialogProgress,
                                                                dialogSuccess,
                                                                dialog
                                                        )
                                                )
                                        );
                                    } else {
                                        dialog.dismiss();
                                        ToastUtils.showToast(
                                                getString(R.string.PROBLEM_WITH_LOCATION),
                                                getApplicationContext());
                                    }
                                } else {
                                    //dismiss dialog
                                    dialog.dismiss();
                                    //Toast
                                    ToastUtils.showToast(
                                            getString(R.string.EXCEPTION_CONNECT),
                                            getApplicationContext());
                                }
                                // Clears the line number in every branch, so the next showing
                                // starts empty.
                                lineNumber.setText("");
                            }

                            @Override
                            public void onNegative(MaterialDialog dialog) {
                                dialog.dismiss();
                            }
                        })
                        .build();

                // The panels are looked up once, right after the build; the show and positive
                // callbacks depend on them.
                dialogProgress = ((LinearLayout) dialog.getCustomView().findViewById(R.id.dialogProgress));
                dialogSuccess = ((LinearLayout) dialog.getCustomView().findViewById(R.id.dialogSuccess));
                dialogForm = ((LinearLayout) dialog.getCustomView().findViewById(R.id.dialogForm));

                // Closing from the success button also triggers the dismiss listener, which
                // redraws the map.
                successButton = ((CircleButton) dialogSuccess.findViewById(R.id.successButton));
                successButton.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        dialog.dismiss();
                    }
                });

                // geocode and geocode2 are assigned only in this first-build block, and the
                // address check below relies on them.
                dialog.show();
                editText = (EditText) dialog.findViewById(R.id.numberTrain);
                geocode2 = (TextView) dialog.findViewById(R.id.geocode2);
                geocode = (TextView) findViewById(R.id.GeoCode);
            }
            LinearLayout wrapperGeocode2 = (LinearLayout) dialog.findViewById(R.id.wrapperGeocode2);
            // Hides the address row while the main view is empty or still shows the
            // waiting-for-GPS text; otherwise copies the address into the dialog.
            if (geocode.getText().equals("") || geocode.getText().toString().equals(getString(R.string.GET_GPS_LOCATION))) {
                wrapperGeocode2.setVisibility(View.INVISIBLE);
            } else {
                wrapperGeocode2.setVisibility(View.VISIBLE);
                geocode2.setText(geocode.getText());
            }
            dialog.show();
        } else {
            showDelayDialog(seconds);
        }
    }

    /**
     * The dialog is built once, but a new timer is created on every call. Its length is
     * (DELAY_SECONDS - seconds) * 1000 ms with a tick every second; for example, 40 s left gives
     * 40000 ms.
     */
    private void showDelayDialog(int seconds) {
        if (dialogDelay == null) {
            dialogDelay = new MaterialDialog.Builder(this)
                    .title(getString(R.string.DELAY_TITLE))
                    .neutralText(getString(R.string.DELAY_CONFIRM))
                    .neutralColorRes(R.color.colorPrimary)
                    .customView(R.layout.dialogdelay, true)
                    .backgroundColorRes(R.color.grayColor)
                    .theme(Theme.DARK)
                    .dismissListener(new DialogInterface.OnDismissListener() {
                        @Override
                        public void onDismiss(DialogInterface dialog) {
                            if (countDownTimer != null) {
                                countDownTimer.cancel();
                            }
                        }
                    })
                    .build();
        }

        final TextView finalDelaySeconds = (TextView) dialogDelay.getCustomView().findViewById(R.id.delaySeconds);
        dialogDelay.show();

        if (countDownTimer != null) {
            countDownTimer.cancel();
        }
        // The 1000L makes the product a long before it reaches the timer.
        countDownTimer = new CountDownTimer((DELAY_SECONDS - seconds) * 1000L, 1000) {
            // Each timer shows at most one ad, on its first tick: an incentivized ad when one is
            // ready, otherwise an interstitial when ready. The flag is set even when no ad was
            // ready.
            private boolean isShowAd = false;

            public void onTick(long l) {
                // Shows the remaining time in whole seconds.
                finalDelaySeconds.setText(String.valueOf((int) l / 1000));
                if (!isShowAd) {
                    final AppLovinIncentivizedInterstitial myIncent = AppLovinIncentivizedInterstitial.create(MainActivity.this);
                    if (myIncent.isAdReadyToDisplay()) {
                        myIncent.show(MainActivity.this);
                    } else if (AppLovinInterstitialAd.isAdReadyToDisplay(MainActivity.this)) {
                        AppLovinInterstitialAd.show(MainActivity.this);
                    }
                    isShowAd = true;
                }
            }

            // Closes the countdown when the wait ends, after which the next tap on the track
            // button opens the form.
            public void onFinish() {
                dialogDelay.dismiss();
            }
        };
        countDownTimer.start();
    }

    /**
     * Posting to the view lets the background change show before the map is cleared, startApp runs
     * again and the Reload callback runs.
     */
    public void onReload(View view) {
        //reload reactive
        view.setBackgroundColor(Color.parseColor("#EEEEEE"));
        view.post(new Runnable() {
            @Override
            public void run() {
                mMap.clear();
                startApp();
                new Reload((ImageButton) view).callback();
            }
        });
    }

    @Override
    public void onBackPressed() {
        super.onBackPressed();
    }

    /**
     * Mirrors onResume and only acts when a map exists, since only then were the listener and
     * connection set up.
     */
    @Override
    protected void onPause() {
        super.onPause();
        if (mMap != null) {
            mMap.clear();
            setDownListener();
            mGoogleApiClient.disconnect();
        }
    }

    /**
     * getLastLocation can return null when no fix is known, and startApp then works with that
     * null.
     */
    @Override
    public void onConnected(Bundle bundle) {
        mLastLocation = LocationServices.FusedLocationApi.getLastLocation(mGoogleApiClient);
        startApp();
    }

    /**
     * A suspended connection leaves the map as it was drawn.
     */
    @Override
    public void onConnectionSuspended(int cause) {
    }

    /**
     * Starts the app anyway, with mLastLocation left as it was.
     */
    @Override
    public void onConnectionFailed(ConnectionResult connectionResult) {
        startApp();
    }

    /**
     * Ends the analytics tracking started in onStart.
     */
    @Override
    protected void onStop() {
        super.onStop();
        EasyTracker.getInstance(this).activityStop(this);
    }
}
