package com.quavodex.commons;

import android.content.Context;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.location.Location;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;

import com.google.android.gms.common.ConnectionResult;
import com.google.android.gms.common.GooglePlayServicesUtil;

/**
 * Commons methods.
 * 
 * @category Commons
 */
public class Commons {

	/** 2 minutes in milliseconds. **/
	public static final int TWO_MINUTES = 1000 * 60 * 2;

	/**
	 * Check if internet is available.
	 * 
	 * @param context
	 *            Application context
	 * @return <code>false</code> - internet is not available;<br>
	 *         <code>true</code> - otherwise
	 */
	public static boolean isNetworkAvailable(Context context) {
		ConnectivityManager conxMgr = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);

		NetworkInfo mobileNwInfo = conxMgr.getNetworkInfo(ConnectivityManager.TYPE_MOBILE);
		NetworkInfo wifiNwInfo = conxMgr.getNetworkInfo(ConnectivityManager.TYPE_WIFI);

		// A network that is available is not necessarily connected; isDataAvailable checks for a
		// connection. Either network type may be null on devices without it.
		return (mobileNwInfo != null && mobileNwInfo.isAvailable()) || (wifiNwInfo != null && wifiNwInfo.isAvailable());
	}

	/**
	 * Check if data is available.
	 * 
	 * @param context
	 *            Application context
	 * @return <code>false</code> - data is not available;<br>
	 *         <code>true</code> - otherwise
	 */
	public static boolean isDataAvailable(Context context) {
		ConnectivityManager conxMgr = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);

		NetworkInfo mobileNwInfo = conxMgr.getNetworkInfo(ConnectivityManager.TYPE_MOBILE);
		NetworkInfo wifiNwInfo = conxMgr.getNetworkInfo(ConnectivityManager.TYPE_WIFI);

		return (mobileNwInfo != null && mobileNwInfo.isConnected()) || (wifiNwInfo != null && wifiNwInfo.isConnected());
	}

	/**
	 * Check the device to ensure it has the Google Play Services APK.
	 * 
	 * @param context
	 *            Application context
	 * @return <code>false</code> - Google Play Services is not available;<br>
	 *         <code>true</code> - otherwise
	 */
	public static boolean checkPlayServices(Context context) {
		// Any result other than SUCCESS, including ones the user could resolve, counts as
		// unavailable.
		int resultCode = GooglePlayServicesUtil.isGooglePlayServicesAvailable(context);
		if (resultCode == ConnectionResult.SUCCESS) {
			return true;
		} else {
			return false;
		}
	}

	/**
	 * Get the application version.
	 * 
	 * @param context
	 *            Application context
	 * @return Application version
	 */
	public static String getAppVersion(Context context) {
		try {
			PackageInfo packageInfo = context.getPackageManager()
					.getPackageInfo(context.getPackageName(), 0);
			// This is the versionCode, not the versionName, turned into a string, for example
			// "12".
			return String.valueOf(packageInfo.versionCode);
		} catch (PackageManager.NameNotFoundException e) {
			// Looking up the app's own package is not expected to fail, so the error is rethrown
			// unchecked.
			throw new RuntimeException("Could not get package name: " + e);
		}
	}

	/**
	 * Checks whether two providers are the same
	 * 
	 * @param provider1
	 *            Provider 1
	 * @param provider2
	 *            Provider 2
	 * @return Is two providers are the same
	 */
	public static boolean isSameProvider(String provider1, String provider2) {
		// Null-safe equality: two null providers count as the same.
		if (provider1 == null) {
			return provider2 == null;
		}
		return provider1.equals(provider2);
	}

	/**
	 * Determines whether one Location reading is better than the current
	 * Location fix.
	 * 
	 * @param location
	 *            The location to be determined.
	 * @param currentBestLocation
	 *            The current best location.
	 * @return <code>true</code> - if <code>location</code> is better than
	 *         <code>currentBestLocation</code><br>
	 *         <code>false</code> - otherwise
	 */
	public static boolean isBetterLocation(Location location, Location currentBestLocation) {
		boolean returns = false;
		// This is checked before location, so even a null location wins when there is no current
		// fix.
		if (currentBestLocation == null) {
			return true;
		}

		if (location == null) {
			return false;
		}

		// If the fixes are more than two minutes apart, age alone decides. For example, a fix
		// 150000 ms newer beats the limit of 120000 ms and wins whatever its accuracy.
		long timeDelta = location.getTime() - currentBestLocation.getTime();
		boolean isSignificantlyNewer = timeDelta > TWO_MINUTES;
		boolean isSignificantlyOlder = timeDelta < -TWO_MINUTES;
		boolean isNewer = timeDelta > 0;

		if (isSignificantlyNewer) {
			returns = true;
		} else if (isSignificantlyOlder) {
			returns = false;
		} else {
			// Accuracy is a radius in meters, so smaller is better. The cast truncates, so a
			// difference under 1 m counts as equal.
			int accuracyDelta = (int) (location.getAccuracy() - currentBestLocation.getAccuracy());
			boolean isLessAccurate = accuracyDelta > 0;
			boolean isMoreAccurate = accuracyDelta < 0;
			// For example, 250 m against 30 m gives 220, which is significantly less accurate.
			boolean isSignificantlyLessAccurate = accuracyDelta > 200;

			boolean isFromSameProvider = isSameProvider(location.getProvider(), currentBestLocation.getProvider());

			if (isMoreAccurate) {
				returns = true;
			} else if (isNewer && !isLessAccurate) {
				returns = true;
			} else if (isNewer && !isSignificantlyLessAccurate && isFromSameProvider) {
				returns = true;
			}
		}
		return returns;
	}
}
