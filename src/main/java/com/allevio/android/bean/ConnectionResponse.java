package com.allevio.android.bean;

import java.util.List;
import java.util.Map;

/**
 * Result of one request. On HTTP 200/201 only the response string is set and the response code
 * stays 0; otherwise the string stays null and the code and error message say what went wrong.
 */
public class ConnectionResponse {
	private int requestId;
	private int responseCode;
	private String responseString;
	private String errorMessage;
	private Map<String, List<String>> connectionResponseHeader;

	public ConnectionResponse() {
	}

	public int getRequestId() {
		return requestId;
	}

	public void setRequestId(final int requestId) {
		this.requestId = requestId;
	}

	public int getResponseCode() {
		return responseCode;
	}

	public void setResponseCode(final int responseCode) {
		this.responseCode = responseCode;
	}

	public String getResponseString() {
		return responseString;
	}

	public void setResponseString(final String responseString) {
		this.responseString = responseString;
	}

	public void setErrorMessage(final String errorMessage) {
		this.errorMessage = errorMessage;
	}

	public void setConnectionResponseHeader(
	    final Map<String, List<String>> connectionResponseHeader) {
		this.connectionResponseHeader = connectionResponseHeader;
	}

}
