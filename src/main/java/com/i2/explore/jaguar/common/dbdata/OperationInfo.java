package com.i2.explore.jaguar.common.dbdata;

import java.io.Serializable;

/**
 * An operation of the organizer: a search on a form of a class, with a pattern
 * applied. The status is set by the server after an edit: 1 inserted, 2
 * updated, 3 deleted, 0 saved.
 */
public class OperationInfo implements Serializable {

	/**
	 * @param id
	 *            the id of the operation, 0 for a new one
	 */
	public OperationInfo(long id) {
		_id = id;
	}

	public long getId() {
		return _id;
	}

	/**
	 * The DB name of the class.
	 */
	public String getClassName() {
		return _className;
	}

	public void setClassName(String className) {
		_className = className;
	}

	public String getFormName() {
		return _formName;
	}

	public void setFormName(String formName) {
		_formName = formName;
	}

	public String getPatternName() {
		return _patternName;
	}

	public void setPatternName(String patternName) {
		_patternName = patternName;
	}

	public int getStatus() {
		return _status;
	}

	public void setStatus(int status) {
		_status = status;
	}

	public String toString() {
		return "{ _id = " + _id + ", _className = " + _className + ", _formName = " + _formName
				+ ", _patternName = " + _patternName + ", _status = " + _status + " }";
	}

	private long _id;
	private String _className = null;
	private String _formName = null;
	private String _patternName = null;
	private int _status = 0;
}
