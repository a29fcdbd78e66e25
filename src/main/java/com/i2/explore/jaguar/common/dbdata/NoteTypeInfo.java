package com.i2.explore.jaguar.common.dbdata;

import java.io.Serializable;

/**
 * A type of note that can be attached to items: its id, name and description.
 */
public class NoteTypeInfo implements Serializable {

	public NoteTypeInfo(long id, String name, String description) {
		_id = id;
		_name = name;
		_description = description;
	}

	public long getId() {
		return _id;
	}

	public String getName() {
		return _name;
	}

	public String getDescription() {
		return _description;
	}

	public String toString() {
		return "{ _id = " + _id + ", _name = " + _name + ", _description = " + _description + " }";
	}

	private long _id;
	private String _name;
	private String _description;
}
