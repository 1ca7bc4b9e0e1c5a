/*
 * Wraps one DeviceResponse as its data field.
 */
package com.quavodex.pojo.service;

public class DataDeviceResponse {

	private DeviceResponse data;

	public DeviceResponse getData() {
		return data;
	}

	public void setData(DeviceResponse data) {
		this.data = data;
	}

}
