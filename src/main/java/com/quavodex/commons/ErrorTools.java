package com.quavodex.commons;

import android.content.Context;
import android.content.Intent;

import com.quavodex.ErrorActivity;

/**
 * Error tools.
 * 
 * @category Commons
 */
public class ErrorTools {

	/**
	 * Show error activity.
	 * 
	 * @param context
	 *            Application context
	 */
	public static void errorActivity(Context context) {
		Intent errorActivity = new Intent(context, ErrorActivity.class);
		// NEW_TASK is needed because the context may not be an Activity, such as a background
		// task's context.
		errorActivity.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
		context.startActivity(errorActivity);
	}
}
