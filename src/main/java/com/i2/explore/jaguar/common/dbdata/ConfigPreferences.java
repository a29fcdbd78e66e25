package com.i2.explore.jaguar.common.dbdata;

import java.io.Serializable;
import java.util.Vector;

/**
 * The preferences of a form (configuration) that the server saves: whether it is
 * preferred, hidden for the user, or shows preferred properties only, and for
 * which users and groups. It also carries the requests of a class to set or
 * clear the preferred form of a user, or to hide a form for a user; the action
 * tells which of them it is.
 */
public class ConfigPreferences implements Serializable {

	/** Save the preferences of a form. */
	public static final int SAVE_PREFERENCES = 0;
	/** Make a form the preferred form of a user. */
	public static final int SET_PREFERRED = 1;
	/** Clear the preferred form of a user on a class. */
	public static final int CLEAR_PREFERRED = 2;
	/** Hide or unhide a form for a user. */
	public static final int SET_HIDE_FOR_USER = 3;

	public ConfigPreferences() {
	}

	/**
	 * The preferences of a form.
	 * 
	 * @param configurationObjectId
	 *            the object id of the form
	 * @param owningClassName
	 *            the name of the class that owns the form
	 * @param configurationType
	 *            the view type of the form
	 * @param doNotSetIfAnotherExists
	 *            whether the form is not made preferred when another one is
	 */
	public ConfigPreferences(String configurationObjectId, String owningClassName, String configurationType,
			boolean doNotSetIfAnotherExists) {
		_configurationObjectId = configurationObjectId;
		_owningClassName = owningClassName;
		_configurationType = configurationType;
		_doNotSetIfAnotherExists = doNotSetIfAnotherExists;
	}

	public void setDataNeededForSettingPreferredConfiguration(String userName, String configurationObjectId,
			String owningClassName, boolean doNotSetIfAnotherExists) {
		_action = SET_PREFERRED;
		_userName = userName;
		_configurationObjectId = configurationObjectId;
		_owningClassName = owningClassName;
		_doNotSetIfAnotherExists = doNotSetIfAnotherExists;
	}

	public void setDataNeededForClearingPreferredConfiguration(String userName, String owningClassName) {
		_action = CLEAR_PREFERRED;
		_userName = userName;
		_owningClassName = owningClassName;
	}

	/**
	 * @param hideValue
	 *            "1" to hide the form, "0" to unhide it
	 */
	public void setDataNeededForSettingHideForUserConfiguration(String userName, String configurationObjectId,
			String hideValue) {
		_action = SET_HIDE_FOR_USER;
		_userName = userName;
		_configurationObjectId = configurationObjectId;
		_hideValue = hideValue;
	}

	public void enablePreferred(boolean state) {
		_isPreferred = state;
	}

	public void enableHideForUser(boolean state) {
		_isHideForUser = state;
	}

	public void enablePropertyPreferred(boolean state) {
		_isPropertyPreferred = state;
	}

	/**
	 * Adds a user the preferences apply to, unless it is there already.
	 */
	public void addUserName(String userName) {
		if (!_userNames.contains(userName)) {
			_userNames.addElement(userName);
		}
	}

	/**
	 * The users the preferences apply to (never null).
	 */
	public Vector getUserNames() {
		return _userNames;
	}

	/**
	 * Sets the users the preferences apply to; null for none.
	 */
	public void setUserNames(Vector userNames) {
		_userNames = (userNames != null) ? userNames : new Vector();
	}

	/**
	 * Adds a group the preferences apply to, unless it is there already.
	 */
	public void addGroupName(String groupName) {
		if (!_groupNames.contains(groupName)) {
			_groupNames.addElement(groupName);
		}
	}

	/**
	 * The groups the preferences apply to (never null).
	 */
	public Vector getGroupNames() {
		return _groupNames;
	}

	/**
	 * Sets the groups the preferences apply to; null for none.
	 */
	public void setGroupNames(Vector groupNames) {
		_groupNames = (groupNames != null) ? groupNames : new Vector();
	}

	public String toString() {
		return "{ _action = " + _action + ", _userName = " + _userName + ", _configurationObjectId = "
				+ _configurationObjectId + ", _owningClassName = " + _owningClassName + ", _configurationType = "
				+ _configurationType + ", _doNotSetIfAnotherExists = " + _doNotSetIfAnotherExists + ", _hideValue = "
				+ _hideValue + ", _isPreferred = " + _isPreferred + ", _isHideForUser = " + _isHideForUser
				+ ", _isPropertyPreferred = " + _isPropertyPreferred + ", _userNames = " + _userNames
				+ ", _groupNames = " + _groupNames + " }";
	}

	private int _action = SAVE_PREFERENCES;
	private String _userName = null;
	private String _configurationObjectId = null;
	private String _owningClassName = null;
	private String _configurationType = null;
	private boolean _doNotSetIfAnotherExists = false;
	private String _hideValue = null;
	private boolean _isPreferred = false;
	private boolean _isHideForUser = false;
	private boolean _isPropertyPreferred = false;
	private Vector _userNames = new Vector();
	private Vector _groupNames = new Vector();
}
