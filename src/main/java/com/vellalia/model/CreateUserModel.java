package com.vellalia.model;

/**
 * Login and register reply; user is null when the code is not "200".
 */
public class CreateUserModel extends BaseModel {
	private User user;

	public User getUser() {
		return user;
	}
}
