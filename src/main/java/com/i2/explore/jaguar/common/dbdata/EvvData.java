package com.i2.explore.jaguar.common.dbdata;

import com.i2.explore.jaguar.common.core.StringUtils;

import java.io.Serializable;

/**
 * An enumerated valid value that a field is prefilled with: its value, its
 * description, and in a localized database its value per locale group
 * (EVV_VALUE columns, the canonical value in the composite column).
 */
public class EvvData implements Serializable {

	public EvvData(String value, String description, LocaleText loczEvvValueText) {
		_value = value;
		_description = description;
		_loczEvvValueText = loczEvvValueText;
	}

	public String getValue() {
		return _value;
	}

	public String getDescription() {
		return _description;
	}

	public LocaleText getLoczEvvValueText() {
		return _loczEvvValueText;
	}

	/**
	 * Returns the members of this valid value, one a line.
	 */
	public String dump() {
		StringBuffer buf = new StringBuffer();
		buf.append("value = " + _value);
		buf.append(StringUtils.NEWLINE);
		buf.append("description = " + _description);
		buf.append(StringUtils.NEWLINE);
		buf.append("locz value = ");
		buf.append((_loczEvvValueText == null) ? "(null)" + StringUtils.NEWLINE : _loczEvvValueText.toString());
		return buf.toString();
	}

	private String _value;
	private String _description;
	private LocaleText _loczEvvValueText;
}
