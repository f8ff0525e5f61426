package com.vellalia.model;

/**
 * One sex entry of field_info. The id is numeric text; "1" is male for Pulsate.
 */
public class Sex {
	private String id;
	private String sex_type;
	private String created_at;
	private String updated_at;

	public Sex() {
	}

	public Sex(String id, String sex_type, String created_at, String updated_at) {
		super();
		this.id = id;
		this.sex_type = sex_type;
		this.created_at = created_at;
		this.updated_at = updated_at;
	}

	public String getId() {
		return id;
	}

	public String getSex_type() {
		return sex_type;
	}
}
