/*
 * Handles one incoming GCM message per intent on the IntentService worker thread. It connects to
 * location services in blocking mode, reads the last known position and passes it to
 * precessNotification. That method filters the report by age and by distance from the user, stores
 * or updates it in the local database, and may post a system notification. The bundle and
 * mGoogleApiClient fields are set in onHandleIntent before onConnected and precessNotification
 * read them, so those methods must run only after that setup.
 */
package com.quavodex.gcm;

import android.app.IntentService;
import android.app.Notification;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;
import android.graphics.BitmapFactory;
import android.location.Location;
import android.os.Bundle;
import android.support.v4.app.NotificationCompat;
import android.util.Log;
import android.view.Gravity;

import com.quavodex.Consts;
import com.quavodex.MainActivity;
import com.quavodex.R;
import com.quavodex.commons.TimeUtils;
import com.quavodex.database.DB;
import com.quavodex.database.adapter.DBNotification;
import com.quavodex.location.LocationUser;
import com.quavodex.maps.MapUtils;
import com.google.android.gms.common.ConnectionResult;
import com.google.android.gms.common.api.GoogleApiClient;
import com.google.android.gms.gcm.GoogleCloudMessaging;
import com.google.android.gms.location.LocationServices;
import com.google.android.gms.maps.model.LatLng;

import java.net.URLDecoder;
import java.util.HashMap;

public class GcmIntentService extends IntentService implements GoogleApiClient.ConnectionCallbacks, GoogleApiClient.OnConnectionFailedListener
{

    /**
     * A fixed id, so each posted notification replaces the one before it and at most one is shown.
     */
    public static final int NOTIFICATION_ID = 1;
    private NotificationManager mNotificationManager;
    private NotificationCompat.Builder builder;
    public String TAG = GcmIntentService.class.getName();
    private Bundle bundle;
    private LocationUser location;

    private GoogleApiClient mGoogleApiClient;
    /**
     * Compared case-insensitively with the message's status field to pick the update path.
     */
    private String UPDATE="UPDATE";
    private String NEW="NEW";



    public GcmIntentService()
    {
        super("GcmIntentService");
    }

    @Override
    protected void onHandleIntent(Intent intent)
    {
        // Kept in a field for onConnected, which runs before this method returns.
        bundle = intent.getExtras();
        GoogleCloudMessaging gcm = GoogleCloudMessaging.getInstance(this);
        String messageType = gcm.getMessageType(intent);

        // Only messages with non-empty extras and the plain GCM message type are processed; others
        // go straight to completeWakefulIntent.
        if (!bundle.isEmpty())
        {


            if (GoogleCloudMessaging.MESSAGE_TYPE_GCM.equals(messageType))
            {
                // Only the connection-failed listener is registered, and onConnected is called
                // directly once blockingConnect succeeds.
                mGoogleApiClient = new GoogleApiClient.Builder(this)
                        .addOnConnectionFailedListener(this)
                        .addApi(LocationServices.API)
                        .build();
                // The connection is waited for on this worker thread, so each report is handled
                // before the next message and before the wake lock is released.
                if (mGoogleApiClient.blockingConnect().isSuccess())
                    onConnected(null);
            }
        }
        // Reached on every path out of this method, including for messages that were skipped.
        GcmBroadcastReceiver.completeWakefulIntent(intent);
    }

