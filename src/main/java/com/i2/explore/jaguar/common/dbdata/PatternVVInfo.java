package com.i2.explore.jaguar.common.dbdata;

import java.io.Serializable;

/**
 * A pattern valid value of a property: its label, the pattern as written, its
 * type ("I" for an i2 pattern, "U" for a UNIX regular expression), a comment,
 * and the regular expression a value must match.
 */
public class PatternVVInfo implements Serializable {

	public PatternVVInfo(String label, String value, String type, String comment, String regularExpression) {
		_label = label;
		_value = value;
		_type = type;
		_comment = comment;
		_regularExpression = regularExpression;
	}

	public String getLabel() {
		return _label;
	}

	public String getValue() {
		return _value;
	}

	public String getType() {
		return _type;
	}

	public String getComment() {
		return _comment;
	}

	public String getRegularExpression() {
		return _regularExpression;
	}

	public String toString() {
		return "{ _label = " + _label + ", _value = " + _value + ", _type = " + _type + ", _comment = " + _comment
				+ ", _regularExpression = " + _regularExpression + " }";
	}

	private String _label;
	private String _value;
	private String _type;
	private String _comment;
	private String _regularExpression;
}
