package com.i2.explore.jaguar.common.dbdata;

import com.i2.explore.jaguar.common.uom.UomInfo;

import java.io.Serializable;
import java.util.Hashtable;
import java.util.Vector;

/**
 * What the server tells the client about a login session: the user, its groups
 * and active group, the locale, the database (label, vendor, versions), the
 * broker's commit and connection modes, the starting class, the easy-search
 * class and form, the reference currency for triangulation and the pattern
 * variables.
 */
public class LoginInfo implements Serializable {

	/**
	 * @param userInfo
	 *            the logged in user
	 * @param localeInfo
	 *            the locale of the session
	 * @param dbLabel
	 *            the label of the database
	 * @param dbVendor
	 *            DacDefs.DB_VENDOR_ORACLE or DacDefs.DB_VENDOR_DB2
	 * @param dbVersionString
	 *            the version of the database
	 * @param serverVersionString
	 *            the version of the server
	 * @param commitMode
	 *            DacDefs.AUTO or DacDefs.MANUAL
	 * @param connectionMode
	 *            DacDefs.DEDICATED or DacDefs.SHARED
	 */
	public LoginInfo(UserInfo userInfo, LocaleInfo localeInfo, String dbLabel, String dbVendor,
			String dbVersionString, String serverVersionString, String commitMode, String connectionMode) {
		_userInfo = userInfo;
		_localeInfo = localeInfo;
		_dbLabel = dbLabel;
		_dbVendor = dbVendor;
		_dbVersionString = dbVersionString;
		_serverVersionString = serverVersionString;
		_commitMode = commitMode;
		_connectionMode = connectionMode;
	}

	public UserInfo getUserInfo() {
		return _userInfo;
	}

	public long getUserId() {
		return _userInfo.getId();
	}

	public String getUserName() {
		return _userInfo.getName();
	}

	/**
	 * Sets the groups of the user (a Vector of UserGroupInfo).
	 */
	public void setUserGroups(Vector userGroups) {
		_userGroups = userGroups;
	}

	/**
	 * Returns the active group, or null if no group is active.
	 */
	public UserGroupInfo getUserActiveGroup() {
		return _userActiveGroup;
	}

	public void setUserActiveGroup(UserGroupInfo activeGroup) {
		_userActiveGroup = activeGroup;
	}

	public LocaleInfo getLocaleInfo() {
		return _localeInfo;
	}

	public void setLocaleInfo(LocaleInfo localeInfo) {
		_localeInfo = localeInfo;
	}

	public String getDBLabel() {
		return _dbLabel;
	}

	public String getDBVendor() {
		return _dbVendor;
	}

	public String getDBVersionString() {
		return _dbVersionString;
	}

	public String getServerVersionString() {
		return _serverVersionString;
	}

	public String getCommitMode() {
		return _commitMode;
	}

	public String getConnectionMode() {
		return _connectionMode;
	}

	/**
	 * Sets the connection mode: dedicated if <code>true</code>, shared otherwise.
	 */
	public void setConnectionMode(boolean dedicated) {
		_connectionMode = dedicated ? DacDefs.DEDICATED : DacDefs.SHARED;
	}

	/**
	 * The DB name of the class at which browsing starts.
	 */
	public String getStartingClass() {
		return _startingClass;
	}

	public void setStartingClass(String startingClass) {
		_startingClass = startingClass;
	}

	/**
	 * The DB name of the class of the easy search.
	 */
	public String getEZSearchTable() {
		return _ezSearchTable;
	}

	/**
	 * The name of the form of the easy search.
	 */
	public String getEZSearchView() {
		return _ezSearchView;
	}

	/**
	 * The unit through which currencies are converted, or null.
	 */
	public UomInfo getReferenceCurrencyForTriangulation() {
		return _referenceCurrency;
	}

	/**
	 * The pattern variables of the session, from the variable (e.g. "{PLANT}") to
	 * its value.
	 */
	public Hashtable getPtrnVarTable() {
		return _ptrnVarTable;
	}

	public String toString() {
		return "{ _userInfo = " + _userInfo + ", _userGroups = " + _userGroups + ", _userActiveGroup = "
				+ _userActiveGroup + ", _localeInfo = " + _localeInfo + ", _dbLabel = " + _dbLabel + ", _dbVendor = "
				+ _dbVendor + ", _dbVersionString = " + _dbVersionString + ", _serverVersionString = "
				+ _serverVersionString + ", _commitMode = " + _commitMode + ", _connectionMode = " + _connectionMode
				+ ", _startingClass = " + _startingClass + ", _ezSearchTable = " + _ezSearchTable
				+ ", _ezSearchView = " + _ezSearchView + ", _referenceCurrency = " + _referenceCurrency
				+ ", _ptrnVarTable = " + _ptrnVarTable + " }";
	}

	private UserInfo _userInfo;
	private Vector _userGroups = new Vector();
	private UserGroupInfo _userActiveGroup = null;
	private LocaleInfo _localeInfo;
	private String _dbLabel;
	private String _dbVendor;
	private String _dbVersionString;
	private String _serverVersionString;
	private String _commitMode;
	private String _connectionMode;
	private String _startingClass = null;
	private String _ezSearchTable = null;
	private String _ezSearchView = null;
	private UomInfo _referenceCurrency = null;
	private Hashtable _ptrnVarTable = new Hashtable();
}
