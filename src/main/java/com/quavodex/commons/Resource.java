package com.quavodex.commons;

import android.content.Context;

/**
 * Holds the context given to the constructor and has no methods.
 */
public class Resource {

	/**
	 * Application context.
	 **/
	private Context context;

	/**
	 * Constructor
	 * @param context Application context
	 */
	public Resource(Context context) {
		this.context = context;
	}

}
