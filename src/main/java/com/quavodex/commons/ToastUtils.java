package com.quavodex.commons;

import android.content.Context;
import android.widget.Toast;

/**
 * Toast-methods.
 * 
 * @category Commons
 */
public class ToastUtils {

	/**
	 * Show toast method.
	 * 
	 * @param msg
	 *            Message for showing
	 * @param context
	 *            Application context
	 */
	public static void showToast(String msg, Context context) {
		// This must be called on a thread with a Looper, normally the main thread.
		Toast toast = Toast.makeText(context, msg, Toast.LENGTH_SHORT);
		toast.show();
	}

}
