package com.quavodex.callbacks;

import android.graphics.Color;
import android.widget.ImageButton;

/**
 * Reset the reload button.
 * 
 * @category Callback
 */
public class Reload implements Callback {

	/** Reload button **/
	public ImageButton reload;

	/**
	 * Constructor
	 * 
	 * @param reload
	 *            Reload button
	 */
	public Reload(ImageButton reload) {
		this.reload = reload;
	}

	/** Interface method. **/
	@Override
	public void callback() {
		// Removes any background color from the button by making it fully transparent.
		this.reload.setBackgroundColor(Color.TRANSPARENT);
	}

}
