/*
 * Bundles three lists, of Age, Sex and Location entries, with a code string into one mutable
 * holder. It can be made empty and filled through setters, or filled at once by the four-argument
 * constructor. toString prints all four fields.
 */
package com.vellalia.model;

import java.util.ArrayList;

public class AgeSexLocationModel {
	private ArrayList<Age> age;
	private ArrayList<Sex> sex;
	private ArrayList<Location> location;
	private String code;

	public AgeSexLocationModel() {
	}

	@Override
	public String toString() {
		return "AgeSexLocationModel [age=" + age + ", sex=" + sex
				+ ", location=" + location + ", code=" + code + "]";
	}

	/**
	 * The lists are stored as given, not copied, so later changes the caller makes to them show
	 * through this object.
	 */
	public AgeSexLocationModel(ArrayList<Age> age, ArrayList<Sex> sex,
			ArrayList<Location> location, String code) {
		super();
		this.age = age;
		this.sex = sex;
		this.location = location;
		this.code = code;
	}

	public ArrayList<Age> getAge() {
		return age;
	}

	public void setAge(ArrayList<Age> age) {
		this.age = age;
	}

	public ArrayList<Sex> getSex() {
		return sex;
	}

	public void setSex(ArrayList<Sex> sex) {
		this.sex = sex;
	}

	public ArrayList<Location> getLocation() {
		return location;
	}

	public void setLocation(ArrayList<Location> location) {
		this.location = location;
	}

	public String getCode() {
		return code;
	}

	public void setCode(String code) {
		this.code = code;
	}
}
