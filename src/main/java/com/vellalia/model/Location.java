package com.vellalia.model;

/**
 * One location entry of field_info. Unlike Age and Sex, the constructor takes the name first and
 * the id second.
 */
public class Location {
	private String location_name;
	private String id;
	private String created_at;
	private String updated_at;

	public Location() {
	}

	public Location(String location_name, String id, String created_at, String updated_at) {
		super();
		this.location_name = location_name;
		this.id = id;
		this.created_at = created_at;
		this.updated_at = updated_at;
	}

	public String getId() {
		return id;
	}

	public String getLocation_name() {
		return location_name;
	}
}
