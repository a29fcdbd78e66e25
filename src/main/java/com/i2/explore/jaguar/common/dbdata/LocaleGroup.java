package com.i2.explore.jaguar.common.dbdata;

import java.io.Serializable;

/**
 * A locale group of the metamodel: a language (code and name) for which
 * localized texts can be kept. Its active flag is "YES", "NO" or "DEFAULT".
 */
public class LocaleGroup implements Serializable {

	public LocaleGroup(long id, String code, String name, String activeFlag) {
		_id = id;
		_code = code;
		_name = name;
		_activeFlag = activeFlag;
	}

	public long getId() {
		return _id;
	}

	public String getCode() {
		return _code;
	}

	public String getName() {
		return _name;
	}

	public String getActiveFlag() {
		return _activeFlag;
	}

	public String toString() {
		return "{ _id = " + _id + ", _code = " + _code + ", _name = " + _name + ", _activeFlag = " + _activeFlag + " }";
	}

	private long _id;
	private String _code;
	private String _name;
	private String _activeFlag;
}
