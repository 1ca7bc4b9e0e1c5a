package com.quavodex.commons;

import android.content.Context;
import android.location.LocationManager;
import android.os.AsyncTask;

import com.quavodex.R;
import com.quavodex.backend.Backend;
import com.quavodex.backend.handlers.RegistrationResponseHandler;
import com.quavodex.database.DB;
import com.quavodex.location.LocationUser;
import com.quavodex.pojo.Device;
import com.crashlytics.android.Crashlytics;
import com.google.android.gms.gcm.GoogleCloudMessaging;

import java.io.IOException;

/**
 * Application core methods. Handle the application initializing.
 * 
 * @category Commons
 */
public class AppCore {

	/** Log */
	public String TAG = AppCore.class.getName();

	/** Application context. **/
	private Context context;

	/** Database. **/
	private DB db;

	/** Backend communication methods. **/
	private Backend backend;
	/** GCM stuff. **/
	private GoogleCloudMessaging gcm;

	/**
	 * Constructor.
	 * 
	 * @param context
	 *            Application context
	 */
	public AppCore(Context context) {
		this.context = context;
		this.db = new DB(context);
		this.backend = new Backend(context);
	}

	/**
	 * Start the application
	 * 
	 * @param device
	 *            Current device data
	 */
	public void startApplication(Device device) {
		// A stored, non-empty registration id skips GCM and goes straight to backend registration.
		if (device.getRegistrationId() != null && !device.getRegistrationId().equals("")) {
			register(device);
		} else {
			registerInBackground(device);
		}
	}

	/**
	 * Register in backend (if needed).
	 * 
	 * @param device
	 *            Current device data
	 */
	private void register(Device device) {
		// The location is set on the device before the registration handler is built from it.
		device.setLatLong(new LocationUser((LocationManager) context.getSystemService(Context.LOCATION_SERVICE),
				context).getCurrentLocation(null, false));
		this.backend.registation(new RegistrationResponseHandler(db, context, device));
	}

	/**
	 * Register device at the Google GCM server (if needed).
	 * 
	 * @param device
	 *            Current device data
	 */
	private void registerInBackground(final Device device) {
		// GCM registration does network I/O, so it runs off the main thread; register() is then
		// also called from this worker thread.
		new AsyncTask() {
			@Override
			protected Object doInBackground(Object[] params) {
				try {
					// The GCM instance is created lazily on first use and reused on later calls.
					if (gcm == null) {
						gcm = GoogleCloudMessaging.getInstance(context);
					}

					String regId = gcm.register(context.getString(R.string.google_gcm));
					device.setRegistrationId(regId);

					register(device);
				} catch (final IOException ex) {
					Crashlytics.log("GCM IOException");
					Crashlytics.logException(ex);
					// On any GCM failure register() is never reached, and the user is sent to the
					// error screen.
					ErrorTools.errorActivity(context);
				}
				return 1;
			}
		}.execute(null, null, null);
	}
}
