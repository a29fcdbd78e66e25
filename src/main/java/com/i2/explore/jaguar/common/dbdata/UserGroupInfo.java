/*
 * Holds a user group's id and name as a serializable pair fixed by the constructor, and toString
 * prints both fields in braces.
 */
package com.i2.explore.jaguar.common.dbdata;

import java.io.Serializable;

/**
 * A user group of the database: id and name.
 */
public class UserGroupInfo implements Serializable {

	public UserGroupInfo(long groupId, String name) {
		_groupId = groupId;
		_name = name;
	}

	public long getGroupId() {
		return _groupId;
	}

	public String getName() {
		return _name;
	}

	public String toString() {
		return "{ _groupId = " + _groupId + ", _name = " + _name + " }";
	}

	private long _groupId;
	private String _name;
}
