package com.i2.explore.jaguar.common.dbdata;

import java.io.Serializable;

/**
 * A column of the data of an edit: the column alias of the form property (none
 * for an ad hoc property) and the path of DB names that leads to it.
 */
public class EditColumnInfo extends BasicColumnInfo implements Serializable {

	public EditColumnInfo() {
	}

	public String getDBNamePath() {
		return _dbNamePath;
	}

	public void setDBNamePath(String dbNamePath) {
		_dbNamePath = dbNamePath;
	}

	public String toString() {
		return "{ _dbNamePath = " + _dbNamePath + ", alias = " + getColumnAlias() + " }";
	}

	private String _dbNamePath = null;
}
