/*
 * A plain data holder for a device's registration id, device id, map position and version code,
 * with get and set accessors for each of them.
 */
package com.quavodex.pojo;

import com.google.android.gms.maps.model.LatLng;

public class Device {

	private String registrationId;
	private String deviceID;
	private LatLng latLong;
	private String versionCode;

	public Device() {

	}

	/**
	 * Only the registration id is set here; the other fields stay null until their setters are
	 * called.
	 */
	public Device(String registrationID) {
		this.registrationId = registrationID;
	}

	public String getVersionCode() {
		return versionCode;
	}

	public void setVersionCode(String versionCode) {
		this.versionCode = versionCode;
	}

	public String getRegistrationId() {
		return registrationId;
	}

	public void setRegistrationId(String registrationId) {
		this.registrationId = registrationId;
	}

	public String getDeviceID() {
		return deviceID;
	}

	public void setDeviceID(String deviceID) {
		this.deviceID = deviceID;
	}

	public LatLng getLatLong() {
		return latLong;
	}

	public void setLatLong(LatLng latLong) {
		this.latLong = latLong;
	}

}
