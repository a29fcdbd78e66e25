package com.i2.explore.jaguar.common.dbdata;

import java.io.Serializable;

/**
 * An attachment of a class or an item: its id, label, file name, type (the
 * graphics type of its file) and description.
 */
public class AttachmentInfo implements Serializable {

	public AttachmentInfo(long id, String label, String fileName, String type, String description) {
		_id = id;
		_label = label;
		_fileName = fileName;
		_type = type;
		_description = description;
	}

	public long getId() {
		return _id;
	}

	public String getLabel() {
		return _label;
	}

	public String getFileName() {
		return _fileName;
	}

	public String getType() {
		return _type;
	}

	public String getDescription() {
		return _description;
	}

	public String toString() {
		return "{ _id = " + _id + ", _label = " + _label + ", _fileName = " + _fileName + ", _type = " + _type
				+ ", _description = " + _description + " }";
	}

	private long _id;
	private String _label;
	private String _fileName;
	private String _type;
	private String _description;
}
