package com.vellalia.model;

/**
 * The reply every v7 call shares: code is compared as text with "200", "401" or "404", and message
 * is shown to the user.
 */
public class BaseModel {
	private String code;
	private String message;

	public BaseModel() {
	}

	public String getCode() {
		return code;
	}

	public String getMessage() {
		return message;
	}
}
