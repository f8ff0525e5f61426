package com.vellalia.model;

/**
 * Profile reply. age, sex and location are objects whose ids are numeric text.
 */
public class ProfileModel extends BaseModel {
	private String fname;
	private String lname;
	private String email;
	private Age age;
	private Sex sex;
	private Location location;

	public String getFname() {
		return fname;
	}

	public String getLname() {
		return lname;
	}

	public String getEmail() {
		return email;
	}

	public Age getAge() {
		return age;
	}

	public Sex getSex() {
		return sex;
	}

	public Location getLocation() {
		return location;
	}
}
