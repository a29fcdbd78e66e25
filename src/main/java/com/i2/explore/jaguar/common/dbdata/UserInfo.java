package com.i2.explore.jaguar.common.dbdata;

import java.io.Serializable;

/**
 * A user of the database: id, login name, whether the user is a super user, and
 * the number of days until the password expires for which a warning is due.
 */
public class UserInfo implements Serializable {

	public UserInfo(long id, String name, boolean isSuperUser) {
		_id = id;
		_name = name;
		_isSuperUser = isSuperUser;
	}

	public long getId() {
		return _id;
	}

	public String getName() {
		return _name;
	}

	public boolean isSuperUser() {
		return _isSuperUser;
	}

	public int getPasswordWarningDays() {
		return _passwordWarningDays;
	}

	public void setPasswordWarningDays(int days) {
		_passwordWarningDays = days;
	}

	public String toString() {
		return "{ _id = " + _id + ", _name = " + _name + ", _isSuperUser = " + _isSuperUser
				+ ", _passwordWarningDays = " + _passwordWarningDays + " }";
	}

	private long _id;
	private String _name;
	private boolean _isSuperUser;
	private int _passwordWarningDays = 0;
}
