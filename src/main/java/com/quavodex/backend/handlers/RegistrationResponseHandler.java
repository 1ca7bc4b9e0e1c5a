/*
 * Handles the backend's registration reply. On success it parses the JSON body with Gson and
 * stores the server-assigned device ID when the device had none. It then launches MainActivity in
 * a new task carrying the start flag, the device's coordinates and both IDs. Any failure, whether
 * an HTTP error or an exception while handling success, is logged to logcat and Crashlytics and
 * sends the user to the error screen through ErrorTools.
 */
package com.quavodex.backend.handlers;

import android.content.Context;
import android.content.Intent;
import android.util.Log;

import com.quavodex.MainActivity;
import com.quavodex.commons.Commons;
import com.quavodex.commons.ErrorTools;
import com.quavodex.database.DB;
import com.quavodex.pojo.Device;
import com.quavodex.pojo.service.DataDeviceResponse;
import com.crashlytics.android.Crashlytics;
import com.google.android.gms.maps.model.LatLng;
import com.google.gson.Gson;
import com.loopj.android.http.AsyncHttpResponseHandler;

import org.apache.http.Header;

public class RegistrationResponseHandler extends AsyncHttpResponseHandler {

    public DB db;
    public Context context;
    public Device device;
    /**
     * Always true; sent to MainActivity as the "start" extra.
     */
    public static final boolean  FLAG_START = true;

    public RegistrationResponseHandler(DB db, Context context, Device device) {
        this.db = db;
        this.context = context;
        this.device = device;
    }


    /**
     * Returning false keeps the library's asynchronous mode, in which callbacks are posted through
     * a Handler instead of running directly on the request thread.
     */
    @Override
    public boolean getUseSynchronousMode() {
        return false;
    }

    @Override
    public void onSuccess(int statusCode, Header[] headers, byte[] responseBody) {
        // Initialized before decoding so the error message can include whatever body was read
        // before a failure.
        String data = "";
        try {
            data = new String(responseBody, "UTF-8");
            Gson gson = new Gson();
            DataDeviceResponse dataDeviceResponse = gson.fromJson(data, DataDeviceResponse.class);
            db.open();
            try {
                // Only a null or empty ID triggers the insert; an existing ID is kept and the
                // server's value is ignored.
                if (device.getDeviceID() == null || device.getDeviceID().equals("")) {
                    db.insertDeviceID(dataDeviceResponse.getData().getDeviceId(), device.getRegistrationId(), Commons.getAppVersion(context));
                    device.setDeviceID(dataDeviceResponse.getData().getDeviceId());
                }
            } finally {
                // The finally closes the database even when the insert or getData fails.
                db.close();
            }

            Intent intent = new Intent(context, MainActivity.class);
            intent.addCategory(Intent.CATEGORY_HOME);
            // NEW_TASK lets startActivity work when context is not an Activity.
            intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
            intent.putExtra("start", FLAG_START);
            // A device without a LatLng throws here and ends in the catch, which shows the error
            // screen instead of launching MainActivity.
            LatLng latLng = device.getLatLong();
            intent.putExtra("start_longitude", latLng.longitude);
            intent.putExtra("start_latitude", latLng.latitude);
            intent.putExtra("deviceID", device.getDeviceID());
            intent.putExtra("registrationId", device.getRegistrationId());
            context.startActivity(intent);


        } catch (Exception e) {
            // Reached by any exception from decoding, Gson parsing, the database or the launch, so
            // none escapes the callback.
            String message = "Registration onScccuess - Response : " + data;
            Log.e(RegistrationResponseHandler.class.getName(), message);
            e.printStackTrace();
            Crashlytics.log(message);
            Crashlytics.logException(e);
            ErrorTools.errorActivity(context);
        }
    }

    @Override
    public void onFailure(int statusCode, Header[] headers, byte[] responseBody, Throwable error) {
        // A missing body is logged as "null" rather than failing while the message is built.
        String message = "Registration 500 - Response : " + (responseBody == null ? "null" : new String(responseBody));
        Log.e(RegistrationResponseHandler.class.getName(), message);
        error.printStackTrace();
        Crashlytics.log(message);
        Crashlytics.logException(error);
        ErrorTools.errorActivity(context);

    }

}
