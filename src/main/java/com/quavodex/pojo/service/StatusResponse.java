/*
 * Holds one result message string, with get and set accessors.
 */
package com.quavodex.pojo.service;

public class StatusResponse {
	private String ResultMessage;

	public String getResultMessage() {
		return ResultMessage;
	}

	public void setResultMessage(String resultMessage) {
		ResultMessage = resultMessage;
	}

}
