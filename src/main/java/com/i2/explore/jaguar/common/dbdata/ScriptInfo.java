package com.i2.explore.jaguar.common.dbdata;

import java.io.Serializable;

/**
 * A script of the organizer: its name and text. The status is set by the server
 * after an edit: 1 inserted, 2 updated, 3 deleted, 0 saved.
 */
public class ScriptInfo implements Serializable {

	/**
	 * @param id
	 *            the id of the script, 0 for a new one
	 */
	public ScriptInfo(long id) {
		_id = id;
	}

	public long getId() {
		return _id;
	}

	public String getName() {
		return _name;
	}

	public void setName(String name) {
		_name = name;
	}

	public String getScript() {
		return _script;
	}

	public void setScript(String script) {
		_script = script;
	}

	public int getStatus() {
		return _status;
	}

	public void setStatus(int status) {
		_status = status;
	}

	public String toString() {
		return "{ _id = " + _id + ", _name = " + _name + ", _status = " + _status + " }";
	}

	private long _id;
	private String _name = null;
	private String _script = null;
	private int _status = 0;
}
