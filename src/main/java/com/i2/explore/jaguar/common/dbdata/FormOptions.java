package com.i2.explore.jaguar.common.dbdata;

import java.io.Serializable;

/**
 * The options with which a form is fetched from the server and built.
 */
public class FormOptions implements Serializable, Cloneable {

	/**
	 * Whether the default search pattern of a form is applied when it is built.
	 */
	public boolean _applyDefaultPattern = true;

	/**
	 * Whether hidden properties are exposed in the form.
	 */
	public boolean _exposeHiddenProperties = false;

	/**
	 * Whether the properties of the base class that are not in the form (orphans)
	 * are merged into it.
	 */
	public boolean _mergeBaseClassProps = false;

	public FormOptions() {
	}

	public Object clone() {
		try {
			return super.clone();
		} catch (CloneNotSupportedException e) {
			throw new RuntimeException(e.toString());
		}
	}

	public String toString() {
		return "{ _applyDefaultPattern = " + _applyDefaultPattern + ", _exposeHiddenProperties = "
				+ _exposeHiddenProperties + ", _mergeBaseClassProps = " + _mergeBaseClassProps + " }";
	}
}
