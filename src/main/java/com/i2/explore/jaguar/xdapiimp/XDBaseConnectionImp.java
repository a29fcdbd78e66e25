package com.i2.explore.jaguar.xdapiimp;

import com.i2.explore.jaguar.common.dbdata.DacDefs;
import com.i2.explore.jaguar.common.dbdata.FormOptions;
import com.i2.explore.jaguar.common.dbdata.GraphicsCommand;
import com.i2.explore.jaguar.common.dbdata.ImageData;
import com.i2.explore.jaguar.common.dbdata.LinkField;
import com.i2.explore.jaguar.common.dbdata.LocaleGroup;
import com.i2.explore.jaguar.common.dbdata.LocaleInfo;
import com.i2.explore.jaguar.common.dbdata.LoginInfo;
import com.i2.explore.jaguar.common.dbdata.NoteTypeInfo;
import com.i2.explore.jaguar.common.dbdata.TableView;
import com.i2.explore.jaguar.common.dbdata.UserGroupInfo;
import com.i2.explore.jaguar.common.dbdata.UserInfo;
import com.i2.explore.jaguar.common.ejbintf.AppConnection;
import com.i2.explore.jaguar.common.ejbintf.AppDriver;
import com.i2.explore.jaguar.common.ejbintf.AppServiceManager;
import com.i2.explore.jaguar.common.ejbintf.ClassBrowserService;
import com.i2.explore.jaguar.common.ejbintf.EJBSessionInfo;
import com.i2.explore.jaguar.common.ejbintf.EditService;
import com.i2.explore.jaguar.common.ejbintf.ExpressionService;
import com.i2.explore.jaguar.common.ejbintf.ImageService;
import com.i2.explore.jaguar.common.ejbintf.MMEditService;
import com.i2.explore.jaguar.common.ejbintf.OrganizerService;
import com.i2.explore.jaguar.common.ejbintf.QueryService;
import com.i2.explore.jaguar.common.ejbintf.ShoppingCartService;
import com.i2.explore.jaguar.common.ejbintf.SystemService;
import com.i2.explore.jaguar.common.ejbintf.UnitService;
import com.i2.explore.jaguar.common.ejbintf.UserService;
import com.i2.explore.jaguar.common.ejbproxy.EJBManagerServiceProxy;
import com.i2.explore.jaguar.common.entitygroup.EntityGroupList;
import com.i2.explore.jaguar.common.entitygroup.EntityGroupSetupException;
import com.i2.explore.jaguar.common.lep.ExpParser;
import com.i2.explore.util.Constants;
import com.i2.explore.xdapi.XDAutoCommitModeENC;
import com.i2.explore.xdapi.XDBaseConnection;
import com.i2.explore.xdapi.XDCacheableForm;
import com.i2.explore.xdapi.XDCallableStatement;
import com.i2.explore.xdapi.XDClass;
import com.i2.explore.xdapi.XDClassSearchOptions;
import com.i2.explore.xdapi.XDClassSet;
import com.i2.explore.xdapi.XDClassTypeENC;
import com.i2.explore.xdapi.XDClientTypeENC;
import com.i2.explore.xdapi.XDCommitModeENC;
import com.i2.explore.xdapi.XDConnection;
import com.i2.explore.xdapi.XDConnectionModeENC;
import com.i2.explore.xdapi.XDCustomService;
import com.i2.explore.xdapi.XDDBFunctionalityENC;
import com.i2.explore.xdapi.XDDBVendorENC;
import com.i2.explore.xdapi.XDException;
import com.i2.explore.xdapi.XDForm;
import com.i2.explore.xdapi.XDFormDescriptor;
import com.i2.explore.xdapi.XDFormOptions;
import com.i2.explore.xdapi.XDFormTypeENC;
import com.i2.explore.xdapi.XDGroup;
import com.i2.explore.xdapi.XDImageServices;
import com.i2.explore.xdapi.XDItem;
import com.i2.explore.xdapi.XDItemSet;
import com.i2.explore.xdapi.XDLocaleGroup;
import com.i2.explore.xdapi.XDLocaleInfo;
import com.i2.explore.xdapi.XDManager;
import com.i2.explore.xdapi.XDNoteType;
import com.i2.explore.xdapi.XDObject;
import com.i2.explore.xdapi.XDOrganizerItem;
import com.i2.explore.xdapi.XDPermission;
import com.i2.explore.xdapi.XDQueryOptions;
import com.i2.explore.xdapi.XDServerCache;
import com.i2.explore.xdapi.XDShoppingCartServices;
import com.i2.explore.xdapi.XDStatement;
import com.i2.explore.xdapi.XDSystemAdmin;
import com.i2.explore.xdapi.XDSystemCommand;
import com.i2.explore.xdapi.XDUOM;
import com.i2.explore.xdapi.XDUser;
import com.i2.explore.xdapilog.ClientLog;
import com.i2.explore.xdapilog.ClientLogOptions;

import java.io.DataInputStream;
import java.io.DataOutputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.ObjectInputStream;
import java.io.ObjectOutputStream;
import java.io.Serializable;
import java.util.Enumeration;
import java.util.Hashtable;
import java.util.NoSuchElementException;
import java.util.Properties;
import java.util.Stack;
import java.util.Vector;

/**
 This class is a layer above the EJB layer, hiding transactional and lifecycle
 issues of the EJB layer. There is one XDBaseConnectionImp per xdapi XDBaseConnection.
 */
