/*
 * Callback for the push-notification request; it records when a notification was last sent and
 * reports the outcome to the UI. Backend.pushNotification reads the line number, geocoded address
 * and Device from these fields to build the request.
 */
package com.quavodex.backend.handlers;

import android.util.Log;

import com.quavodex.database.DB;
import com.quavodex.pojo.Device;
import com.quavodex.ui.PushNotificationHandlerUI;
import com.crashlytics.android.Crashlytics;
import com.loopj.android.http.AsyncHttpResponseHandler;

import org.apache.http.Header;

public class PushNotificationResponseHandler extends AsyncHttpResponseHandler {

    public String numberLine;
    public Device device;
    public String geoCode;
    public PushNotificationHandlerUI pushNotificationHandlerUI;

    public DB db;

    public PushNotificationResponseHandler(DB db, Device device, String numberLine, String geoCode, PushNotificationHandlerUI pushNotificationHandlerUI) {
        this.db = db;
        this.device = device;
        this.numberLine = numberLine;
        this.geoCode = geoCode;
        this.pushNotificationHandlerUI = pushNotificationHandlerUI;
    }

    @Override
    public void onSuccess(int statusCode, Header[] headers, byte[] responseBody) {
        // The send timestamp is written before the UI is told of success.
        db.open();
        db.setTimestampLastSendNotification();
        db.close();
        pushNotificationHandlerUI.onSuccess();
    }

    @Override
    public void onFailure(int statusCode, Header[] headers, byte[] responseBody, Throwable error) {
        // Logs the device and registration IDs together with the body, or "null" when there is
        // none, to both logcat and Crashlytics.
        String message = "PushNotification Response Handler 500 - Device Id " + device.getDeviceID() + " reg ID " + device.getRegistrationId() + " responseBody " + (responseBody == null ? "null" : new String(responseBody));
        Log.d(PushNotificationResponseHandler.class.getName(), message);
        Crashlytics.log(message);
        Crashlytics.logException(error);
        // On failure the UI is notified first and the timestamp is still written afterwards, so a
        // failed attempt also counts as a send.
        pushNotificationHandlerUI.onFailure();
        db.open();
        db.setTimestampLastSendNotification();
        db.close();

    }
}
