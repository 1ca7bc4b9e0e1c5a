/*
 * Adds a list of Stops as data on top of BaseResponse; it is null until set.
 */
package com.quavodex.pojo.service;

import java.util.ArrayList;

public class StopsResponse extends BaseResponse {
	private ArrayList<Stops> data;

	public ArrayList<Stops> getData() {
		return data;
	}

	public void setData(ArrayList<Stops> data) {
		this.data = data;
	}

}
