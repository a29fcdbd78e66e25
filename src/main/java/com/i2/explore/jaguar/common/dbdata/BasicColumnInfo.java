package com.i2.explore.jaguar.common.dbdata;

import java.io.Serializable;

/**
 * The basic description of a column of a query result: its name, its alias,
 * its type code and its display width (the length of its longest value).
 */
public class BasicColumnInfo implements Serializable {

	public BasicColumnInfo() {
	}

	public BasicColumnInfo(String columnName) {
		_columnName = columnName;
	}

	public String getColumnName() {
		return _columnName;
	}

	public void setColumnName(String columnName) {
		_columnName = columnName;
	}

	/**
	 * Returns the alias of the column; a column read from a result set has no other
	 * alias than its name.
	 */
	public String getColumnAlias() {
		return (_columnAlias != null) ? _columnAlias : _columnName;
	}

	public void setColumnAlias(String columnAlias) {
		_columnAlias = columnAlias;
	}

	public char getType() {
		return _type;
	}

	public void setType(char type) {
		_type = type;
	}

	public int getWidth() {
		return _width;
	}

	public void setWidth(int width) {
		_width = width;
	}

	/**
	 * Copies the members of another column into this one.
	 */
	public void copy(BasicColumnInfo fromColumn) {
		_columnName = fromColumn._columnName;
		_columnAlias = fromColumn._columnAlias;
		_type = fromColumn._type;
		_width = fromColumn._width;
	}

	private String _columnName = null;
	private String _columnAlias = null;
	private char _type = 'c';
	private int _width = 0;
}
