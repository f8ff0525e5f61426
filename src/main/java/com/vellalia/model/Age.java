package com.vellalia.model;

/**
 * One age range of field_info. The id is numeric text and age_in must parse as a number.
 */
public class Age {
	private String id;
	private String age_in;
	private String created_at;
	private String updated_at;

	public Age() {
	}

	public Age(String id, String age_in, String created_at, String updated_at) {
		super();
		this.id = id;
		this.age_in = age_in;
		this.created_at = created_at;
		this.updated_at = updated_at;
	}

	public String getId() {
		return id;
	}

	public String getAge_in() {
		return age_in;
	}
}
