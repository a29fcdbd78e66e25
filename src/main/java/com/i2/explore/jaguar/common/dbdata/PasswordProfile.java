package com.i2.explore.jaguar.common.dbdata;

import java.io.Serializable;

/**
 * Identifies the user whose forgotten password is to be reset: the login name
 * and the last name, first name and e-mail address the user gave.
 */
public class PasswordProfile implements Serializable {

	public PasswordProfile(String userName, String lastName, String firstName, String emailAddress) {
		_userName = userName;
		_lastName = lastName;
		_firstName = firstName;
		_emailAddress = emailAddress;
	}

	public String getUserName() {
		return _userName;
	}

	public String getLastName() {
		return _lastName;
	}

	public String getFirstName() {
		return _firstName;
	}

	public String getEmailAddress() {
		return _emailAddress;
	}

	private String _userName;
	private String _lastName;
	private String _firstName;
	private String _emailAddress;
}
