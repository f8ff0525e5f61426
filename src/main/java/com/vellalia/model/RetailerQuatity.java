package com.vellalia.model;

/**
 * One quantity (pack size) button.
 */
public class RetailerQuatity {
	private String id;
	private String q_name;

	public String getId() {
		return id;
	}

	public String getQ_name() {
		return q_name;
	}
}
