/*
 * The three flags are set only by the constructor and each is read by its own getter, so an
 * instance never changes after it is built.
 */
package com.i2.explore.jaguar.common.dbdata;

import java.io.Serializable;

/**
 * Whether items of a class may be created, updated and deleted.
 */
public class ClassLevelEditPermissions implements Serializable {

	public ClassLevelEditPermissions(boolean create, boolean update, boolean delete) {
		_create = create;
		_update = update;
		_delete = delete;
	}

	public boolean getCreatePermissions() {
		return _create;
	}

	public boolean getUpdatePermissions() {
		return _update;
	}

	public boolean getDeletePermissions() {
		return _delete;
	}

	public String toString() {
		return "{ create = " + _create + ", update = " + _update + ", delete = " + _delete + " }";
	}

	private boolean _create;
	private boolean _update;
	private boolean _delete;
}