    /**
     * With request code 0 and FLAG_UPDATE_CURRENT, a pending intent that already exists gets the
     * new extras, so tapping the notification opens MainActivity with the latest report.
     */
    private void sendNotification(Intent notificationIntent,String title, String description, boolean isUpdate)
    {
        mNotificationManager = (NotificationManager)
                this.getSystemService(Context.NOTIFICATION_SERVICE);

        // The PendingIntent to launch our activity if the user selects this notification
        PendingIntent contentIntent = PendingIntent.getActivity(this.getApplicationContext(), 0,
                notificationIntent, PendingIntent.FLAG_UPDATE_CURRENT);

        // Sets the background, centering and icon for wearable devices; phones show the normal
        // builder content.
        NotificationCompat.WearableExtender wearableExtender =
                new NotificationCompat.WearableExtender().setBackground(BitmapFactory.decodeResource(getResources(), R.drawable.wear_bg)).setHintHideIcon(true).setGravity(Gravity.CENTER).setContentIcon(R.drawable.ic_launcher);

        NotificationCompat.Builder mBuilder =
                new NotificationCompat.Builder(this)
                        .setSmallIcon(R.drawable.pin_white)
                        .setContentTitle(title).setContentText(description).extend(wearableExtender);

        mBuilder.setContentIntent(contentIntent);


        Notification n = mBuilder.build();
        // Updates are posted without a vibration pattern; new reports wait 100 ms and then vibrate
        // for 150 ms.
        if(!isUpdate) {
            long[] pattern = {100, 150};
            n.vibrate = pattern;
        }

        mNotificationManager.notify(NOTIFICATION_ID, n);
    }