public abstract class XDBaseConnectionImp
		implements XDBaseConnection, XDSystemAdmin, XDImageServices, Serializable {
	/**
	 Constructor.
	 @param fullUOMCache whether to have a full cache of the UOMs
	 */
	public XDBaseConnectionImp(boolean fullUOMCache) {
		_fullUOMCache = fullUOMCache;
	}

	/**
	 init
	 @param conn an instance of an AppConnection.
	 @param isRealClient Whether this is a connection obtained from a client, or a server
	 @param isSystemCF Whether this connection corresponds to a system code function
	 @param isInternalConnection whether this is an "internal" connection
	 @exception XDException if there is a problem in setting the connection
	 */
	public void init(AppConnection conn, boolean isRealClient, boolean isSystemCF, boolean isInternalConnection)
			throws XDException {
		try {
			// _conn is assigned first because every step below reads the login info through it.
			_conn = conn;
			// Set up Dirty Flag and other member variables.

			// We have to extract these members from login info
			// in order to handle deserialization of an object,
			// where there is no constructor called, so therefore
			// no opportunity to set them.
			_commitMode = convertFromBrokerMode(_conn.getLoginInfo().getCommitMode());
			_connectionMode = convertToConnectionModeFromBrokerMode(_conn.getLoginInfo().getConnectionMode());
			// This must follow both mode assignments above, since it reads _commitMode and
			// _connectionMode.
			initializeAutoCommitMode();
			_isRealClient = isRealClient;
			_isSystemCF = isSystemCF;
			_isInternalConnection = isInternalConnection;

			// Set up caches
			if (_classCache == null) {
				_classCache = new ClassCacheImp();
			}
			// The organizer cache is always replaced. The class and form caches are kept when they
			// already exist, e.g. on a second init.
			_organizerCache = new OrganizerCache(this);
			if (_formCache == null) {
				_formCache = new FormCache();
			}
		}
		catch (XDException e) {
			throw ExceptionFactory.convertRemoteException(e);
		}
	}

	/**
	 Gets the version of the API, local only
	 @return the version of the API
	 */
	public String getAPIVersion() {
		return XDManager.getAPIVersion();
	}

	/**
	 Gets the version of the server the connection is to
	 @return the version of the server
	 */
	public String getServerVersion() throws XDException {
		checkConnection();
		return _conn.getLoginInfo().getServerVersionString();
	}

	/*  Get DB Label */
	public String getDBLabel() throws XDException {
		checkConnection();
		return _conn.getLoginInfo().getDBLabel();
	}

	/**
	 Gets the vendor of the database the connection is to
	 @return the vendor of the database
	 */
	public XDDBVendorENC getDBVendor() throws XDException {
		// Any vendor string other than Oracle or DB2 gives UNKNOWN.
		XDDBVendorENC retval = XDDBVendorENC.UNKNOWN;
		if (_conn.getLoginInfo().getDBVendor().equals(DacDefs.DB_VENDOR_ORACLE)) {
			retval = XDDBVendorENC.ORACLE;
		}
		else if (_conn.getLoginInfo().getDBVendor().equals(DacDefs.DB_VENDOR_DB2)) {
			retval = XDDBVendorENC.DB2;
		}
		return retval;
	}

	/**
	 Get the connection id
	 @return the connection id
	 */
	public String getConnectionID() throws XDException {
		checkConnection();
		// The numeric session id, rendered as a decimal string.
		Long sessionId = Long.valueOf(_conn.getSessionId());
		return sessionId.toString();
	}

	/**
	 Return the login user.  This involves a server hit the first time in.
	 @return An XDUser object for the login user, or null if one is not available
	 */
	public XDUser getXDUser() throws XDException {
		boolean isLLI = true;
		long startTime = ClientLog.getCurrentTime();
		checkConnection();
		// The user is cached after the first successful fetch. A null answer from the server is
		// not cached, so the next call asks again.
		if (_loginUser != null) {
			return _loginUser;
		}
		try {
			UserInfo userInfo = null;
			long userId = _conn.getLoginInfo().getUserInfo().getId();
			// Now retrieve the user info object from the server.
			userInfo = _conn.getUserService().getUserInfo(userId);
			if (userInfo == null) {
				return null;
			}
			// Password warning days come from the login-time user info and overwrite the value in
			// the freshly fetched info.
			userInfo.setPasswordWarningDays(_conn.getLoginInfo().getUserInfo().getPasswordWarningDays());
			_loginUser = new XDUserImp(this, userInfo);
		}
		catch (XDException e) {
			throw ExceptionFactory.convertRemoteException(e);
		}
		if (ClientLog._debugmode == true) {
			ClientLogOptions options = new ClientLogOptions();
			options.setLLI(isLLI);
			options.setObjectDump(true);
			ClientLog.debug(startTime, "getXDUser", null, _loginUser, options, this.getConnectionID());
		}
		return _loginUser;
	}

	/**
	 Returns the local information for this connection
	 @exception XDException if there is a problem in retrieving the locale info
	 */

	public XDLocaleInfo getXDLocaleInfo() throws XDException {
		return new XDLocaleInfoImp(this, _conn.getLoginInfo().getLocaleInfo());
	}

	/**
	 Returns the locale groups defined in the metamodel that are marked active or default.
	 @return List of active and default locale groups for this database, or null if there are none
	 @exception XDException if there is a problem retrieving the locale groups
	 */

	public XDLocaleGroup[] getActiveXDLocaleGroups() throws XDException {
		// The result is cached only once at least one group is YES or DEFAULT. A null result is
		// worked out again on every call.
		if (_xdActiveLocaleGroups != null) {
			return _xdActiveLocaleGroups;
		}

		LocaleInfo localeInfo = getLocaleInfo();
		LocaleInfo.MetamodelMap mmMap = localeInfo.getMetamodelMapping();
		if (mmMap == null) {
			return null;
		}

		if (_xdLocaleGroups == null) {
			// The cast holds because getXDLocaleGroups returns this same field, which is typed
			// XDLocaleGroupImp[].
			_xdLocaleGroups = (XDLocaleGroupImp[]) getXDLocaleGroups();
		}
		if (_xdLocaleGroups != null) {
			XDLocaleGroupImp lgr;
			Vector activeLgrs = new Vector();

			for (int i = 0; i < _xdLocaleGroups.length; i++) {
				lgr = (XDLocaleGroupImp) _xdLocaleGroups[i];
				// Every group must carry an active flag. A single null flag fails the whole call,
				// even when other groups are active.
				if(lgr.getActiveFlag()==null) throw new XDException("The Active Flag in Locale Group class should be NO/YES/DEFAULT for a localized database");

				// The comparison ignores case, so "yes" and "Default" also count.
				if (lgr.getActiveFlag().equalsIgnoreCase("YES") == true
						|| lgr.getActiveFlag().equalsIgnoreCase("DEFAULT") == true) {
					activeLgrs.addElement(lgr);
				}
			}
			if (activeLgrs.size() > 0) {
				_xdActiveLocaleGroups = new XDLocaleGroupImp[activeLgrs.size()];
				activeLgrs.copyInto(_xdActiveLocaleGroups);
				return _xdActiveLocaleGroups;
			}
		}
		// Reached when there are no groups, or none is marked YES or DEFAULT.
		return null;
	}

	/**
	 Returns a list of all locale groups defined in the metamodel regardless of whether they are marked active/default or inactive.
	 @return List of all the locale groups defined for this database
	 @exception XDException if there is a problem retrieving the locale groups
	 */

	public XDLocaleGroup[] getXDLocaleGroups() throws XDException {
		// Return local field if it's not null
		if (_xdLocaleGroups != null) {
			return _xdLocaleGroups;
		}

		// Get LocaleInfo from the connection
		LocaleInfo localeInfo = getLocaleInfo();
		LocaleInfo.MetamodelMap mmMap = localeInfo.getMetamodelMapping();
		if (mmMap == null) {
			return null;
		}

		// Retrieve the locale groups from the metamodel map
		Vector localeGroupsVec = mmMap.getLocaleGroups();

		// Fill in the local XDLocaleGroup attribute if information is available
		if (localeGroupsVec.size() > 0) {
			// An empty server list leaves the field null. Null is then returned, and the metamodel
			// map is read again on the next call.
			_xdLocaleGroups = new XDLocaleGroupImp[localeGroupsVec.size()];

			for (int i = 0; i < localeGroupsVec.size(); i++) {
				LocaleGroup lgr = (LocaleGroup) localeGroupsVec.elementAt(i);
				_xdLocaleGroups[i] = new XDLocaleGroupImp(this, lgr);
			}
		}

		// Return the array
		return _xdLocaleGroups;
	}

	/**
	 Returns an XDLocaleGroup object representing the default locale group.
	 @return XDLocaleGroup representing the default locale group for the database
	 @exception XDException if there is a problem retrieving the default locale groups
	 */
	public XDLocaleGroup getDefaultXDLocaleGroup() throws XDException {
		// Return local field if it's not null
		if (_defaultLocaleGrp != null) {
			return _defaultLocaleGrp;
		}

		// If the list is null, get it.
		if (_xdLocaleGroups == null) {
			_xdLocaleGroups = (XDLocaleGroupImp[]) getXDLocaleGroups();
		}
		if (_xdLocaleGroups == null) {
			return null;
		}

		// Run through the _xdLocaleGroups array looking for the one
		// with active flag of "DEFAULT"
		for (int i = 0; i < _xdLocaleGroups.length; i++) {
			// The first group flagged DEFAULT (case ignored) wins and is cached; later groups are
			// not examined.
			if (_xdLocaleGroups[i].getActiveFlag().equalsIgnoreCase("DEFAULT")) {
				// Found our default. Remember it and return it.
				_defaultLocaleGrp = _xdLocaleGroups[i];
				return _defaultLocaleGrp;
			}
		}

		//No default found.
		return null;
	}

	/**
	 Get the image services object associated with this connection
	 @return an XDImageServices for the base connection
	 @exception XDException if there is a problem getting the object
	 */
	public XDImageServices getXDImageServices() throws XDException {
		// The image connection is opened on first use, and this object itself serves as the
		// XDImageServices.
		checkImageConnection();
		return this;
	}

	/**
	 Get the shopping cart services object associated with this connection
	 @return an XDShoppingCartServices for the base connection
	 @exception XDException if there is a problem getting the object
	 */
	public XDShoppingCartServices getXDShoppingCartServices() throws XDException {
		// Created on first request and reused afterwards.
		if (_xdShoppingCartServices != null) {
			return _xdShoppingCartServices;
		}
		_xdShoppingCartServices = new XDShoppingCartServicesImp(this);
		return _xdShoppingCartServices;
	}

	/**
	 Get the system admin object associated with this connection
	 @return an XDSystemAdmin for the base connection
	 @exception XDException if there is a problem getting the object
	 */
	public XDSystemAdmin getXDSystemAdmin() throws XDException {
		return this;
	}

	/**
	 createXDStatement
	 @return a new XDStatement object.
	 @exception XDException if there is a problem in creating the statement
	 */
	public XDStatement createXDStatement() throws XDException {
		return new XDStatementImp(this);
	}

	/**
	 createXDCallableStatement -- public method to get Callable Statement object
	 @return a new XDCallableStatementImp object
	 @exception XDException if there is a problem in creating the statement
	 */
	public XDCallableStatement createXDCallableStatement() throws XDException {
		return new XDCallableStatementImp(this);
	}

	/**
	 Used to write a line into the server log file
	 @param tag the application tag to identify the entry
	 @param msg the log entry message
	 @exception XDException if there is a problem in writing to the server log
	 */
	public void writeToServerLog(String tag, String msg) throws XDException {
		try {
			this.getSystemService().writeToLog(tag, msg);
		}
		catch (XDException e) {
			throw ExceptionFactory.convertRemoteException("writeToLog:", e);
		}
	}

	/**
	 Used to write a line into the server log file
	 @param msg the log entry message
	 @exception XDException if there is a problem in writing to the server log
	 */
	public void writeToServerLog(String msg) throws XDException {
		try {
			this.getSystemService().writeToLog(msg);
		}
		catch (XDException e) {
			throw ExceptionFactory.convertRemoteException("writeToLog:", e);
		}
	}

	/**
	 Used to write fields into a user log file on the server.
	 @param fileName the file name which will be used to write into
	 @param fields A String array of fields that are to be written into the file
	 @exception XDException if there is a problem in writing
	 */
	public void writeToUserLog(String fileName, String[] fields) throws XDException {
		try {
			Vector fieldsVec = new Vector();
			// Fields are passed to the server in array order.
			for (int i = 0; i < fields.length; i++) {
				fieldsVec.addElement(fields[i]);
			}
			this.getSystemService().writeToUserLog(fileName, fieldsVec, null);
		}
		catch (XDException e) {
			throw ExceptionFactory.convertRemoteException("writeToUserLog:", e);
		}
	}


	/** Close connection 
	 @exception XDException if there is a problem in releasing the resources associated with this connection
	 */
	public void close() throws XDException {
		boolean isLLI = true;
		long startTime = ClientLog.getCurrentTime();
		checkConnection();
		// The id is captured before _conn is cleared, since getConnectionID fails once _conn is
		// null.
		String sessionId = this.getConnectionID();

		try {
			// Subclass cleanup runs while the connection is still live, before logout.
			cleanupConnection();
			if (_conn != null) {
				_conn.logout();
				_conn.closeSocket();
			}
		}
		catch (XDException e) {
			throw ExceptionFactory.convertRemoteException("close:", e);
		}
		// Reached only when cleanup, logout and socket close all succeeded. If any of them throws,
		// _conn stays set and the connection still counts as open.
		_conn = null;
		if (ClientLog._debugmode == true) {
			ClientLogOptions options = new ClientLogOptions();
			options.setLLI(isLLI);
			ClientLog.debug(startTime, "close", null, null, options, sessionId);
		}
		XDManager.stopLogging();
	}

	protected abstract void cleanupConnection() throws XDException;

	protected abstract void connectToImageServer() throws XDException;

	boolean hasBeenEdited() {
		return _hasBeenEdited;
	}

	void clearHasBeenEdited() {
		_hasBeenEdited = false;
	}

	void setHasBeenEdited() throws XDException {
		// Pending edits are tracked only in manual commit mode; in auto mode the flag is left as
		// it is.
		if (this.getCommitMode() == XDCommitModeENC.MANUAL) {
			_hasBeenEdited = true;
		}
	}

	/**
	 getStartingXDClass()
	 @return the starting class for this user
	 */
	public XDClass getStartingXDClass() throws XDException {
		return _classCache.getByName(this, _conn.getLoginInfo().getStartingClass());
	}

	/**
	 getXDClassSearchOptions()
	 @return a XDClassSearchOptions object, with defaults set
	 */
	public XDClassSearchOptions getXDClassSearchOptions() throws XDException {
		return new XDClassSearchOptionsImp(_conn.getLoginInfo().getLocaleInfo());
	}

	/**
	 getClasses()
	 @param options an instance of XDClassSearchOptions
	 with the options to specify the retrieval of classes to be used.
	 @return an array of XDClass objects
	 */
	public XDClass[] getXDClasses(XDClassSearchOptions options) throws XDException {
		XDClassSearchOptionsImp opt = ((XDClassSearchOptionsImp) options);
		return _classCache.getBasedOnOptions(this, opt);
	}


	/**  getPagedXDClasses()
	 @param options an instance of XDClassSearchOptions
	 with the options to specify the retrieval of classes to be used.
	 @return an XDClassSet.
	 */
	public XDClassSet getPagedXDClasses(XDClassSearchOptions options) throws XDException {
		XDClassSearchOptionsImp opt = ((XDClassSearchOptionsImp) options);
		// Returns a new paged set on each call instead of an array taken from the class cache.
		return new XDSortedClassSetImp(this, opt);
	}


	/**
	 getSortedMatchingXDClasses()
	 This method is a convenience method to emulate getXDClasses
	 with the LabelContains and SortByLabel parameters set.
	 @param pattern a pattern that should be matched against class names
	 @return an array of XDClass objects
	 */
	public XDClass[] getSortedMatchingXDClasses(String pattern) throws XDException {
		XDClassSearchOptionsImp options = new XDClassSearchOptionsImp(_conn.getLoginInfo().getLocaleInfo());
		options.setFilterBy(XDClassSearchOptions.FilterByENC.CLASSLABEL);
		options.setFilterType(XDClassSearchOptions.FilterTypeENC.CONTAINS);
		options.setFilter(pattern);
		options.setSortBy(XDClassSearchOptions.SortByENC.CLASSLABEL);
		return _classCache.getBasedOnOptions(this, options);
	}

	/**
	 getSortedMatchingXDClasses()
	 This method is a convenience method to emulate getXDClasses
	 with the LabelContains and SortByLabel parameters set.
	 @param startingClass the class at which to start the retrieval
	 @param pattern a pattern that should be matched against class names
	 @return an array of XDClass objects
	 */
	public XDClass[] getSortedMatchingXDClasses(XDClass startingClass, String pattern) throws XDException {
		XDClassSearchOptionsImp options = new XDClassSearchOptionsImp(_conn.getLoginInfo().getLocaleInfo());
		options.setStartingXDClass(startingClass);
		options.setFilterBy(XDClassSearchOptions.FilterByENC.CLASSLABEL);
		options.setFilterType(XDClassSearchOptions.FilterTypeENC.CONTAINS);
		options.setFilter(pattern);
		options.setSortBy(XDClassSearchOptions.SortByENC.CLASSLABEL);
		return _classCache.getBasedOnOptions(this, options);
	}


	/**
	 getSortedMatchingPagedXDClasses()
	 This method is a convenience method to emulate getPagedXDClasses
	 with the LabelContains and SortByLabel parameters set.
	 @param pattern a pattern that should be matched against class names
	 @return an XDClassSet.
	 */
	public XDClassSet getSortedMatchingPagedXDClasses(String pattern) throws XDException {
		XDClassSearchOptionsImp options = new XDClassSearchOptionsImp(_conn.getLoginInfo().getLocaleInfo());
		options.setFilterBy(XDClassSearchOptions.FilterByENC.CLASSLABEL);
		options.setFilterType(XDClassSearchOptions.FilterTypeENC.CONTAINS);
		options.setFilter(pattern);
		options.setSortBy(XDClassSearchOptions.SortByENC.CLASSLABEL);
		return new XDSortedClassSetImp(this, options);
	}

	/**
	 getSortedMatchingPagedXDClasses()
	 This method is a convenience method to emulate getPagedXDClasses
	 with the LabelContains and SortByLabel parameters set.
	 @param startingClass the class at which to start the retrieval
	 @param pattern a pattern that should be matched against class names
	 @return an XDClassSet.
	 */
	public XDClassSet getSortedMatchingPagedXDClasses(XDClass startingClass, String pattern) throws XDException {
		XDClassSearchOptionsImp options = new XDClassSearchOptionsImp(_conn.getLoginInfo().getLocaleInfo());
		options.setStartingXDClass(startingClass);
		options.setFilterBy(XDClassSearchOptions.FilterByENC.CLASSLABEL);
		options.setFilterType(XDClassSearchOptions.FilterTypeENC.CONTAINS);
		options.setFilter(pattern);
		options.setSortBy(XDClassSearchOptions.SortByENC.CLASSLABEL);
		return new XDSortedClassSetImp(this, options);
	}

	/**
	 getSortedXDClasses()
	 This method is a convenience method to emulate getXDClasses
	 with only SortByLabel parameter set.
	 @param startingClass the class at which to start the retrieval
	 @return an array of XDClass objects
	 */
	public XDClass[] getSortedXDClasses(XDClass startingClass) throws XDException {
		XDClassSearchOptionsImp options = new XDClassSearchOptionsImp(_conn.getLoginInfo().getLocaleInfo());
		options.setStartingXDClass(startingClass);
		options.setFilterBy(XDClassSearchOptions.FilterByENC.FILTEROFF);
		options.setSortBy(XDClassSearchOptions.SortByENC.CLASSLABEL);
		return _classCache.getBasedOnOptions(this, options);
	}


	/**
	 getSortedXDClasses()
	 This method is a convenience method to emulate getXDClasses
	 with only SortByLabel parameter set.
	 @return an array of XDClass objects
	 */
	public XDClass[] getSortedXDClasses() throws XDException {
		XDClassSearchOptionsImp options = new XDClassSearchOptionsImp(_conn.getLoginInfo().getLocaleInfo());
		options.setFilterBy(XDClassSearchOptions.FilterByENC.FILTEROFF);
		options.setSortBy(XDClassSearchOptions.SortByENC.CLASSLABEL);
		return _classCache.getBasedOnOptions(this, options);
	}


	/**
	 getSortedPrefixedXDClasses()
	 This method is a convenience method to emulate getXDClasses
	 with the LabelBeginsWith and SortByLabel parameters set.
	 @param prefix - The prefix to be matched against class names
	 @return an array of XDClass objects
	 */
	public XDClass[] getSortedPrefixedXDClasses(String prefix) throws XDException {
		XDClassSearchOptionsImp options = new XDClassSearchOptionsImp(_conn.getLoginInfo().getLocaleInfo());
		options.setFilterBy(XDClassSearchOptions.FilterByENC.CLASSLABEL);
		options.setFilterType(XDClassSearchOptions.FilterTypeENC.STARTSWITH);
		options.setFilter(prefix);
		options.setSortBy(XDClassSearchOptions.SortByENC.CLASSLABEL);
		return _classCache.getBasedOnOptions(this, options);
	}


	/**
	 getSortedPrefixedXDClasses()
	 This method is a convenience method to emulate getXDClasses
	 with the LabelBeginsWith and SortByLabel parameters set.
	 @param startingClass the class at which to start the retrieval
	 @param prefix the prefix that should be matched against class names
	 @return an array of XDClass objects
	 */
	public XDClass[] getSortedPrefixedXDClasses(XDClass startingClass, String prefix) throws XDException {
		XDClassSearchOptionsImp options = new XDClassSearchOptionsImp(_conn.getLoginInfo().getLocaleInfo());
		options.setStartingXDClass(startingClass);
		options.setFilterBy(XDClassSearchOptions.FilterByENC.CLASSLABEL);
		options.setFilterType(XDClassSearchOptions.FilterTypeENC.STARTSWITH);
		options.setFilter(prefix);
		options.setSortBy(XDClassSearchOptions.SortByENC.CLASSLABEL);
		return _classCache.getBasedOnOptions(this, options);
	}


	/**
	 getSortedPagedXDClasses()
	 This method is a convenience method to emulate getPagedXDClasses
	 with only SortByLabel parameter set.
	 @param startingClass the class at which to start the retrieval
	 @return an XDClassSet.
	 */
	public XDClassSet getSortedPagedXDClasses(XDClass startingClass) throws XDException {
		XDClassSearchOptionsImp options = new XDClassSearchOptionsImp(_conn.getLoginInfo().getLocaleInfo());
		options.setStartingXDClass(startingClass);
		options.setFilterBy(XDClassSearchOptions.FilterByENC.FILTEROFF);
		options.setSortBy(XDClassSearchOptions.SortByENC.CLASSLABEL);
		return new XDSortedClassSetImp(this, options);
	}


	/**
	 getSortedPagedXDClasses()
	 This method is a convenience method to emulate getPagedXDClasses
	 with only SortByLabel parameter set.
	 @return an XDClassSet.
	 */
	public XDClassSet getSortedPagedXDClasses() throws XDException {
		XDClassSearchOptionsImp options = new XDClassSearchOptionsImp(_conn.getLoginInfo().getLocaleInfo());
		options.setFilterBy(XDClassSearchOptions.FilterByENC.FILTEROFF);
		options.setSortBy(XDClassSearchOptions.SortByENC.CLASSLABEL);
		return new XDSortedClassSetImp(this, options);
	}


	/**
	 getSortedPrefixedPagedXDClasses()
	 This method is a convenience method to emulate getPagedXDClasses
	 with the LabelBeginsWith and SortByLabel parameters set.
	 @param prefix the prefix that should be matched against class names
	 @return an XDClassSet.
	 */
	public XDClassSet getSortedPrefixedPagedXDClasses(String prefix) throws XDException {
		XDClassSearchOptionsImp options = new XDClassSearchOptionsImp(_conn.getLoginInfo().getLocaleInfo());
		options.setFilterBy(XDClassSearchOptions.FilterByENC.CLASSLABEL);
		options.setFilterType(XDClassSearchOptions.FilterTypeENC.STARTSWITH);
		options.setFilter(prefix);
		options.setSortBy(XDClassSearchOptions.SortByENC.CLASSLABEL);
		return new XDSortedClassSetImp(this, options);
	}

	/**
	 getSortedPrefixedPagedXDClasses()
	 This method is a convenience method to emulate getPagedXDClasses
	 with the LabelBeginsWith and SortByLabel parameters set.
	 @param startingClass class at which to start the retrieval
	 @param prefix the prefix that should be matched against class names
	 @return an XDClassSet.
	 */
	public XDClassSet getSortedPrefixedPagedXDClasses(XDClass startingClass, String prefix) throws XDException {
		XDClassSearchOptionsImp options = new XDClassSearchOptionsImp(_conn.getLoginInfo().getLocaleInfo());
		options.setStartingXDClass(startingClass);
		options.setFilterBy(XDClassSearchOptions.FilterByENC.CLASSLABEL);
		options.setFilterType(XDClassSearchOptions.FilterTypeENC.STARTSWITH);
		options.setFilter(prefix);
		options.setSortBy(XDClassSearchOptions.SortByENC.CLASSLABEL);
		return new XDSortedClassSetImp(this, options);
	}


	/**
	 getMatchingXDClassesContaining()
	 This method is a convenience method to emulate getXDClasses
	 with the AliasContainsOrXDClassLabelContains and SortByLabel parameters set.
	 @param embedded The embedded string to be matched against alias or class name
	 @return an array of XDClass objects
	 */
	public XDClass[] getMatchingXDClassesContaining(String embedded) throws XDException {
		XDClassSearchOptionsImp options = new XDClassSearchOptionsImp(_conn.getLoginInfo().getLocaleInfo());
		XDClassSearchOptions.FilterByENC[] filterBy =
				new XDClassSearchOptions.FilterByENC[2];
		// With two filter fields, a class matches when the text appears in its alias or in its
		// label.
		filterBy[0] = XDClassSearchOptions.FilterByENC.ALIAS;
		filterBy[1] = XDClassSearchOptions.FilterByENC.CLASSLABEL;
		options.setFilterBy(filterBy);
		options.setFilterType(XDClassSearchOptions.FilterTypeENC.CONTAINS);
		options.setFilter(embedded);
		options.setSortBy(XDClassSearchOptions.SortByENC.CLASSLABEL);
		return _classCache.getBasedOnOptions(this, options);
	}


	/**
	 getMatchingXDClassesContaining()
	 This method is a convenience method to emulate getXDClasses
	 with the AliasContainsOrXDClassLabelContains and SortByLabel parameters set.
	 @param startingClass class at which to start the retrieval
	 @param embedded The embedded string to be matched against alias or class name
	 @return an array of XDClass objects
	 */
	public XDClass[] getMatchingXDClassesContaining(XDClass startingClass, String embedded) throws XDException {
		XDClassSearchOptionsImp options = new XDClassSearchOptionsImp(_conn.getLoginInfo().getLocaleInfo());
		options.setStartingXDClass(startingClass);
		XDClassSearchOptions.FilterByENC[] filterBy =
				new XDClassSearchOptions.FilterByENC[2];
		filterBy[0] = XDClassSearchOptions.FilterByENC.ALIAS;
		filterBy[1] = XDClassSearchOptions.FilterByENC.CLASSLABEL;
		options.setFilterBy(filterBy);
		options.setFilterType(XDClassSearchOptions.FilterTypeENC.CONTAINS);
		options.setFilter(embedded);
		options.setSortBy(XDClassSearchOptions.SortByENC.CLASSLABEL);
		return _classCache.getBasedOnOptions(this, options);
	}


	/**
	 getMatchingPagedXDClassesContaining()
	 This method is a convenience method to emulate getXDClasses
	 with the AliasContainsOrXDClassLabelContains and SortByLabel parameters set.
	 @param embedded The embedded string to be matched against alias or class name
	 @return an XDClassSet
	 */
	public XDClassSet getMatchingPagedXDClassesContaining(String embedded) throws XDException {
		XDClassSearchOptionsImp options = new XDClassSearchOptionsImp(_conn.getLoginInfo().getLocaleInfo());
		XDClassSearchOptions.FilterByENC[] filterBy =
				new XDClassSearchOptions.FilterByENC[2];
		filterBy[0] = XDClassSearchOptions.FilterByENC.ALIAS;
		filterBy[1] = XDClassSearchOptions.FilterByENC.CLASSLABEL;
		options.setFilterBy(filterBy);
		options.setFilterType(XDClassSearchOptions.FilterTypeENC.CONTAINS);
		options.setFilter(embedded);
		options.setSortBy(XDClassSearchOptions.SortByENC.CLASSLABEL);
		return new XDSortedClassSetImp(this, options);
	}

	/**
	 getMatchingPagedXDClassesContaining()
	 This method is a convenience method to emulate getXDClasses
	 with the AliasContainsOrXDClassLabelContains and SortByLabel parameters set.
	 @param startingClass class at which to start the retrieval
	 @param embedded The embedded string to be matched against alias or class name
	 @return an XDClassSet
	 */
	public XDClassSet getMatchingPagedXDClassesContaining(XDClass startingClass, String embedded) throws XDException {
		XDClassSearchOptionsImp options = new XDClassSearchOptionsImp(_conn.getLoginInfo().getLocaleInfo());
		options.setStartingXDClass(startingClass);
		XDClassSearchOptions.FilterByENC[] filterBy =
				new XDClassSearchOptions.FilterByENC[2];
		filterBy[0] = XDClassSearchOptions.FilterByENC.ALIAS;
		filterBy[1] = XDClassSearchOptions.FilterByENC.CLASSLABEL;
		options.setFilterBy(filterBy);
		options.setFilterType(XDClassSearchOptions.FilterTypeENC.CONTAINS);
		options.setFilter(embedded);
		options.setSortBy(XDClassSearchOptions.SortByENC.CLASSLABEL);
		return new XDSortedClassSetImp(this, options);
	}

	/**
	 getRootXDClass()
	 @return an XDClass object corresponding to CLASS
	 */
	public XDClass getRootXDClass() throws XDException {
		return _classCache.getRoot(this);
	}

	/**
	 getXDClassHierarchy()
	 @return a class structure populated down through leaf XDClasses
	 */
	public XDClass getXDClassHierarchy() throws XDException {
		XDClassImp root = _classCache.getRoot(this);
		// Fills the subtree under the root in place and returns that same root object.
		_classCache.getAll(this, root);
		return root;
	}

	/**
	 getXDClassHierarchy()
	 @return a class structure populated down through leaf XDClasses
	 */
	public XDClass getXDClassHierarchy(XDClass startingClass) throws XDException {
		// The starting class must be an XDClassImp; it is filled in place and returned.
		_classCache.getAll(this, (XDClassImp) startingClass);
		return startingClass;
	}

	/**
	 getXDClassByDBName()
	 @param dbName the database name for the XDClass desired
	 @return the XDClass object for the database name specified, null
	 if no such XDClass object exists
	 */
	public XDClass getXDClassByDBName(String dbName) throws XDException {
		return _classCache.getByDbName(this, dbName);
	}

	/**
	 getXDClassByLabel()
	 @param label the label of the XDClass desired
	 @return the XDClass object for the label specified, or null if none is found.
	 @exception XDException if more than one class has the label
	 */
	public XDClass getXDClassByLabel(String label) throws XDException {
		XDClassSearchOptionsImp byLabelOptions = new XDClassSearchOptionsImp(getLocaleInfo());
		byLabelOptions.setFilter(label);
		byLabelOptions.setFilterBy(XDClassSearchOptions.FilterByENC.CLASSLABEL);
		// This is an exact label match. No hit gives null, and two or more hits throw, e.g. "There
		// were 2 classes with the label X".
		byLabelOptions.setFilterType(XDClassSearchOptions.FilterTypeENC.EXACTMATCH);
		XDClass[] classesWithLabel = getXDClasses(byLabelOptions);
		if (classesWithLabel == null || classesWithLabel.length == 0) {
			return null;
		}
		if (classesWithLabel.length == 1) {
			return classesWithLabel[0];
		}
		else {
			throw new XDException("There were " + classesWithLabel.length
					+ " classes with the label " + label);
		}
	}

	/**
	 getXDClassByLabel()
	 @param label the label of the XDClass desired
	 @param caseSensitiveSearch has no meaning at this level
	 @return the XDClass object for the label specified, or null if none is found.
	 @exception XDException if more than one class has the label
	 */
	public XDClass getXDClassByLabel(String label, boolean caseSensitiveSearch) throws XDException {
		// The case-sensitivity flag is ignored; matching is whatever the exact-match search does.
		return getXDClassByLabel(label);
	}

	/**
	 getXDClassByName()
	 @param name the name of the XDClass desired
	 @return the XDClass object for the name specified, null
	 if no such XDClass object exists
	 */
	public XDClass getXDClassByName(String name) throws XDException {
		return _classCache.getByName(this, name);
	}

	/**
	 XDClassElements()
	 @return an enumeration of XDClasses for the set specified in the options parameter.
	 @param options the options that indicate which objects should be in the set
	 @exception XDException if there is a problem in generating the enumeration
	 */
	public Enumeration XDClassElements(XDClassSearchOptions options) throws XDException {
		// The options must be an XDClassSearchOptionsImp.
		return new ClassEnumerator(_classCache.getBasedOnOptions(this, ((XDClassSearchOptionsImp) options)));
	}

	/**
	 XDClassElements()
	 @return an enumeration of XDClasses, sorted in ascending order by label,
	 starting at the starting class specified.
	 @exception XDException if there is a problem in generating the enumeration
	 */
	public Enumeration XDClassElements(XDClass startingClass) throws XDException {
		XDClassSearchOptionsImp opt = new XDClassSearchOptionsImp(_conn.getLoginInfo().getLocaleInfo());
		opt.setStartingXDClass(startingClass);
		opt.setSortBy(XDClassSearchOptions.SortByENC.CLASSLABEL);
		return new ClassEnumerator(_classCache.getBasedOnOptions(this, opt));
	}

	/**
	 XDClassElements()
	 @return an enumeration of XDClasses, sorted in ascending order by label,
	 starting at the starting class for this login.
	 @exception XDException if there is a problem in generating the enumeration
	 */
	public Enumeration XDClassElements() throws XDException {
		XDClassSearchOptionsImp opt = new XDClassSearchOptionsImp(_conn.getLoginInfo().getLocaleInfo());
		opt.setSortBy(XDClassSearchOptions.SortByENC.CLASSLABEL);
		return new ClassEnumerator(_classCache.getBasedOnOptions(this, opt));
	}

	/**
	 getNumberOfClasses()
	 @return the total number of classes in the base configuration
	 (starting at CLASS level)
	 @exception XDException if there is a problem counting the classes
	 */
	public int getNumberOfClasses() throws XDException {
		// Counts every class from the root downward.
		return _classCache.getNumberOfClasses(this, _classCache.getRoot(this));
	}

	/**
	 getNumberOfClasses()
	 @return the total number of classes in the base configuration
	 (starting at the class specified)
	 @exception XDException if there is a problem counting the classes
	 */
	public int getNumberOfClasses(XDClass startingClass) throws XDException {
		return _classCache.getNumberOfClasses(this, (XDClassImp) startingClass);
	}

	/**
	 setMetamodelCaching Set whether metamodel objects should be cached in this connection
	 @param mode true = caching on, false = caching off
	 @exception XDException if there is a problem setting the mode
	 */
	public void setMetamodelCaching(boolean mode) throws XDException {
		_metamodelCaching = mode;
		_classCache.setCaching(mode);
		// Turning caching off drops everything already cached. Turning it on prefetches nothing;
		// the caches fill on later calls.
		if (!mode) {
			invalidateMetamodelCache();
		}
	}

	/**
	 invalidateMetamodelCache Clear all metamodel caches, paying no attention
	 to the state of isMetamodelCaching
	 */
	public void invalidateMetamodelCache() {
		// Set the lazily instantiatable ones to null
		_classCache.kill();

		// TODO Maybe this should be done within the forms to be consistent with cache design
		_searchResultFormDescriptorCache = new Hashtable();
		_editFormDescriptorCache = new Hashtable();

		_organizerCache.kill();
		// The entity manager, UOM cache, alias table, note types and system commands are nulled
		// and rebuilt lazily on next use.
		_entityManager = null;
		_uomCache = null;
		_aliasTable = null;
		_noteTypeCache = null;
		_systemCommandCache = null;
		_formCache.kill();
	}

	/**
	 invalidateClientUOMCache Clear the client UOM cache
	 */
	public void invalidateClientUOMCache() {
		_uomCache = null;
	}

	/**
	 invalidateClientClassCache Clear all client class caches
	 */
	public void invalidateClientClassCache() {
		_classCache.kill();
	}

	/**
	 invalidateClientFormCache Clear all client Form caches
	 */
	public void invalidateClientFormCache() {
		_searchResultFormDescriptorCache = new Hashtable();
		_editFormDescriptorCache = new Hashtable();
		_formCache.kill();
	}

	/**
	 invalidateClientOrganizerCache Clear all client organizer caches
	 */
	public void invalidateClientOrganizerCache() {
		_organizerCache.kill();
	}


	/**
	 isMetamodelCaching Get the current mode of metamodel caching
	 @return current mode of metamodel caching
	 */
	public boolean isMetamodelCaching() throws XDException {
		return _metamodelCaching;
	}

	/**
	 invalidateCacheAtXDClass()
	 Clear the cache for all XDClass objects in the class
	 cache. This should be called if external developers
	 have changed the metadata and want these instantiated
	 classes to be re-retrieved from the server.
	 @exception XDException if there is a problem
	 */
	public void invalidateCacheAtXDClass() throws XDException {
		// Set the lazily instantiatable ones to null
		_classCache.kill();

		// TODO Maybe this should be done within the forms to be consistent with cache design
		_searchResultFormDescriptorCache = new Hashtable();
		_editFormDescriptorCache = new Hashtable();
	}

	/**
	 invalidateCacheAtXDClass()
	 Not implemented; always throws.
	 @param startingClass the class under which the cache reset should occur
	 @exception XDException always
	 */
	public void invalidateCacheAtXDClass(XDClass startingClass) throws XDException {
		throw new XDException("Not implemented");
	}

	/**
	 invalidateCacheOutsideXDClass()
	 Not implemented; always throws.
	 @param startingClass the class under which the cache should not be reset
	 @param keepSubclasses whether to keep subclasses instantiated if the starting class has
	 subclasses
	 @exception XDException always
	 */
	public void invalidateCacheOutsideXDClass(XDClass startingClass, boolean keepSubclasses) throws XDException {
		throw new XDException("Not implemented");
	}

	/**
	 invalidateServerCache()
	 Clear the server cache for this database, then the local metamodel caches
	 @exception XDException if there is a problem
	 */
	public void invalidateServerCache() throws XDException {
		boolean isLLI = true;
		long startTime = ClientLog.getCurrentTime();
		try {
			this.getSystemService().clearServerCache(_conn.getLoginInfo().getDBLabel());
			// Local caches are cleared only after the server clear succeeds. If the server clear
			// throws, they stay as they were.
			invalidateMetamodelCache();
		}
		catch (XDException e) {
			throw ExceptionFactory.convertRemoteException("clearServerCache:", e);
		}
		if (ClientLog._debugmode == true) {
			ClientLogOptions options = new ClientLogOptions();
			options.setLLI(isLLI);
			ClientLog.debug(startTime, "invalidateServerCache", null, null, options, this.getConnectionID());
		}
	}

	/**
	 invalidateAllExpressionCaches()
	 Clear all the in memory caches used for expression handling
	 @exception XDException if there is a problem
	 */
	public void invalidateAllExpressionCaches() throws XDException {
		boolean isLLI = true;
		long startTime = ClientLog.getCurrentTime();
		this.getExpressionService().clearAllCaches();
		if (ClientLog._debugmode == true) {
			ClientLogOptions options = new ClientLogOptions();
			options.setLLI(isLLI);
			ClientLog.debug(startTime, "invalidateAllExpressionCaches", null, null, options, this.getConnectionID());
		}
	}

	/**
	 getXDServerCache()
	 @return an object representing the server-side cache.
	 @exception XDException if the connection is not valid
	 */
	public XDServerCache getXDServerCache() throws XDException {
		if (_conn == null) {
			throw new XDException("Not a valid Connection");
		}
		// A new wrapper is built on every call; nothing is cached.
		EJBManagerServiceProxy mgrProxy = _conn.getManagerServiceProxy();
		XDServerCacheImp serverCache = new XDServerCacheImp(mgrProxy);
		return serverCache;
	}

	/**
	 getXDObject()
	 Creates the object with the specified connection-unique id.
	 @param objectID the object identifier
	 @return The XDObject for the id specified.
	 @exception XDException if a problem occurs
	 */
	public XDObject getXDObject(String objectID) throws XDException {
		return new XDObjectImp(objectID, this);
	}

	/**
	 getXDObject()
	 Creates the object with the specified connection-unique id
	 and sets its bottom class.
	 @param objectID the unique database identifier for the object
	 @param bottomClass the bottom class under which to look for the class
	 @return The XDObject for the id specified.
	 @exception XDException if a problem occurs
	 */
	public XDObject getXDObject(String objectID, XDClass bottomClass) throws XDException {
		XDObjectImp obj = (XDObjectImp) getXDObject(objectID);
		// bottomClass must be non-null; only its database name is kept.
		obj.setBottomClass(bottomClass.getDBName());
		return obj;
	}

	/**
	 cloneConnection()
	 Enable connection cloning to create new sessions with the default user.
	 */
	public XDConnection cloneConnection() throws XDException {
		long startTime = ClientLog.getCurrentTime();
		XDConnection conn = null;
		try {
			AppConnection appConn = _conn.cloneConnectionNewSession();
			conn = new XDConnectionImp(appConn, this);
		}
		catch (XDException e) {
			throw ExceptionFactory.convertRemoteException("cloneConnection:", e);
		}
		if (ClientLog._debugmode == true) {
			ClientLogOptions options = new ClientLogOptions();
			options.setXdapi(true);
			// The entry is logged under this connection's id, not under the clone's.
			ClientLog.debug(startTime, "cloneConnection", null, null, options, this.getConnectionID());
		}
		return conn;
	}

	/**
	 Enable connection cloning to create new sessions with a different user.
	 */
	public XDConnection cloneConnection(String username, String password) throws XDException {
		long startTime = ClientLog.getCurrentTime();
		XDConnection conn = null;
		try {
			AppConnection appConn = _conn.cloneConnectionNewUser(username, password, false);
			conn = new XDConnectionImp(appConn, this);
		}
		catch (XDException e) {
			throw ExceptionFactory.convertRemoteException("cloneConnection:", e);
		}
		if (ClientLog._debugmode == true) {
			ClientLogOptions options = new ClientLogOptions();
			options.setXdapi(true);
			ClientLog.debug(startTime, "cloneConnection", null, null, options, this.getConnectionID());
		}
		return conn;
	}

	/**
	 setDefaultBatchSize()
	 Sets the default batch size used for retrieval of XDObject sets from the
	 database.
	 @param batchSize the new default batch size
	 @exception XDException if the batch size is less than or equal to zero
	 */
	public void setDefaultBatchSize(int batchSize) throws XDException {
		// Zero and negative sizes are rejected; the default is 50.
		if (batchSize <= 0) {
			throw new XDException("Illegal value for batch size");
		}
		_defaultBatchSize = batchSize;
	}

	/**
	 getDefaultBatchSize()
	 Gets the default batch size used for retrieval of XDObject sets from
	 the database.
	 @return the current value of the default batch size
	 @exception XDException if there is a problem in getting the batch size
	 */
	public int getDefaultBatchSize() throws XDException {
		return _defaultBatchSize;
	}

	/**
	 setDefaultQueryTimeout()
	 Sets the default query timeout. This is the timeout value
	 used for any query operations that retrieve XDObjects.
	 @param seconds the new default query timeout value
	 @exception XDException if the timeout is negative
	 */
	public void setDefaultQueryTimeout(int seconds) throws XDException {
		// Zero is accepted; only negative timeouts are rejected.
		if (seconds < 0) {
			throw new XDException("Illegal value for query time out");
		}
		_queryOptions.setQueryTimeout(seconds);
	}

	/**
	 getDefaultQueryTimeout()
	 Gets the default query timeout. This is the timeout value
	 used for any query operations that retrieve XDObjects.
	 @return the currently used value for the default query timeout
	 @exception XDException if there is a problem in getting the timeout
	 */
	public int getDefaultQueryTimeout() throws XDException {
		return _queryOptions.getQueryTimeout();
	}

	/**
	 setDefaultDataReturnMode()
	 @param mode turns on data return mode if true
	 */
	public void setDefaultDataReturnMode(boolean mode) throws XDException {
		_defaultDataReturnMode = mode;
	}

	/**
	 isDefaultDataReturnMode()
	 @return whether data return mode is enabled
	 */
	public boolean isDefaultDataReturnMode() throws XDException {
		return _defaultDataReturnMode;
	}

	/**
	 setDefaultReturnNoteCountMode()
	 @param mode turns on ReturnNoteCountMode if true
	 */
	public void setDefaultReturnNoteCountMode(boolean mode) throws XDException {
		_queryOptions.setReturnNoteCountMode(mode);
	}

	/**
	 isDefaultReturnNoteCountMode()
	 @return whether ReturnNoteCountMode is enabled
	 */

	public boolean isDefaultReturnNoteCountMode() throws XDException {
		return _queryOptions.isReturnNoteCountMode();
	}

	/**
	 setIgnoreEVVCascadeForQuery()
	 @param flag turns on IgnoreEVVCascadeForQuery if true
	 */
	public void setIgnoreEVVCascadeForQuery(boolean flag) throws XDException {
		_ignoreEVVCascadeForQuery = flag;
	}

	/**
	 isIgnoreEVVCascadeForQuery()
	 @return whether IgnoreEVVCascadeForQuery is enabled
	 */
	public boolean isIgnoreEVVCascadeForQuery() throws XDException {
		return _ignoreEVVCascadeForQuery;
	}

	abstract protected void cancelQuery() throws XDException;

	abstract protected void cancelEdit() throws XDException;

	/**
	 setForceJoin()
	 @param forceJoin turns on force join mode if true
	 */
	public void setForceJoin(boolean forceJoin) throws XDException {
		_forceJoin = forceJoin;
	}

	/**
	 isForceJoin()
	 @return whether force join mode is enabled
	 */
	public boolean isForceJoin() throws XDException {
		return _forceJoin;
	}

	/**
	 setQueryReversionMode()
	 @param mode turns on query reversion mode if true
	 */
	public void setQueryReversionMode(boolean mode) throws XDException {
		_queryReversionMode = mode;
	}

	/**
	 isQueryReversionMode()
	 @return whether query reversion mode is enabled
	 */
	public boolean isQueryReversionMode() throws XDException {
		return _queryReversionMode;
	}

	/**
	 getCommitMode()
	 @return current commit mode
	 */
	public XDCommitModeENC getCommitMode() throws XDException {
		return _commitMode;
	}

	/**
	 getConnectionMode()
	 @return current connection mode
	 */
	public XDConnectionModeENC getConnectionMode() throws XDException {
		return _connectionMode;
	}

	/**
	 setFullUOMCache()
	 Sets whether we cache all UOM classes, or just those in the base config.
	 Drops the current UOM cache.
	 @return always true
	 */
	public boolean setFullUOMCache(boolean fullUOMCache) {
		_fullUOMCache = fullUOMCache;
		// The UOM cache is dropped, so the next getUOMCache builds it with the new setting.
		_uomCache = null;
		return true;
	}

	/**
	 isFullUOMCache()
	 @return if cache is a full cache of UOMs
	 */
	public boolean isFullUOMCache() {
		return _fullUOMCache;
	}

	/**
	 isConnected()
	 @return true if connected, false if disconnected
	 */
	public boolean isConnected() {
		boolean isLLI = true;
		long startTime = ClientLog.getCurrentTime();
		if (_conn != null) {

			try {
				// This check has a side effect. An expired session, or any XDException while
				// checking, clears _conn. After that, every call that goes through checkConnection
				// fails.
				boolean sessionExpired = this.getSystemService().isSessionExpired();
				if (sessionExpired) {
					_conn = null;
				}
			}
			catch (XDException e) {
				_conn = null;
			}
			if (ClientLog._debugmode == true) {
				ClientLogOptions options = new ClientLogOptions();
				options.setLLI(true);
				try {
					// _conn may have just been cleared, in which case getConnectionID throws. That
					// is swallowed so isConnected can still return false.
					ClientLog.debug(startTime, "isConnected", null, null, options, this.getConnectionID());
				}
				catch (XDException xdException) {
				}
			}
		}
		return (_conn != null) ? true : false;
	}

	/**
	 getXDNoteTypes()
	 Get the note types for this connection
	 @return an array of XDNoteType objects for this connection
	 @exception XDException if there is a problem retrieving the note types
	 */
	public XDNoteType[] getXDNoteTypes() throws XDException {
		// Return local field if it's not null
		if (_noteTypeCache != null) {
			// Note types are kept until invalidateMetamodelCache, whatever the metamodel caching
			// setting.
			return _noteTypeCache;
		}
		boolean isLLI = true;
		long startTime = ClientLog.getCurrentTime();

		try {
			Vector notetypes = getQueryService().getNoteTypes();
			int numberOfNoteTypes = notetypes.size();
			// An empty server list yields an empty array, which is cached like any other result.
			_noteTypeCache = new XDNoteType[numberOfNoteTypes];
			for (int i = 0; i < numberOfNoteTypes; i++) {
				NoteTypeInfo notetype = (NoteTypeInfo) notetypes.elementAt(i);
				_noteTypeCache[i] = new XDNoteTypeImp(this, notetype);
			}
		}
		catch (XDException e) {
			throw ExceptionFactory.convertRemoteException("getXDNoteTypes:", e);
		}
		if (ClientLog._debugmode == true) {
			ClientLogOptions options = new ClientLogOptions();
			options.setLLI(isLLI);
			ClientLog.debug(startTime, "getXDNoteTypes", null, null, options, this.getConnectionID());
		}
		return _noteTypeCache;
	}


	/**
	 getXDSystemCommands()
	 Get the system commands for this connection
	 @return an array of XDSystemCommand objects for this connection
	 @exception XDException if there is a problem retrieving the system commands
	 */
	public XDSystemCommand[] getXDSystemCommands() throws XDException {
		boolean isLLI = true;
		long startTime = ClientLog.getCurrentTime();
		try {
			// System commands are fetched from the server on every call; the field holds only the
			// latest result.
			Vector systemCommands = getMMEditService().getSystemCommands();
			int numberOfSystemCommands = systemCommands.size();
			_systemCommandCache = new XDSystemCommand[numberOfSystemCommands];
			for (int i = 0; i < numberOfSystemCommands; i++) {
				GraphicsCommand syscom = (GraphicsCommand) systemCommands.elementAt(i);
				_systemCommandCache[i] = new XDSystemCommandImp(this, syscom);
			}
		}
		catch (XDException e) {
			throw ExceptionFactory.convertRemoteException("getXDSystemCommands:", e);
		}
		if (ClientLog._debugmode == true) {
			ClientLogOptions options = new ClientLogOptions();
			options.setLLI(isLLI);
			ClientLog.debug(startTime, "getXDSystemCommands", null, null, options, this.getConnectionID());
		}
		return _systemCommandCache;
	}


	/**
	 getPermissions()  -- NOT IMPLEMENTED
	 @param xdClass the class for which permissions are to be checked
	 @exception XDException always
	 */
	public XDPermission getPermissions(XDClass xdClass) throws XDException {
		throw new XDException("Not implemented");
	}

	/**
	 getSystemAliases()
	 Get the system alias table
	 @return a Properties object for this connection
	 @exception XDException if there is a problem retrieving the aliases
	 */
	public Properties getSystemAliases() throws XDException {
		boolean isLLI = true;
		long startTime = ClientLog.getCurrentTime();
		Properties retval = null;
		if (_aliasTable != null) {
			retval = _aliasTable;
		}
		else {
			retval = _conn.getQueryService().getAliasTable();
			// The table is kept only while metamodel caching is on; otherwise each call goes to
			// the server.
			if (_metamodelCaching) {
				_aliasTable = retval;
			}
		}
		if (ClientLog._debugmode == true) {
			ClientLogOptions options = new ClientLogOptions();
			options.setLLI(isLLI);
			ClientLog.debug(startTime, "getSystemAliases", null, null, options, this.getConnectionID());
		}
		return retval;
	}


	/**
	 getSystemAlias()
	 get the value for the named alias
	 @param name The name of the desired alias
	 @return the value of the alias
	 @exception XDException if there is a problem retrieving the aliases
	 */
	public String getSystemAlias(String name) throws XDException {
		Properties aliasTable = getSystemAliases();
		// Null when no alias of that name exists.
		return (String) aliasTable.get(name);
	}


	/**
	 setSystemAlias()  -- NOT IMPLEMENTED
	 @param name the named alias
	 @param value the value to be set for this alias
	 @exception XDException always
	 */
	public boolean setSystemAlias(String name, String value) throws XDException {
		throw new XDException("Not implemented");
	}


	/**
	 getImageFile()
	 Copies an image (file) from the server to the given File.
	 @param imagepath the fully qualified path/filename of the image
	 @param outfile the File to receive the image
	 @exception XDException is thrown if there is a problem copying the image
	 */
	public void getImageFile(String imagepath, File outfile) throws XDException {
		try {
			DataOutputStream outstream = new DataOutputStream(new FileOutputStream(outfile));
			this.getImageFile(imagepath, outstream);
			outstream.close();
		}
		catch (IOException ioe) {
			throw new XDException("copyImageFile:", ioe);
		}
	}

	/**
	 getImageFile()
	 Copies an image (file) from the server to the DataOutputStream
	 you specify.
	 @param imagepath the fully qualified path/filename of the image
	 @param outstream the DataOutputStream to receive the image
	 @exception XDException is thrown if there is a problem copying the image
	 */
	public void getImageFile(String imagepath, DataOutputStream outstream) throws XDException {
		boolean isLLI = true;
		long startTime = ClientLog.getCurrentTime();
		try {
			byte[] contents = null;
			ImageData imageData = new ImageData(imagepath, null, -1);
			// The transfer starts with null data and -1. Each returned ImageData is passed into
			// the next call, and the loop stops when the server answers with null data. Bytes are
			// written in the order received.
			while ((imageData = this.getImageService().getImageFile(imageData))._data != null) {
				// This method does not close the stream; whoever supplied it owns it.
				outstream.write(imageData._data);
			}
		}
		catch (XDException e) {
			throw ExceptionFactory.convertRemoteException(e);
		}
		catch (IOException ioe) {
			throw new XDException("copyImageFile:", ioe);
		}
		if (ClientLog._debugmode == true) {
			ClientLogOptions options = new ClientLogOptions();
			options.setLLI(isLLI);
			ClientLog.debug(startTime, "getImageFile", null, null, options, this.getConnectionID());
		}
	}

	/**
	 putImageFile()
	 Put an image (file) to the server file system
	 from the File specified by the caller.
	 @param imagepath the fully qualified path/filename of the image on the server
	 @param infile the local file to send
	 @exception XDException is thrown if there is a problem putting the object
	 */
	public void putImageFile(String imagepath, File infile) throws XDException {
		try {
			// Verify the input file exists
			if (!infile.exists()) {
				throw new XDException("putImageFile: input file not found:" + infile.getPath());
			}
			FileInputStream in = new FileInputStream(infile);
			DataInputStream inbuf = new DataInputStream(in);
			// Chunk size is the smaller of 1000 bytes and the file length. A 2500-byte file goes
			// up as 1000, 1000 and 500 bytes; a 300-byte file goes as one 300-byte chunk.
			long size = 1000;
			if (infile.length() < size) {
				size = infile.length();
			}
			// size is at most 1000 here, so narrowing it to an int never loses digits.
			int l = new Integer(Long.toString(size)).intValue();
			byte[] bArr = new byte[l];
			int len = -1;
			// Send the file in chunks; a final call with null data ends the transfer
			ImageData imageData = new ImageData(imagepath, null, -1);
			while ((len = inbuf.read(bArr)) > 0) {
				// A short final read leaves bytes from the previous chunk at the end of bArr.
				// Trimming sends only the len bytes just read, e.g. the last 500 bytes of a
				// 2500-byte file.
				imageData._data = trimArray(bArr, len);
				// Each call returns the server's ImageData, and the next chunk is sent in that
				// returned object, not in a fresh one.
				imageData = this.putImageFile(imageData);
			}
			// The loop above exits only when read returns 0 or -1, so this always runs. It sends
			// the call with null data that ends the transfer. An empty file sends only this call,
			// because reading into a zero-length array returns 0.
			if (len <= 0) {
				imageData._data = null;
				imageData = this.putImageFile(imageData);
			}
			inbuf.close();
		}
		catch (IOException e) {
			throw new XDException("putImageFile: error reading local file");
		}
	}


	private byte[] trimArray(byte[] byteArray, int length) {
		// When length equals the array size, the same array is returned without a copy.
		if (length >= byteArray.length) {
			return byteArray;
		}
		byte[] trimmedByteArray = new byte[length];
		for (int i = 0; i < length; i++) {
			trimmedByteArray[i] = byteArray[i];
		}
		return trimmedByteArray;
	}

	/**
	 putImageFile()
	 Put an image (file) to the server file system
	 from the byte array contents specified by the caller.
	 @param imagepath the fully qualified path/filename of the image on the server
	 @param inbuf the array of file contents
	 @exception XDException is thrown if there is a problem putting the object
	 */
	public void putImageFile(String imagepath, byte[] inbuf)
			throws XDException {
		boolean isLLI = true;
		long startTime = ClientLog.getCurrentTime();
		ImageData imageData = new ImageData(imagepath, inbuf, -1);
		getImageService().putImageFile(imageData);
		if (ClientLog._debugmode == true) {
			ClientLogOptions options = new ClientLogOptions();
			options.setLLI(isLLI);
			ClientLog.debug(startTime, "putImageFile", null, null, options, this.getConnectionID());
		}
	}

	/**
	 putImageFile()
	 Put an image (file) to the server file system
	 from the byte array contents specified by the user data.
	 @param imageData ImageData
	 @exception XDException is thrown if there is a problem putting the object
	 */
	public ImageData putImageFile(ImageData imageData) throws XDException {
		boolean isLLI = true;
		long startTime = ClientLog.getCurrentTime();
		imageData = getImageService().putImageFile(imageData);
		if (ClientLog._debugmode == true) {
			ClientLogOptions options = new ClientLogOptions();
			options.setLLI(isLLI);
			ClientLog.debug(startTime, "putImageFile", null, null, options, this.getConnectionID());
		}
		return imageData;
	}

	/**
	 Get the names of the subdirectories of the specified dir.
	 @param imagedir the fully qualified path/dirname of the subdirectories desired
	 @return an array of subdirectory names
	 @exception XDException is thrown if there is a problem
	 */
	public String[] getSubdirectories(String imagedir) throws XDException {
		boolean isLLI = true;
		long startTime = ClientLog.getCurrentTime();
		Vector dirList = getImageService().getSubdirectories(imagedir);
		int dircount = dirList.size();
		String retval[] = new String[dircount];
		for (int i = 0; i < dircount; i++) {
			retval[i] = (String) dirList.elementAt(i);
		}
		if (ClientLog._debugmode == true) {
			ClientLogOptions options = new ClientLogOptions();
			options.setLLI(isLLI);
			ClientLog.debug(startTime, "getSubdirectories", null, null, options, this.getConnectionID());
		}
		return retval;
	}


	/*
	* Deletes the image file.
	* @param imagepath the fully qualified path/filename of the image or thumb nail to be deleted.
	* @exception XDException is thrown if there is a problem.
	*/
	public boolean deleteImageFile(String imagepath) throws XDException {
		boolean isLLI = true;
		long startTime = ClientLog.getCurrentTime();
		boolean retVal = getImageService().deleteImageFile(imagepath);
		if (ClientLog._debugmode == true) {
			ClientLogOptions options = new ClientLogOptions();
			options.setLLI(isLLI);
			ClientLog.debug(startTime, "deleteImageFile", null, null, options, this.getConnectionID());
		}
		return retVal;
	}

	/* Checks if the image file exists.
	 * @param imagepath the fully qualified path/filename of the image or thumb nail to be searched.
	 * @exception XDException is thrown if there is a problem.
	 */
	public boolean checkImageFile(String imagepath) throws XDException {
		boolean isLLI = true;
		long startTime = ClientLog.getCurrentTime();
		boolean retVal = getImageService().checkImageFile(imagepath);
		if (ClientLog._debugmode == true) {
			ClientLogOptions options = new ClientLogOptions();
			options.setLLI(isLLI);
			ClientLog.debug(startTime, "checkImageFile", null, null, options, this.getConnectionID());
		}
		return retVal;
	}

	/*
	* Renames the image file.
	* @param oldImagepath the fully qualified path/filename of the image or thumb nail that the user wants to rename.
	* @param newImagepath the fully qualified path/filename of the image or thumb nail with the new name.
	* @exception XDException is thrown if there is a problem.
	*/
	public boolean renameImageFile(String oldImagepath, String newImagepath) throws XDException {
		boolean isLLI = true;
		long startTime = ClientLog.getCurrentTime();
		boolean retVal = getImageService().renameImageFile(oldImagepath, newImagepath);
		if (ClientLog._debugmode == true) {
			ClientLogOptions options = new ClientLogOptions();
			options.setLLI(isLLI);
			ClientLog.debug(startTime, "renameImageFile", null, null, options, this.getConnectionID());
		}
		return retVal;
	}


	// Accessors to spawn off AppConnection objects
	public AppConnection getAppConnection() throws XDException {
		return _conn;
	}

	public AppConnection getImageAppConnection() throws XDException {
		checkImageConnection();
		return _imageConn;
	}

	OrganizerService getOrganizerService() throws XDException {
		checkConnection();
		return _conn.getOrganizerService();
	}

	ClassBrowserService getClassBrowserService() throws XDException {
		checkConnection();
		return _conn.getClassBrowserService();
	}

	EditService getEditService() throws XDException {
		checkConnection();
		return _conn.getEditService();
	}

	QueryService getQueryService() throws XDException {
		checkConnection();
		return _conn.getQueryService();
	}

	SystemService getSystemService() throws XDException {
		checkConnection();
		return _conn.getSystemService();
	}

	UnitService getUnitService() throws XDException {
		checkConnection();
		return _conn.getUnitService();
	}

	UserService getUserService() throws XDException {
		checkConnection();
		return _conn.getUserService();
	}

	ShoppingCartService getShoppingCartService() throws XDException {
		checkConnection();
		return _conn.getShoppingCartService();
	}

	MMEditService getMMEditService() throws XDException {
		checkConnection();
		return _conn.getMMEditService();
	}

	ExpressionService getExpressionService() throws XDException {
		checkConnection();
		return _conn.getExpressionService();
	}

	ImageService getImageService() throws XDException {
		// Image calls go through the image connection, not through _conn.
		checkImageConnection();
		return _imageConn.getImageService();
	}

	ClassCache getCache() {
		return _classCache;
	}

	OrganizerCache getOrganizerCache() {
		return _organizerCache;
	}

	FormCache getFormCache() {
		return _formCache;
	}

	long getSessionID() throws XDException {
		return _conn.getSessionId();
	}


	/**
	 Returns the instance of XDEntityGroupList for this connection.
	 It is dynamically initialized.
	 @exception XDException if there is a problem obtaining the entity group list
	 */
	EntityGroupList getXDEntityGroupList() throws XDException {
		long startTime = ClientLog.getCurrentTime();
		// The list is built once and kept until invalidateMetamodelCache nulls it.
		if (_entityManager == null) {
			try {
				_entityManager = new XDEntityGroupList(_conn);
			}
			catch (XDException e) {
				throw ExceptionFactory.convertRemoteException(e);
			}
		}
		if (ClientLog._debugmode == true) {
			ClientLogOptions options = new ClientLogOptions();
			options.setXdapi(true);
			ClientLog.debug(startTime, "getXDEntityGroupList", null, null, options, this.getConnectionID());
		}
		return _entityManager;
	}


	/**
	 Returns the instance of XDUOMCache for this connection.
	 It is dynamically initialized.
	 @exception XDException if there is a problem in getting the UOM cache
	 */
	XDUOMCache getUOMCache() throws XDException {
		boolean isLLI = true;
		long startTime = ClientLog.getCurrentTime();
		if (_uomCache == null) {
			try {
				// The cache is built with the current full-cache setting and the entity group
				// list, which is created first if needed.
				_uomCache = new XDUOMCache(this, getXDEntityGroupList(), _conn.getUnitService(), _fullUOMCache);
			}
			catch (EntityGroupSetupException e) {
				// Entity group setup failures are converted as local exceptions; server failures
				// below are converted as remote ones.
				throw ExceptionFactory.convertLocalException(e);
			}
			catch (XDException e) {
				throw ExceptionFactory.convertRemoteException(e);
			}
		}
		if (ClientLog._debugmode == true) {
			ClientLogOptions options = new ClientLogOptions();
			options.setLLI(isLLI);
			ClientLog.debug(startTime, "getUOMCache", null, null, options, this.getConnectionID());
		}
		return _uomCache;
	}

	public LoginInfo getLoginInfo() throws XDException {
		return _conn.getLoginInfo();
	}

	public LocaleInfo getLocaleInfo() throws XDException {
		return _conn.getLoginInfo().getLocaleInfo();
	}

	static XDCommitModeENC convertFromBrokerMode(String brokerMode) throws XDException {
		// Only the AUTO and MANUAL strings are accepted; anything else throws.
		if (brokerMode.equals(DacDefs.AUTO)) {
			return XDCommitModeENC.AUTO;
		}
		else if (brokerMode.equals(DacDefs.MANUAL)) {
			return XDCommitModeENC.MANUAL;
		}
		else {
			throw new XDException("Invalid broker mode: " + brokerMode);
		}
	}

	static String convertToBrokerMode(XDCommitModeENC commitMode) {
		if (commitMode.equals(XDCommitModeENC.AUTO)) {
			return DacDefs.AUTO;
		}
		else if (commitMode.equals(XDCommitModeENC.MANUAL)) {
			return DacDefs.MANUAL;
		}
		else {
			// An unrecognised enum value maps to null rather than throwing.
			return null;
		}
	}


	static XDConnectionModeENC convertToConnectionModeFromBrokerMode(String brokerMode) throws XDException {
		// Only the DEDICATED and SHARED strings are accepted; anything else throws.
		if (brokerMode.equals(DacDefs.DEDICATED)) {
			return XDConnectionModeENC.DEDICATED;
		}
		else if (brokerMode.equals(DacDefs.SHARED)) {
			return XDConnectionModeENC.SHARED;
		}
		else {
			throw new XDException("Invalid broker mode: " + brokerMode);
		}
	}

	static String convertToBrokerModeFromConnectionMode(XDConnectionModeENC mode) {
		if (mode.equals(XDConnectionModeENC.DEDICATED)) {
			return DacDefs.DEDICATED;
		}
		else if (mode.equals(XDConnectionModeENC.SHARED)) {
			return DacDefs.SHARED;
		}
		else {
			// An unrecognised enum value maps to null rather than throwing.
			return null;
		}
	}

	protected abstract boolean isCFConnection();

	protected boolean isClientConnection() throws XDException {
		checkConnection();
		return _isRealClient;
	}

	public boolean isSystemCF() throws XDException {
		checkConnection();
		return _isSystemCF;
	}

	public boolean isInternalConnection() throws XDException {
		checkConnection();
		return _isInternalConnection;
	}

	protected void setClientConnection(boolean flag) {
		_isRealClient = flag;
	}

	public void setSystemCF(boolean flag) {
		_isSystemCF = flag;
	}

	// Helper methods
	protected void checkConnection() throws XDException {
		if (_conn == null) {
			throw new XDException("Not connected to server.");
		}
	}

	protected void checkImageConnection() throws XDException {
		// Connects only while no image connection exists; later calls reuse it.
		if (_imageConn == null) {
			connectToImageServer();
		}
	}

	/**
	 Retrieves the list of dashboard folders from the server associated with the
	 current XDConnection object.
	 @param clientType the client type for which folders are retrieved
	 @return List of dashboard folders.
	 */
	public XDOrganizerItem[] getDashboardFolders(XDClientTypeENC clientType) throws XDException {
		boolean isLLI = true;
		long startTime = ClientLog.getCurrentTime();
		XDOrganizerItem[] orgItems = getOrganizerCache().getDashboardFolders(clientType);
		if (ClientLog._debugmode == true) {
			ClientLogOptions options = new ClientLogOptions();
			options.setLLI(isLLI);
			ClientLog.debug(startTime, "getDashboardFolders", null, null, options, this.getConnectionID());
		}
		return orgItems;
	}

	/**
	 Retrieves the list of saved query folders from the server associated with the
	 current XDConnection object.
	 @param clientType the client type for which items are retrieved
	 @return List of Save query folders.
	 */
	public XDOrganizerItem[] getSavedQueryItems(XDClientTypeENC clientType) throws XDException {
		boolean isLLI = true;
		long startTime = ClientLog.getCurrentTime();
		XDOrganizerItem[] orgItems = getOrganizerCache().getSaveQueryItems(clientType);
		if (ClientLog._debugmode == true) {
			ClientLogOptions options = new ClientLogOptions();
			options.setLLI(isLLI);
			ClientLog.debug(startTime, "getSaveQueryItems", null, null, options, this.getConnectionID());
		}
		return orgItems;
	}


	/**
	 Retrieves the organize root node from the server associated with the
	 current XDConnection object.
	 @return XDOrganizerItem root node
	 */
	public XDOrganizerItem getOrganizerRootNode() throws XDException {
		boolean isLLI = true;
		long startTime = ClientLog.getCurrentTime();
		XDOrganizerItem orgItem = getOrganizerCache().getRootOrganizerItem();
		if (ClientLog._debugmode == true) {
			ClientLogOptions options = new ClientLogOptions();
			options.setLLI(isLLI);
			ClientLog.debug(startTime, "getOrganizerRootNode", null, null, options, this.getConnectionID());
		}
		return orgItem;
	}

	public XDUOM getReferenceCurrencyForTriangulation() throws XDException {
		// Looked up once from the login info. A value given to the setter takes precedence, and
		// setting null makes the next call look it up again.
		if (_referenceCurrency == null && _conn.getLoginInfo().getReferenceCurrencyForTriangulation() != null) {
			long id = _conn.getLoginInfo().getReferenceCurrencyForTriangulation().getId();
			_referenceCurrency = getUOMCache().getXDUOM(id);
		}
		return _referenceCurrency;
	}

	public void setReferenceCurrencyForTriangulation(XDUOM refUOM)
			throws XDException {
		_referenceCurrency = refUOM;
	}

	/**
	 Prints the contents of this XDBaseConnectionImp object to
	 System.out. Intended for use in a development environment.
	 @exception XDException is thrown if there is a problem.
	 */
	public void dumpConnection() throws XDException {
		if (_conn == null) {
			System.out.println("Connection is NULL");
		}
		else {
			System.out.println("Connection is non-null");
			System.out.println("LoginInfo is " + _conn.getLoginInfo());
			System.out.println("Server version is " + _conn.getLoginInfo().getServerVersionString());
			System.out.println("Session ID is " + _conn.getSessionId());
			System.out.println("ClassCache is " + _classCache);
			System.out.println("OrganizerCache is " + _organizerCache);
			System.out.println("FormCache is " + _formCache);
			System.out.println("OrganizerCache is " + _systemCommandCache);
			System.out.println("Force Join is " + _forceJoin);
			System.out.println("QueryReversionMode is " + _queryReversionMode);
			System.out.println("XDLocaleInfo is " + this.getXDLocaleInfo());
			System.out.println("XDCommitModeENC is " + _commitMode);
			System.out.println("XDConnectionModeENC is " + _connectionMode);
			System.out.println("FullUOMCache is " + _fullUOMCache);
			System.out.println("XDUOMCache is " + _uomCache);
			System.out.println("DefaultBatchSize is " + _defaultBatchSize);
			System.out.println("DefaultQueryTimeout is " + _queryOptions.getQueryTimeout());
			System.out.println("DefaultReturnNoteCountMode is " + _queryOptions.isReturnNoteCountMode());
			System.out.println("isCFConnection is " + isCFConnection());
			System.out.println("isRealClient is " + _isRealClient);
			System.out.println("isSystemCF is " + _isSystemCF);
			System.out.println("isInternalConnection is " + _isInternalConnection);
		}
	}

	/**
	 Closes the connection on finalization unless it is already closed
	 or this instance has been serialized.
	 @exception Throwable if there is a problem in finalizing the connection
	 */
	protected void finalize() throws Throwable {
		// Skipped once this instance has been serialized, so finalization does not log out a
		// session that the serialized copy may still refer to.
		if (_conn != null && !_isSerialized) {
			this.close();
		}
	}

	/**
	 Gets the named file from the image server to a local file
	 @param remotefilename the name of the remote image file
	 @param localfile the path of the local output file
	 */
	public void getFileFromImageServer(String remotefilename, String localfile) throws XDException {
		boolean isLLI = true;
		long startTime = ClientLog.getCurrentTime();
		try {
			// Keep fetching fragments until the server returns no more data
			ImageData imageData = new ImageData(remotefilename, null, -1);
			// The first fragment is fetched before the local file is opened, so a failing first
			// request creates no local file.
			imageData = getImageService().getImageFile(imageData);
			File file = new File(localfile);
			DataOutputStream outstream = new DataOutputStream(new FileOutputStream(file));
			byte[] contents = null;
			// Each request passes back the previous answer, and the loop stops once the server
			// returns null data.
			while ((contents = imageData._data) != null) {
				outstream.write(contents);
				imageData = getImageService().getImageFile(imageData);
			}
			outstream.close();
		}
		catch (XDException e) {
			throw ExceptionFactory.convertRemoteException(e);
		}
		catch (IOException ioe) {
			throw new XDException("getFileFromImageServer:", ioe);
		}
		if (ClientLog._debugmode == true) {
			ClientLogOptions options = new ClientLogOptions();
			options.setLLI(isLLI);
			ClientLog.debug(startTime, "getFileFromImageServer", null, null, options, this.getConnectionID());
		}
	}

	/**
	 Takes a cached form and creates a regular form object
	 suitable for editing.
	 @param cachedForm an instance of XDCacheableForm retrieved previously
	 @return a copy of the input XDCacheableForm in the form of a regular XDForm object.
	 @exception XDException if the argument is null or there is a problem during the conversion process
	 */
	public XDForm createXDFormFromXDCacheableForm(XDCacheableForm cachedForm) throws XDException {
		long startTime = ClientLog.getCurrentTime();
		if (cachedForm == null) {
			throw new XDException("createXDFormFromXDCacheableForm: null argument");
		}
		XDCacheableFormImp cachedimp = (XDCacheableFormImp) cachedForm;
		// The new form receives a deep clone of the base field; the type and options are passed as
		// they are.
		XDFormImp frm = new XDFormImp(this, (LinkField) cachedimp._baseField.deepClone(), cachedimp._type,
				cachedimp._formOptions);
		if (ClientLog._debugmode == true) {
			ClientLogOptions options = new ClientLogOptions();
			options.setXdapi(true);
			ClientLog.debug(startTime, "createXDFormFromXDCacheableForm", null, null, options, this.getConnectionID());
		}
		return frm;
	}


	/**
	 Returns the Easy Search form of the Easy Search class stored in the login info.
	 @return the form specified in the database metamodel for ez search, or null if none is set.
	 @exception XDException if an error occurs.
	 */
	public XDForm getEasySearchXDForm() throws XDException {
		String cls = _conn.getLoginInfo().getEZSearchTable();
		// Both the stored class and the stored form must be non-empty; otherwise null is returned.
		if (cls == null || cls.equals("")) {
			return null;
		}
		String form = _conn.getLoginInfo().getEZSearchView();
		if (form == null || form.equals("")) {
			return null;
		}
		XDClass xdc = null;
		XDForm xdf = null;

		try {
			xdc = this.getXDClassByDBName(cls);
		}
		catch (XDException e) {
			// The lookup failure is replaced by a message that names the stored value; the
			// original exception is not attached.
			throw new XDException("Invalid Easy Search class stored in database: " + cls);
		}
		try {
			xdf = xdc.getXDForm(form);
		}
		catch (XDException e) {
			throw new XDException("Invalid Easy Search form stored in database: " + form);
		}
		return xdf;
	}


	/**
	 sets the configuration access checking
	 @param mode true or false
	 @exception XDException if there is a problem
	 */
	public void setBaseConfigurationAccessChecking(boolean mode) throws XDException {
		boolean isLLI = true;
		long startTime = ClientLog.getCurrentTime();
		try {
			this.getSystemService().setBaseConfigurationAccessChecking(mode);
			_baseConfigurationAccessChecking = mode;
		}
		catch (XDException e) {
			throw ExceptionFactory.convertRemoteException("setBaseConfigurationAccessChecking:", e);
		}
		if (ClientLog._debugmode == true) {
			ClientLogOptions options = new ClientLogOptions();
			options.setLLI(isLLI);
			ClientLog.debug(startTime, "setBaseConfigurationAccessChecking", null, null, options, this.getConnectionID());
		}
	}

	/**
	 get the flag for the configuration access checking
	 @return boolean
	 @exception XDException if there is a problem
	 */
	public boolean isBaseConfigurationAccessChecking() throws XDException {
		return _baseConfigurationAccessChecking;
	}


	/**
	 sets the custom function reloading flag
	 @param mode true or false
	 @return the previous value of the flag
	 @exception XDException if there is a problem
	 */
	public boolean setCustomFunctionReloading(boolean mode) throws XDException {
		// Returns the value that was in effect before this call.
		boolean oldMode = _customFunctionReloading;
		_customFunctionReloading = mode;
		return oldMode;
	}

	/**
	 get the flag for custom function reloading
	 @return boolean
	 @exception XDException if there is a problem
	 */
	public boolean isCustomFunctionReloading() throws XDException {
		return _customFunctionReloading;
	}

	/**
	 getXDFormOptions()
	 @return a new instance of FormOptions with current settings
	 @exception XDException if there is a problem
	 */

	public XDFormOptions getXDFormOptions() throws XDException {
		return new XDFormOptionsImp(_formOptions);
	}

	/**
	 setXDFormOptions()
	 Sets a copy of the given form options as the options of this connection
	 @param options an instance of XDFormOptions with appropriate settings
	 @exception XDException if there is a problem setting the options
	 */
	public void setXDFormOptions(XDFormOptions options) throws XDException {
		// A clone is stored, so later changes to the caller's options do not reach this
		// connection. The argument must be an XDFormOptionsImp.
		_formOptions = (FormOptions) ((XDFormOptionsImp) options)._formOptions.clone();
	}
	
	/**
	 getDefaultXDQueryOptions()
	 @return a copy of the current settings for query options
	 @exception XDException if there is a problem
	 */
	public XDQueryOptions getDefaultXDQueryOptions() throws XDException{
		return new XDQueryOptionsImp(_queryOptions);
	}
	
	/**
	 setDefaultXDQueryOptions()
	 Sets the default query options of this connection
	 @param options an instance of XDQueryOptions with appropriate settings
	 @exception XDException if there is a problem setting the options
	 */	
	public void setDefaultXDQueryOptions(XDQueryOptions options) throws XDException{
		// The caller's object is stored without copying. Later changes to it alter this
		// connection's defaults, including the timeout and note-count mode.
		_queryOptions = (XDQueryOptionsImp)options;
	}


	private void fillFormDescriptorCache(XDClassTypeENC classType, String classDBName, XDFormTypeENC formType) throws XDException {
		boolean isLLI = true;
		long startTime = ClientLog.getCurrentTime();
		// FOLDER classes are rejected before the caching check, so they throw even with caching
		// off.
		if (classType == XDClassTypeENC.FOLDER) {
			throw new XDException("Operation invalid for a FOLDER class");
		}
		// With caching off nothing is stored; getXDFormDescriptors then queries the server
		// directly.
		if (!_metamodelCaching) {
			return;
		}
		// First get the search result forms
		if (formType == null || formType == XDFormTypeENC.RESULT || formType == XDFormTypeENC.SEARCH) {
			// Each class database name is filled once and kept until an invalidate call replaces
			// the table.
			if (_searchResultFormDescriptorCache != null && !_searchResultFormDescriptorCache.containsKey(classDBName)) {
				Vector tableViews = null;
				try {
					// TODO It might be faster to just get count info + user's prefs (if any)
					// and dynamically lookup the object of interest at runtime.
					tableViews = this.getQueryService().getTableViews(classDBName, "V");
				}
				catch (XDException e) {
					throw ExceptionFactory.convertRemoteException("fillFormDescriptorCache:", e);
				}
				_searchResultFormDescriptorCache.put(classDBName, convertVectorOfTableViewsToXDFormDescriptors(tableViews));
			}
		}
		if (formType == null || formType == XDFormTypeENC.EDIT) {
			if (_editFormDescriptorCache != null && !_editFormDescriptorCache.containsKey(classDBName)) {
				Vector tableViews = null;
				try {
					// TODO It might be faster to just get count info + user's prefs (if any)
					// and dynamically lookup the object of interest at runtime.
					tableViews = this.getQueryService().getTableViews(classDBName, "O");
				}
				catch (XDException e) {
					throw ExceptionFactory.convertRemoteException("fillFormDescriptorCache:", e);
				}
				_editFormDescriptorCache.put(classDBName, convertVectorOfTableViewsToXDFormDescriptors(tableViews));
			}
		}
		if (ClientLog._debugmode == true) {
			ClientLogOptions options = new ClientLogOptions();
			options.setLLI(isLLI);
			ClientLog.debug(startTime, "fillFormDescriptorCache", null, null, options, this.getConnectionID());
		}
	}

	private Vector convertVectorOfTableViewsToXDFormDescriptors(Vector tableViews) throws XDException {
		Vector formDescriptors = new Vector(tableViews.size());
		Enumeration en = tableViews.elements();
		while (en.hasMoreElements()) {
			TableView tv = (TableView) en.nextElement();
			String viewType = tv.getViewType();
			XDFormTypeENC formType;
			// "V" views become RESULT descriptors and "O" views become EDIT. Any other view type
			// fails the whole conversion.
			if (viewType.equals("V")) {
				formType = XDFormTypeENC.RESULT;
			}
			else if (viewType.equals("O")) {
				formType = XDFormTypeENC.EDIT;
			}
			else {
				throw new XDException("Unknown form type returned = " + viewType);
			}
			// Owner and base classes are looked up by database name and used for their labels and
			// names.
			XDClass ownerTable = this.getXDClassByDBName(tv.getOwnerTableName());
			XDClass baseTable = this.getXDClassByDBName(tv.getBaseTableName());
			XDUser prefUser = null;
			// TODO Fix initialization of prefUser - takes a round trip
			if (tv.getPreferredUserId() != 0) {
				UserInfo userInfo = _conn.getUserService().getUserInfo(tv.getPreferredUserId());
				prefUser = new XDUserImp(this, userInfo);
			}
			XDGroup prefGroup = null;
			if (tv.getPreferredGroupId() != 0) {
				UserGroupInfo userGroupInfo = _conn.getUserService().getGroup(tv.getPreferredGroupId());
				prefGroup = new XDGroupImp(this, userGroupInfo);
			}
			XDFormDescriptor thisDesc = new XDFormDescriptor(tv.getViewName(), tv.getViewLabel(this.getLocaleInfo()),
					formType, ownerTable.getLabel(), ownerTable.getDBName(),
					baseTable.getLabel(), baseTable.getDBName(), tv.isPreferred(), tv.isHideForUser(), tv.isUserConfig(), tv.isGroupConfig(),
					tv.isPropPreferred(), tv.isCompound(), tv.getViewId(), tv.isPrivate(), prefUser, prefGroup);
			formDescriptors.addElement(thisDesc);
		}
		return formDescriptors;
	}

	/**
	 Cover method to retrieve all XDFormDescriptor objects that
	 correspond to the specified parms. A null formType matches
	 all form types.
	 @param classType the ENCoded type of class we are interested in
	 @param classDBName the database name of the class we are interested in
	 @param formType the ENCoded type of form we are interested in
	 @return an array of XDFormDescriptor objects that match the parameters of the call
	 @exception XDException if there is a problem in getting the form descriptors
	 */

	public XDFormDescriptor[] getXDFormDescriptors(XDClassTypeENC classType, String classDBName,
	                                               XDFormTypeENC formType) throws XDException {
		boolean isLLI = true;
		long startTime = ClientLog.getCurrentTime();
		// This throws for FOLDER classes before any descriptors are read.
		fillFormDescriptorCache(classType, classDBName, formType);
		// Both vectors start empty, so the side a form type excludes still adds 0 to the count
		// below.
		Vector editForms = new Vector();
		Vector searchResultForms = new Vector();
		if (formType == null || formType == XDFormTypeENC.EDIT) {
			if (_metamodelCaching) {
				if (_editFormDescriptorCache != null) {
					editForms = (Vector) _editFormDescriptorCache.get(classDBName);
				}
			}
			else {
				Vector tableViews = null;
				try {
					tableViews = this.getQueryService().getTableViews(classDBName, "O");
				}
				catch (XDException e) {
					throw ExceptionFactory.convertRemoteException("getFormDescriptors:", e);
				}
				editForms = convertVectorOfTableViewsToXDFormDescriptors(tableViews);
			}
		}
		// Every type other than EDIT takes the "V" views, including null, SEARCH and RESULT.
		if (formType == null || formType != XDFormTypeENC.EDIT) {
			if (_metamodelCaching) {
				if (_searchResultFormDescriptorCache != null) {
					searchResultForms = (Vector) _searchResultFormDescriptorCache.get(classDBName);
				}
			}
			else {
				Vector tableViews = null;
				try {
					tableViews = this.getQueryService().getTableViews(classDBName, "V");
				}
				catch (XDException e) {
					throw ExceptionFactory.convertRemoteException("getFormDescriptors:", e);
				}
				searchResultForms = convertVectorOfTableViewsToXDFormDescriptors(tableViews);
			}
		}
		// Result views come first, then edit views. With a null type, 2 "V" views and 3 "O" views
		// give 5 entries: indices 0-1 are result forms and 2-4 are edit forms.
		int len = searchResultForms.size() + editForms.size();
		XDFormDescriptor[] formDescriptors = new XDFormDescriptor[len];
		XDFormDescriptor thisFD = null;
		int i = 0;
		Enumeration en = searchResultForms.elements();
		while (en.hasMoreElements()) {
			thisFD = (XDFormDescriptor) en.nextElement();
			formDescriptors[i++] = thisFD;
		}
		en = editForms.elements();
		while (en.hasMoreElements()) {
			thisFD = (XDFormDescriptor) en.nextElement();
			formDescriptors[i++] = thisFD;
		}
		if (ClientLog._debugmode == true) {
			ClientLogOptions options = new ClientLogOptions();
			options.setLLI(isLLI);
			ClientLog.debug(startTime, "getXDFormDescriptors", null, null, options, this.getConnectionID());
		}
		return formDescriptors;
	}

	public String toString() {
		// Once disconnected this returns null, not a string.
		if (_conn != null) {
			StringBuffer buf = new StringBuffer();
			buf.append("XDBaseConnection { " + Constants.NEWLINE);
			try {
				buf.append("\tSessionId: " + this.getConnectionID() + Constants.NEWLINE);
				buf.append("\tDBLabel: " + this.getDBLabel() + Constants.NEWLINE);
			}
			catch (Exception e) {
				buf.append("  (ERROR): " + e.getMessage() + Constants.NEWLINE);
			}
			buf.append("\t}" + Constants.NEWLINE);
			return buf.toString();
		}
		return null;
	}

	public String dump() {
		if (_conn != null) {
			StringBuffer buf = new StringBuffer();
			buf.append("XDBaseConnection { " + Constants.NEWLINE);
			try {

				buf.append("\tLoginInfo: " + _conn.getLoginInfo().toString());
				buf.append("\tAPIVersion: " + this.getAPIVersion() + Constants.NEWLINE);
			}
			catch (XDException e) {
				buf.append("  (ERROR): " + e.getMessage() + Constants.NEWLINE);
			}
			buf.append("\tIsRealClient: " + _isRealClient + Constants.NEWLINE);
			buf.append("\tIsSystemCF: " + _isSystemCF + Constants.NEWLINE);
			buf.append("\tIsCFConnection: " + this.isCFConnection() + Constants.NEWLINE);
			buf.append("\tIsInternalConnection: " + _isInternalConnection + Constants.NEWLINE);
			buf.append("\tIsMetaModelCaching: " + _metamodelCaching + Constants.NEWLINE);
			buf.append("\tIsForceJoin: " + _forceJoin + Constants.NEWLINE);
			buf.append("\tIsQueryReversionMode: " + _queryReversionMode + Constants.NEWLINE);
			buf.append("\tIsAutoCommitMode: " + _commitMode + Constants.NEWLINE);
			buf.append("\tIsDedicatedConnection: " + _connectionMode + Constants.NEWLINE);
			buf.append("\tIsFullUOMCache: " + _fullUOMCache + Constants.NEWLINE);
			buf.append("\tIsCustumFunctionReloading: " + _customFunctionReloading + Constants.NEWLINE);
			buf.append("\tIsDefaultDataReturnMode: " + _defaultDataReturnMode + Constants.NEWLINE);
			buf.append("\tIsDefaultReturnNoteCountMode: " + _queryOptions.isReturnNoteCountMode() + Constants.NEWLINE);
			buf.append("\tIsBaseConfigurationAccessChecking: " + _baseConfigurationAccessChecking + Constants.NEWLINE);
			buf.append("\tDefaultBatchSize: " + _defaultBatchSize + Constants.NEWLINE);
			buf.append("\tDefaultQueryTimeOut: " + _queryOptions.getQueryTimeout() + Constants.NEWLINE);
			buf.append("\t}" + Constants.NEWLINE);
			return buf.toString();
		}
		return null;
	}

	public String fullDump() {
		if (_conn != null) {
			StringBuffer buf = new StringBuffer();
			buf.append(this.dump());
			// The last 4 characters of the dump() output are cut so the extra fields land inside
			// the braces before a new closing line.
			buf.delete((buf.length() - 4), buf.length());
			buf.append("\tHasBeenEdited: " + _hasBeenEdited + Constants.NEWLINE);
			buf.append("\tXDUOMCache: " + _uomCache + Constants.NEWLINE);
			buf.append("\tFormOptions: " + _formOptions.toString());
			buf.append("\t}" + Constants.NEWLINE);
			return buf.toString();
		}
		return null;
	}

	public String dump(boolean dumpFullInfo) {
		return "Not Implemented";
	}

	public String fullDump(boolean dumpFullInfo) {
		return "Not Implemented";
	}

	public String realToString(String indent) {
		return "Not Implemented";
	}


	/**
	 isDBFunctionalitySupported()
	 Takes an XDDBFunctionalityENC parameter and returns whether the functionality specified is supported
	 by the version of the database this instance is connected to, as returned at login time.
	 @param functionality An instance of XDDBFunctionalityENC
	 @return Whether the functionality specified is supported by the connected database version
	 @exception XDException is thrown if there is an underlying problem.
	 */
	public boolean isDBFunctionalitySupported(XDDBFunctionalityENC functionality)
			throws XDException {
		// Uses the database version string captured at login, so a live connection is required.
		String version = this.getDBVersion();
		return DBVersionHelper.isDBFunctionalitySupported(functionality, version);
	}

	/**
	 getDBFunctionalitySupportedVersion()
	 Takes an XDDBFunctionalityENC parameter and returns the version where the functionality is supported, as a string.
	 @return the DBVersionString where functionality mentioned is supported String
	 @param functionality An instance of XDDBFunctionalityENC
	 */

	public String getDBFunctionalitySupportedVersion(XDDBFunctionalityENC functionality) throws XDException {
		return DBVersionHelper.getDBFunctionalitySupportedVersion(functionality);
	}

	/**
	 getDBVersion  -- public method to retrieve the version of the database to which XDapi is connected
	 @return The DBVersion of the database as a java.lang.String
	 @exception XDException if not connected
	 */
	public String getDBVersion() throws XDException {
		checkConnection();
		return _conn.getLoginInfo().getDBVersionString();
	}

	/**
	 exceptionForTest -- asks the server to throw a test exception for the given parameters.
	 @param type  The int value test parameter
	 @param arg  The test argument
	 @throws XDException
	 **/
	public void exceptionForTest(int type, String arg) throws XDException {
		_conn.getSystemService().exceptionForTest(type, arg);
	}


	/**
	 executeEdit - executes edits on the given items using the options of the given form.
	 @param refForm The XDForm object that determines edit options etc
	 @param items The Vector of XDItem objects to be edited
	 @return the items that were passed in
	 @exception XDException is thrown if something failed
	 **/
	public Vector executeEdit(XDForm refForm, Vector items) throws XDException {
		boolean isLLI = true;
		long startTime = ClientLog.getCurrentTime();
		// An empty vector is returned at once and does not mark the connection as edited.
		if (items.size() == 0) {
			return items;
		}
		// This is set whatever the commit mode, unlike in setHasBeenEdited.
		_hasBeenEdited = true;
		// All items are taken to share the item set of the first one. That item set's form
		// receives the edit options before the handler is built.
		XDItemSet refItemSet = ((XDItemImp) items.elementAt(0)).getItemSet();
		// Copy over data options from the form to the itemset
		copyEditOptions(refForm, refItemSet.getXDForm());
		XDItem[] itemArray = new XDItem[items.size()];
		items.copyInto(itemArray);
		// Is it auto or manual ?
		XDCommitModeENC commitMode = getCommitMode();

		EditHandler editHandler =
				new UnRelatedEditHandler(this, refItemSet, itemArray);
		// Run it
		if (ClientLog._debugmode == true) {
			String message = "Dumping the itemset before editing...." + Constants.NEWLINE;
			ClientLogOptions options = new ClientLogOptions();
			options.setObjectDump(true);
			ClientLog.debug(0, null, message, refItemSet, options, this.getConnectionID());
		}
		editHandler.handleEdit(false);
		if (ClientLog._debugmode == true) {
			String message = "Dumping the itemset after editing...." + Constants.NEWLINE;
			ClientLogOptions options = new ClientLogOptions();
			options.setObjectDump(true);
			options.setLLI(true);
			ClientLog.debug(startTime, "executeEdit", message, refItemSet, options, this.getConnectionID());
		}

		return items;
	}


	/**
	 invalidateUserGroups() - Method to invalidate all usergroups including the connection user
	 */
	public void invalidateUserGroups() throws XDException {
		try {
			_conn.invalidateUserGroups();
		}
		catch (XDException e) {
			throw ExceptionFactory.convertRemoteException("invalidateUserGroups:", e);
		}
	}

	/**
	 API based control over transactions (begin, commit, rollback).
	 */
	public void beginTransaction() throws XDException {
		_conn.beginTransaction();
	}

	public void beginTransaction(int seconds) throws XDException {
		_conn.beginTransaction(seconds);
	}

	public void commitTransaction() throws XDException {
		_conn.commitTransaction();
	}

	public void rollbackTransaction() throws XDException {
		_conn.rollbackTransaction();
	}

	/**
	 setDefaultBatchEditMode()
	 Sets the default batchedit mode used for update, save, delete functionality of XDObject and XDItemSet
	 @param batchEditMode
	 @exception XDException if there is some problem
	 */
	public void setDefaultBatchEditMode(boolean batchEditMode) throws XDException {
		// Changing this does not recompute _autoCommitMode. That value is derived only in init,
		// setSessionInfo and readObject.
		_isBatchEditMode = batchEditMode;
	}

	/**
	 getDefaultBatchEditMode()
	 Gets the default batchedit mode used for update, save, delete functionality of XDObject and XDItemSet
	 By default this mode is set to be false
	 @return the boolean value of batch edit mode
	 @exception XDException if there is some problem
	 */
	public boolean getDefaultBatchEditMode() throws XDException {
		return _isBatchEditMode;
	}

	/**
	 evaluateExpression() evaluates the named expression on the server.
	 @param expName : name of the expression
	 @exception XDException if there is some problem
	 */
	public void evaluateExpression(String expName) throws XDException {
		try {
			this.getExpressionService().evaluateExpression(expName);
		}
		catch (XDException e) {
			throw ExceptionFactory.convertRemoteException(e);
		}
	}

	/**
	 evaluateExpression() on the given objects
	 @param objId : ids of the objects which need to be evaluated
	 @param expName : name of the expression
	 @param editFlag : edit flag passed to the server
	 @return values  of the expression which will be evaluated
	 @exception XDException if there is some problem
	 */
	public String[] evaluateExpression(String objId[], String expName, boolean editFlag) throws XDException {
		try {
			String[] retValues = this.getExpressionService().evaluateExpression(objId, expName, editFlag);
			return retValues;
		}
		catch (XDException e) {
			throw ExceptionFactory.convertRemoteException(e);
		}
	}

	/**
	 evaluateExpression() with control over the checks performed.
	 @param expName : name of the expression
	 @param doPermissionCheckOnExpression : boolean flag, if set to true does a permission check on the expression.
	 @param doPrimaryKeyUniquenessCheck : boolean flag, if set to true does a primary key uniqueness check.
	 @param doOtherChecks : boolean flag
	 @exception XDException if there is some problem
	 */
	public void evaluateExpression(String expName, boolean doPermissionCheckOnExpression, boolean doPrimaryKeyUniquenessCheck, boolean doOtherChecks) throws XDException {
		try {
			this.getExpressionService().evaluateExpression(expName, doPermissionCheckOnExpression,
					doPrimaryKeyUniquenessCheck, doOtherChecks);
		}
		catch (XDException e) {
			throw ExceptionFactory.convertRemoteException(e);
		}
	}

	/**
	 evaluateAllExpressionInClass()
	 @param className : name of the class for which expressions will be evaluated.
	 @exception XDException if there is some problem
	 */
	public void evaluateAllExpressionInClass(String className) throws XDException {
		try {
			this.getExpressionService().evaluateAllExpressionInClass(className);
		}
		catch (XDException e) {
			throw ExceptionFactory.convertRemoteException(e);
		}
	}

	/**
	 * Evaluate all expressions across a class
	 * @param className : name of the class for which expressions will be evaluated.
	 * @param doPermissionCheckOnExpression : boolean flag, if set to true does a permission check on the expression.
	 * @param doPrimaryKeyUniquenessCheck : boolean flag, if set to true does a primary key uniqueness check.
	 * @param doOtherChecks : boolean flag
	 * @throws XDException if there is some problem
	 */
	public void evaluateAllExpressionInClass(String className, boolean doPermissionCheckOnExpression, boolean doPrimaryKeyUniquenessCheck, boolean doOtherChecks) throws XDException {
		try {
			this.getExpressionService().evaluateAllExpressionInClass(className, doPermissionCheckOnExpression,
					doPrimaryKeyUniquenessCheck, doOtherChecks);
		}
		catch (XDException e) {
			throw ExceptionFactory.convertRemoteException(e);
		}
	}

	/**
	 * Creates a new custom service object for this connection.
	 * @return the custom service interface
	 */
	public XDCustomService getXDCustomService() throws XDException {
		return new XDCustomServiceImp(this);
	}

	protected void setSessionInfo(EJBSessionInfo sessionInfo) throws XDException {
		// We have to extract these members from login info
		// in order to handle deserialization of an object,
		// where there is no constructor called, so therefore
		// no opportunity to set them.
		_commitMode = convertFromBrokerMode(_conn.getLoginInfo().getCommitMode());
		// The modes are recomputed from the login info and must both be set before
		// initializeAutoCommitMode runs.
		_connectionMode = convertToConnectionModeFromBrokerMode(_conn.getLoginInfo().getConnectionMode());
		initializeAutoCommitMode();
	}

	/**
	 * Get a parser we can use on the client to validate and interpret
	 * expressions we are about to submit to the server
	 */
	protected ExpParser getExpressionParser() throws XDException {
		ExpParser parser = new ExpParser(getXDEntityGroupList(), getLoginInfo());
		return parser;
	}

	/**
	 copyEditOptions()
	 Propagate edit options to the itemset's form from the given form
	 @param fromForm The form whose options will be copied
	 @param toForm The form being copied to
	 @exception XDException is thrown if something is amiss
	 */
	private void copyEditOptions(XDForm fromForm, XDForm toForm) throws XDException {
		// Copy options from xdform to itemset
		toForm.setDataReturnMode(fromForm.isAllDataReturned());
		toForm.setPermissionCheckingMode(fromForm.isPermissionChecking());
		toForm.setRequiredValueCheckingMode(fromForm.isRequiredValueChecking());
		toForm.setValueCheckingMode(fromForm.isValueChecking());
		toForm.setValueCheckingMode(fromForm.isValueChecking());
		toForm.setEvaluateExpressionMode(fromForm.isEvaluateExpressionMode());
		toForm.setEditFailureMode(fromForm.getEditFailureMode());
		toForm.setCopyValuesByDBNameForMove(fromForm.isCopyValuesByDBNameForMove());
	}

	/**
	 readObject()
	 Rebuilds the transient members upon deserialization
	 @param in the stream to read from
	 @exception IOException if there is a problem during the read
	 @exception ClassNotFoundException if a needed class does not exist
	 */

	private void readObject(ObjectInputStream in) throws IOException, ClassNotFoundException {
		// Ordinary read of non-transient fields
		in.defaultReadObject();
		// All the transients are NOT READ and therefore must be constructed here.
		// Any transient field added to this class must be set up here as well.
		try {

			// Java runs neither this class's constructor nor its field initializers on
			// deserialization. So every transient member is rebuilt here, including those with
			// initializers such as _userStack and the two descriptor tables. The driver is
			// registered before _conn is used below.
			AppDriver driver = (AppDriver)
					Class.forName("com.i2.explore.jaguar.common.ejbproxy.EJBAppDriver").newInstance();
			AppServiceManager.registerDriver(driver);
			// If any step in this block throws, the catch below swallows it, and every transient
			// not yet assigned stays null.
			_classCache = new ClassCacheImp();
			_organizerCache = new OrganizerCache(this);
			// Set up Dirty Flag and other member variables.
			// We have to extract these members from login info
			// in order to handle deserialization of an object,
			// where there is no constructor called, so therefore
			// no opportunity to set them.
			_commitMode = convertFromBrokerMode(_conn.getLoginInfo().getCommitMode());
			// Both modes must be assigned before initializeAutoCommitMode, which reads them. A
			// broker mode string other than the known values throws.
			_connectionMode = convertToConnectionModeFromBrokerMode(_conn.getLoginInfo().getConnectionMode());
			initializeAutoCommitMode();
			_formCache = new FormCache();
			// TODO Maybe this should be done within the forms to be consistent with cache design
			_searchResultFormDescriptorCache = new Hashtable();
			_editFormDescriptorCache = new Hashtable();
			_userStack = new Stack();
			// _conn is not transient, so defaultReadObject has already restored it, and it
			// supplies the login user name here.
			_user = getLoginInfo().getUserName();
		}
		catch (Exception e) {
			// Intentionally ignored -- no way to recover anyway
		}
	}

	/**
	 * writeObject()
	 * Sets the "serialized" flag to indicate that close() will not be called.
	 * @param out the stream we write to
	 * @exception IOException if there is a problem
	 */
	private void writeObject(ObjectOutputStream out) throws IOException {
		out.defaultWriteObject();
		// The flag is set after the fields are written, so the stream copy carries the value from
		// before this call. Only this instance is marked, and its finalize() then skips close().
		_isSerialized = true;
	}

	public XDAutoCommitModeENC getAutoCommitMode() throws XDException {
		return _autoCommitMode;
	}

	protected void initializeAutoCommitMode() throws XDException {
		// Branches are tested in order. AUTO with batch edit mode gives AUTOEDIT whatever the
		// connection mode. AUTO without batch edit follows the connection mode: DEDICATED gives
		// AUTO and SHARED gives AUTOSHARED. MANUAL with DEDICATED gives MANUAL. MANUAL with SHARED
		// matches no branch and keeps the previous value, which is null on a fresh instance.
		// _commitMode and _connectionMode must both be non-null.
		if (_commitMode.equals(XDCommitModeENC.AUTO) && this.getDefaultBatchEditMode()) {
			_autoCommitMode = XDAutoCommitModeENC.AUTOEDIT;
		}
		else if (_commitMode.equals(XDCommitModeENC.AUTO) && _connectionMode.equals(XDConnectionModeENC.DEDICATED)) {
			_autoCommitMode = XDAutoCommitModeENC.AUTO;
		}
		else if (_commitMode.equals(XDCommitModeENC.AUTO) && _connectionMode.equals(XDConnectionModeENC.SHARED)) {
			_autoCommitMode = XDAutoCommitModeENC.AUTOSHARED;
		}
		else if (_commitMode.equals(XDCommitModeENC.MANUAL) && _connectionMode.equals(XDConnectionModeENC.DEDICATED)) {
			_autoCommitMode = XDAutoCommitModeENC.MANUAL;
		}
	}

	/**
	 This class enumerates a static array of XDClass objects
	 */

	class ClassEnumerator implements Enumeration {
		XDClass[] classes;
		int count;

		ClassEnumerator(XDClass[] classesIn) {
			classes = classesIn;
			count = 0;
		}

		/**
		 * The enumeration walks a fixed array, so later cache changes do not affect one already
		 * created.
		 */
		public boolean hasMoreElements() {
			return count < classes.length;
		}

		public Object nextElement() {
			if (count < classes.length) {
				return classes[count++];
			}
			else {
				// Past the end it throws, as the Enumeration contract requires.
				throw new NoSuchElementException("ClassEnumerator");
			}
		}
	}

	/**
	 enableOCA()
	 @param flag -- if true, OCA is enabled
	 @exception XDException
	 */
	public void enableOCA(boolean flag) throws XDException {
		_ocaEnabled = flag;
	}

	/**
	 isOCAEnabled()
	 @return whether OCA is enabled
	 @exception XDException
	 */
	public boolean isOCAEnabled() throws XDException {
		return _ocaEnabled;
	}

	/**
	 * Gets a unique UOM instance.
	 *
	 * @param uomName the name of the UOM instance to get.
	 * @param uomDisplaySymbol the value of the uom display symbol
	 *
	 * @throws XDException if either argument is null or the lookup fails
	 * @return XDUOM instance meeting the search criteria
	 */
	public XDUOM getXDUOM(String uomName, String uomDisplaySymbol) throws XDException {
	  // Both the name and the display symbol are required.
	  if (uomName == null)
	    throw new XDException("Null uom name specified");

	  if (uomDisplaySymbol == null)
	    throw new XDException("Null uom display symbol specified");

		return getUOMCache().getXDUOM(uomName, uomDisplaySymbol);
	}

	/**
	 The connection object associated with this client instance.
	 */
	protected AppConnection _conn = null;
	//added for image server
	protected AppConnection _imageConn = null;
	// Shopping cart services object for this connection
	private transient XDShoppingCartServicesImp _xdShoppingCartServices = null;
	/**
	 * The login user, retrieved lazily from the server
	 */
	protected transient XDUserImp _loginUser = null;
	//for monitoring changed user after swapping
	protected transient String _user = null;
	/**
	 * The locale group fields are not transient, so they travel through serialization and
	 * readObject does not rebuild them.
	 */
	private XDLocaleGroupImp[] _xdLocaleGroups = null;
	private XDLocaleGroupImp[] _xdActiveLocaleGroups = null;
	private XDLocaleGroupImp _defaultLocaleGrp = null;
	//to avoid dirty cast for switching users
	protected transient XDUserImp _oldLoginUser = null;
	/**
	 * This initializer does not run on deserialization; readObject creates the stack again.
	 */
	protected transient java.util.Stack _userStack = new java.util.Stack();

	/**
	 * Whether force join mode is enabled
	 */
	private boolean _forceJoin = false;
	/**
	 * Whether query reversion mode is enabled
	 */
	private boolean _queryReversionMode = false;
	/**
	 This flag indicates if this connection is in auto or manual commit mode
	 */
	// NOTE !!!!
	// If anything is ever dropped or re-added to the close or constructor
	// you also need to add it to readObject!
	protected transient XDCommitModeENC _commitMode = null;
	/**
	 This flag indicates if this connection is dedicated or shared
	 */
	protected transient XDConnectionModeENC _connectionMode = null;
	/**
	 The auto commit mode derived from the commit and connection modes
	 */
	protected transient XDAutoCommitModeENC _autoCommitMode = null;
	/**
	 Whether metamodel objects are cached in this connection
	 */
	private boolean _metamodelCaching = true;
	/**
	 The class cache for this connection, which brings in classes lazily.
	 */
	protected transient ClassCache _classCache = null;

	/**
	 * The organizer cache for this connection, which brings in organizer nodes lazily.
	 */
	private transient OrganizerCache _organizerCache = null;
	/**
	 * Storage for currently allocated forms for this connection
	 */
	protected transient FormCache _formCache = null;
	/**
	 * Whether to check if the client is allowed to perform operations
	 */
	private boolean _baseConfigurationAccessChecking = false;
	/**
	 * Whether to have the custom functions reloaded
	 */
	private boolean _customFunctionReloading = false;
	/**
	 The server-side aliases for this connection.
	 */
	protected transient Properties _aliasTable = null;
	/**
	 The server-side note types for this connection.
	 */
	protected transient XDNoteType[] _noteTypeCache = null;
	/**
	 The server-side system commands for this connection.
	 */
	protected transient XDSystemCommand[] _systemCommandCache = null;
	/**
	 XDEntityGroupList used by the UOM
	 */
	private transient EntityGroupList _entityManager;
	/**
	 * Whether to cache all UOM metadata
	 */
	private boolean _fullUOMCache = false;
	/**
	 The UOM Cache
	 */
	private transient XDUOMCache _uomCache = null;
	/**
	 The server-side form descriptors for this connection.
	 */
	transient Hashtable _searchResultFormDescriptorCache = new Hashtable();
	/**
	 The server side edit form descriptors for this connection
	 */
	transient Hashtable _editFormDescriptorCache = new Hashtable();
	/**
	 The default batch size to use for retrieval of XDObjects
	 */
	private int _defaultBatchSize = 50;
	/**
	 * The default data return mode if none is specified
	 */
	private boolean _defaultDataReturnMode = false;
	/**
	 * Whether to ignore all cascaded EVVs in query in this connection
	 */
	private boolean _ignoreEVVCascadeForQuery = false;
	/**
	 The default query options (timeout, note count mode) to use for retrieval of XDObjects
	 */
	XDQueryOptionsImp _queryOptions = new XDQueryOptionsImp();
	/**
	 The form options for this XDBaseConnection
	 */
	FormOptions _formOptions = new FormOptions();
	// Was this ever edited ?
	private boolean _hasBeenEdited = false;
	// Is this a real client, or a server, or internal ?
	private boolean _isRealClient = false;
	/**
	 * An indication that this is a system CF
	 */
	private boolean _isSystemCF = false;
	// Is this an internal connection or not ?
	private boolean _isInternalConnection = false;
	// Is this is a client that has been serialized -- if so don't call
	// close in finalize()
	private boolean _isSerialized = false;
	// BatchEditMode indicates whether the operation is atomic or not by default
	private boolean _isBatchEditMode = false;
	// referenceCurrency for triangulation
	private XDUOM _referenceCurrency = null;
	// ocaflag, default is false
	private boolean _ocaEnabled = false;

};
