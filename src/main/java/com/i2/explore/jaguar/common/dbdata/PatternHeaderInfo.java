package com.i2.explore.jaguar.common.dbdata;

import java.io.Serializable;

/**
 * Identifies a pattern of a form on the server: its id, its name, and the form
 * (configuration) and class it belongs to.
 */
public class PatternHeaderInfo implements Serializable {

	/**
	 * @param patternId
	 *            the id of the pattern, 0 for a new one
	 */
	public PatternHeaderInfo(long patternId) {
		_patternId = patternId;
	}

	public String getPatternName() {
		return _patternName;
	}

	public void setPatternName(String patternName) {
		_patternName = patternName;
	}


	public void setConfigurationID(long configurationID) {
		_configurationID = configurationID;
	}

	/**
	 * The name of the form.
	 */
	public String getConfigurationName() {
		return _configurationName;
	}

	public void setConfigurationName(String configurationName) {
		_configurationName = configurationName;
	}

	/**
	 * The object id of the class that owns the form.
	 */
	public long getConfigurationClassID() {
		return _configurationClassID;
	}

	public void setConfigurationClassID(long configurationClassID) {
		_configurationClassID = configurationClassID;
	}

	/**
	 * The name of the class that owns the form.
	 */
	public String getClassConfigurationLabel() {
		return _classConfigurationLabel;
	}

	public void setClassConfigurationLabel(String classConfigurationLabel) {
		_classConfigurationLabel = classConfigurationLabel;
	}

	public String toString() {
		return "{ _patternId = " + _patternId + ", _patternName = " + _patternName + ", _configurationID = "
				+ _configurationID + ", _configurationName = " + _configurationName + ", _configurationClassID = "
				+ _configurationClassID + ", _classConfigurationLabel = " + _classConfigurationLabel + " }";
	}

	private long _patternId;
	private String _patternName;
	private long _configurationID;
	private String _configurationName;
	private long _configurationClassID;
	private String _classConfigurationLabel;
}