    /**
     * Runs only from onConnected, with the device's last known position, and disconnects the
     * location client on every path before it returns.
     */
    private void precessNotification( LatLng currentLang)
    {
        boolean isUpdate=false;
        DB db = new DB(this.getApplicationContext());
        DBNotification dBNotification= new DBNotification();
        String address = "";
        // A missing address stays ""; a present one is URL-decoded with the platform's default
        // charset.
        if(bundle.getString("address")!=null)
            address = URLDecoder.decode(bundle.getString("address"));
        long cuttentTime =System.currentTimeMillis();
        long timeLong;
        // Any failure to parse createTime, including a missing value, makes the report count as
        // created now.
        try
        {
            timeLong = Long.parseLong(bundle.getString("createTime"));
        }
        catch (Exception e)
        {
            timeLong=cuttentTime;
        }

        int deltaTime = TimeUtils.getMinutes(timeLong);

        // Reports whose getMinutes result is notificationTimeMinuts or more are only logged, and
        // the database is never opened for them.
        if(deltaTime<Consts.notificationTimeMinuts)
        {
            String timeFormated=  TimeUtils.parse(timeLong);
            db.open();
            // The options map must contain OPTION_NOTIFICATION_RANGE and OPTION_NOTIFICATION as
            // strings; the range must parse as a float.
            HashMap<String, String> options = (HashMap<String, String>) db.getOptions();
            float optionNotificationRange =  Float.parseFloat(options.get("OPTION_NOTIFICATION_RANGE"));
            // x is used as latitude and y as longitude, matching how createNotification stores
            // them.
            LatLng remotePosition = new LatLng(Double.parseDouble(bundle.getString("x")), Double.parseDouble(bundle.getString("y")));
            float distans= MapUtils.getDistance(currentLang,remotePosition);
            Log.i("quavodex", "mk status "+ bundle.getString("status"));
            Log.i("quavodex", "mk updatedMessageId "+ bundle.getString("updatedMessageId"));
            Log.i("quavodex", "mk messageId "+ bundle.getString("messageId"));
            Log.i("quavodex", "mk messageId "+ bundle.getString("address"));
            // The range option is compared directly with MapUtils.getDistance, so both must be in
            // the same unit; reports at or beyond the range are not stored.
            if(distans<optionNotificationRange)
            {
                // Reports sent by this device are stored but are not added to the received count.
                if(!db.getDeviceID().equals(bundle.getString("deviceId")))
                    db.incrementRecivedNotification();
                // Any status other than UPDATE, including NEW, takes the plain insert path below.
                if(bundle.getString("status").toUpperCase().equals(UPDATE.toUpperCase()))
                {


                    //update
                    if(db.isExistNotification(bundle.getString("updatedMessageId")))
                    {
                        // Overwrites the stored report that has updatedMessageId, giving it the
                        // new messageId and setting uid_update to updatedMessageId; isUpdate also
                        // keeps the notification silent.
                        Log.i("quavodex", "mk update");
                        isUpdate=true;
                        // The "from" field becomes firstStop; lastStop, description and custom are
                        // empty and count is "1".
                        db.updateNotification(dBNotification.createNotification(bundle.getString("x"),bundle.getString("y"),bundle.getString("lineNumber"),bundle.getString("from"),"","",bundle.getString("messageId"),
                                bundle.getString("deviceId"),address,timeFormated,String.valueOf(timeLong),"1","",bundle.getString("updatedMessageId")));
                    }
                    else
                    {
                        // An update whose target is not stored locally becomes a new row, unless
                        // its own messageId is already stored, which stops duplicates.
                        if(!db.isExistNotification(bundle.getString("messageId")))
                        {
                            Log.i("quavodex", "mk insert");
                            // insert
                            db.insertNotification(dBNotification.createNotification(bundle.getString("x"), bundle.getString("y"), bundle.getString("lineNumber"), bundle.getString("from"), "", "", bundle.getString("messageId"),
                                    bundle.getString("deviceId"), address, timeFormated, String.valueOf(timeLong), "1", "", ""));
                        }
                        else
                            Log.i("quavodex", "mk did not insert");

                    }

                }
                else
                {
                    // A repeated messageId is ignored, so delivering the same message twice stores
                    // one row.
                    if(!db.isExistNotification(bundle.getString("messageId")))
                    {
                        Log.i("quavodex", "new insert");
                        db.insertNotification(dBNotification.createNotification(bundle.getString("x"),bundle.getString("y"),bundle.getString("lineNumber"),bundle.getString("from"),"","",bundle.getString("messageId"),
                                bundle.getString("deviceId"),address,timeFormated,String.valueOf(timeLong),"1","",""));

                    }
                }
                // Only reports from other devices can raise a system notification, and only when
                // OPTION_NOTIFICATION is exactly "1".
                if(!db.getDeviceID().equals(bundle.getString("deviceId")))
                {
                    String optionNotification =  options.get("OPTION_NOTIFICATION");
                    if(optionNotification.equals("1"))
                    {
                        Intent notificationIntent = new Intent(this.getApplicationContext(), MainActivity.class);
                        notificationIntent.putExtra("deviceID", db.getDeviceID());
                        notificationIntent.putExtra("registrationId", db.getRegistrationId());
                        notificationIntent.putExtra("latitude",bundle.getString("x") );
                        notificationIntent.putExtra("longitude", bundle.getString("y"));
                        notificationIntent.putExtra("address", address);
                        notificationIntent.putExtra("timestamp", timeFormated );
                        notificationIntent.putExtra("timestampLong", timeLong);
                        notificationIntent.putExtra("lineNumber", bundle.getString("lineNumber"));

                        // With lineNumber "12" the text becomes the LINE string, then ": 12, ",
                        // then the address; an empty line number leaves only the address.
                        String number = bundle.getString("lineNumber");
                        String numberStr = "";
                        if(!number.equals(""))
                            numberStr = getApplicationContext().getString(R.string.LINE)+": "+number+", ";
                        String title = getApplicationContext().getString(R.string.NOTIFICATION_TITLE);
                        sendNotification(notificationIntent,title,numberStr + address, isUpdate);
                    }
                    else
                        Log.v("MKLOG","options is wrrong! - NOTIFICATION IS DISABLE");
                }
                // Closed on both distance branches, since the database was opened above.
                db.close();

            }
            else
            {
                Log.v("MKLOG","options is wrrong! - DISTANCE");
                db.close();
            }

        }
        else
            Log.v("MKLOG","options is wrrong! - TIME");

        // The location client was created per message in onHandleIntent, so each report
        // disconnects its own client.
        mGoogleApiClient.disconnect();
    }

    @Override
    public void onConnected(Bundle bundle) {
        // Uses the last position the fused provider holds; when none exists the report is dropped
        // and the client is disconnected.
        Location mLastLocation = LocationServices.FusedLocationApi.getLastLocation(mGoogleApiClient);
        if (mLastLocation != null) {
            precessNotification(new LatLng(mLastLocation.getLatitude(), mLastLocation.getLongitude()));
        } else {
            mGoogleApiClient.disconnect();
        }
    }

    @Override
    public void onConnectionSuspended(int i) {

    }

    @Override
    public void onConnectionFailed(ConnectionResult connectionResult) {

    }
}
