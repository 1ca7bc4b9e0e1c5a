package com.quavodex.pojo.service;

/**
 * The device part of the registration reply: the id the backend gives the device.
 */
public class DeviceResponse {

	private String deviceId;

	public String getDeviceId() {
		return deviceId;
	}

}
