/*
 * Plain holder with get/set pairs and no checks; zip stays text, so a code such as "01234" keeps
 * its leading zero.
 */
package com.dalnovex.autosmart.models;

/**
 * The app's single user, read from the User table by column position (CommonManager.UserObject).
 */
public class User {
	/**
	 * Defaults to 0 until set.
	 */
	private int userId;
	private String firstName;
	private String lastName;
	private String zip;
	private String email;
	/**
	 * Defaults to 0 when never set, which ValidationHelper.isValidCUSelection rejects because it
	 * needs a value above 0.
	 */
	private int creditUnionId;

	public int getUserId() {
		return userId;
	}

	public void setUserId(int userId) {
		this.userId = userId;
	}

	public String getFirstName() {
		return firstName;
	}

	public void setFirstName(String firstName) {
		this.firstName = firstName;
	}

	public String getLastName() {
		return lastName;
	}

	public void setLastName(String lastName) {
		this.lastName = lastName;
	}

	public String getZip() {
		return zip;
	}

	public void setZip(String zip) {
		this.zip = zip;
	}

	public String getEmail() {
		return email;
	}

	public void setEmail(String email) {
		this.email = email;
	}

	public int getCreditUnionId() {
		return creditUnionId;
	}

	public void setCreditUnionId(int creditUnionId) {
		this.creditUnionId = creditUnionId;
	}
}
