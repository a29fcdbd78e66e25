package com.i2.explore.jaguar.common.dbdata;

import com.i2.explore.xdapi.XDException;

/**
 * Thrown when a field tree is malformed or cannot be changed as asked, e.g. a
 * field to remove is not a child of the link field.
 */
public class FieldException extends XDException {

	public FieldException(String message) {
		super(message);
	}

	public FieldException(XDException exception, String message) {
		super(exception, message);
	}
}
