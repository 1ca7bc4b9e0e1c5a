package com.quavodex.callbacks;

/**
 * Interface for the callbacks.
 * 
 * @category Callback
 */
public interface Callback {

	/**
	 * Interface method.
	 * 
	 */
	public void callback();
}
