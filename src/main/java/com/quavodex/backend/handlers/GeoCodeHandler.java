/*
 * Turns a reverse-geocoding JSON response into text by showing the first result's formatted
 * address in the given TextView. The LatLng is held so Backend.getGeoCode can read it to build the
 * request that this handler then answers.
 */
package com.quavodex.backend.handlers;

import android.util.Log;
import android.widget.TextView;

import com.quavodex.maps.MapUtils;
import com.google.android.gms.maps.model.LatLng;
import com.loopj.android.http.AsyncHttpResponseHandler;

import java.io.UnsupportedEncodingException;

import org.apache.http.Header;
import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class GeoCodeHandler extends AsyncHttpResponseHandler {

    public TextView geoCodetextView;
    public LatLng latLng;

    public GeoCodeHandler (TextView geoCodetextView, LatLng latLng){
        this.geoCodetextView = geoCodetextView;
        this.latLng = latLng;
    }

    @Override
    public void onSuccess(int statusCode, Header[] headers, byte[] responseBody) {
        JSONObject jsonObject;
        // Stays empty unless parsing fully succeeds, so a non-OK status, an empty results array or
        // any caught error clears the text view.
        String value = "";
        try {
            String data = new String(responseBody, "UTF-8");
            jsonObject = new JSONObject(data);
            // The status check ignores case, so "ok" is accepted as well as "OK".
            if ("OK".equalsIgnoreCase(jsonObject.getString("status"))) {
                JSONArray results = jsonObject.getJSONArray("results");
                if(results.length() > 0){
                        JSONObject zero = results.getJSONObject(0);
                        value = zero.getString("formatted_address");
                }
            }
        } catch (JSONException e) {
            Log.e(MapUtils.class.getName(),
                    "Error parsing Google geocode webservice response.", e);
        } catch (NullPointerException e){
            Log.e(MapUtils.class.getName(),
                    "Error parsing Google geocode webservice response. - NullPointerException :/", e);
        } catch (UnsupportedEncodingException e) {
            Log.e(MapUtils.class.getName(), "UnsupportedEncodingException", e);
            e.printStackTrace();
        }

        // Runs after every success callback, including ones whose parsing failed.
        geoCodetextView.setText(value);
    }

    /**
     * HTTP failures leave the text view showing whatever it had before.
     */
    @Override
    public void onFailure(int statusCode, Header[] headers, byte[] responseBody,
                          Throwable error) {

    }
}
