/*
 * Builds request parameters from a response handler's fields and sends them with AsyncHttpClient,
 * either to the app's backend or to the geocoding service, returning at once. Each method reads
 * its inputs from the handler it receives and passes that same handler as the callback, so results
 * arrive in its onSuccess or onFailure. The Context is used only to read string resources for URLs
 * and constant parameters.
 */
package com.quavodex.backend;

import android.content.Context;

import com.quavodex.R;
import com.quavodex.backend.handlers.GeoCodeHandler;
import com.quavodex.backend.handlers.PushNotificationResponseHandler;
import com.quavodex.backend.handlers.RegistrationResponseHandler;
import com.loopj.android.http.AsyncHttpClient;
import com.loopj.android.http.RequestParams;

import java.net.URLEncoder;
import java.util.HashMap;
import java.util.Map;

public class Backend {

    private Context context;

    public Backend(Context context) {
        this.context = context;
    }

    /**
     * Sends a form POST; the device must already have a LatLng, since its latitude and longitude
     * are read directly and a null one throws here. Latitude goes in x and longitude in y.
     */
    public void registation(RegistrationResponseHandler responseHandler) {
        Map<String, String> params = new HashMap<String, String>();
        params.put("registerId", responseHandler.device.getRegistrationId());
        params.put("deviceId",   responseHandler.device.getDeviceID());
        params.put("x", String.valueOf(responseHandler.device.getLatLong().latitude));
        params.put("y",  String.valueOf(responseHandler.device.getLatLong().longitude));
        params.put("version", context.getString(R.string.app_versionCode));
        params.put("os",  context.getString(R.string.os));
        params.put("Application",  context.getString(R.string.app_code));
        AsyncHttpClient client = new AsyncHttpClient();
        client.post(getRegistrationUrl(), new RequestParams(params), responseHandler);
    }

    /**
     * Endpoint and path are joined with no separator added, so the two resources must supply any
     * slash between them.
     */
    public String getRegistrationUrl() {
        String output = context.getString(R.string.api_endpoint);
        output += context.getString(R.string.api_register);
        return output;
    }

    public void getGeoCode(GeoCodeHandler responseHandler){
        Map<String, String> params = new HashMap<String, String>();
        String myLatitude  = String.valueOf(responseHandler.latLng.latitude).replace(",",".");
        String myLongitude = String.valueOf(responseHandler.latLng.longitude).replace(",",".");
        // The coordinates become one comma-separated parameter, e.g. latitude 52.23 and longitude
        // 21.01 give "52.23,21.01".
        String myLatLng    = String.format("%s,%s", myLatitude, myLongitude);
        params.put("latlng", myLatLng);
        params.put("sensor", "true");
        // Addresses are requested in Polish, so the text shown by GeoCodeHandler comes back in
        // that language.
        params.put("language", "pl");
        AsyncHttpClient client = new AsyncHttpClient();
        client.get(context.getString(R.string.google_geocode), new RequestParams(params), responseHandler);

    }

    /**
     * Sends a GET using the same x/y convention as registration, plus the line number and geocoded
     * address carried by the handler.
     */
    public void pushNotification(PushNotificationResponseHandler responseHandler) {
        Map<String, String> params = new HashMap<String, String>();
        params.put("deviceId", responseHandler.device.getDeviceID());
        params.put("x", String.valueOf(responseHandler.device.getLatLong().latitude));
        params.put("y",  String.valueOf(responseHandler.device.getLatLong().longitude));
        params.put("lineNumber", responseHandler.numberLine);
        // The address goes through URLEncoder before being added, e.g. "Main St" becomes
        // "Main+St".
        params.put("address", URLEncoder.encode(responseHandler.geoCode));

        AsyncHttpClient client = new AsyncHttpClient();
        client.get(getPushNotificationUrl(), new RequestParams(params), responseHandler);
    }

    public String getPushNotificationUrl() {
        String output = context.getString(R.string.api_endpoint);
        output += context.getString(R.string.api_pushnotification);
        return output;

    }

}
