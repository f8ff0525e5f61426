/*
 * Holds one user's record: first and last name, email, token, two timestamp strings, id and active
 * flag, which the full constructor sets. After construction, only the two name fields have public
 * setters.
 */
package com.vellalia.model;

public class User {
	private String fname;
	private String lname;
	private String email;
	private String api_token;
	private String created_at;
	private String updated_at;
	/**
	 * id and u_is_active have package access, so code in com.vellalia.model can change them
	 * without a setter.
	 */
	int id;
	boolean u_is_active;

	/**
	 * The no-argument constructor leaves every field at its default: null strings, id 0 and
	 * u_is_active false.
	 */
	public User()
	{

	}
	public User(String fname,String lname, String email, String api_token, String created_at, String updated_at, int id,
			boolean u_is_active) {
		super();
		this.fname = fname;
		this.lname = lname;
		this.email = email;
		this.api_token = api_token;
		this.created_at = created_at;
		this.updated_at = updated_at;
		this.id = id;
		this.u_is_active = u_is_active;
	}

	public String getEmail() {
		return email;
	}

	public String getApi_token() {
		return api_token;
	}

	public String getCreated_at() {
		return created_at;
	}

	public String getUpdated_at() {
		return updated_at;
	}

	public int getId() {
		return id;
	}

	public boolean isU_is_active() {
		return u_is_active;
	}

	@Override
	public String toString() {
		// The label username shows fname, and lname is never printed, so two users who differ only
		// in last name print the same text.
		return "User [username=" + fname + ", email=" + email + ", api_token=" + api_token + ", created_at="
				+ created_at + ", updated_at=" + updated_at + ", id=" + id + ", u_is_active=" + u_is_active + "]";
	}
	public String getFname() {
		return fname;
	}
	public void setFname(String fname) {
		this.fname = fname;
	}
	public String getLname() {
		return lname;
	}
	public void setLname(String lname) {
		this.lname = lname;
	}
}
