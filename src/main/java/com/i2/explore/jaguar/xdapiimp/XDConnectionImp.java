package com.i2.explore.jaguar.xdapiimp;

import com.i2.explore.jaguar.common.dbdata.DacDefs;
import com.i2.explore.jaguar.common.dbdata.LocaleInfo;
import com.i2.explore.jaguar.common.dbdata.UserGroupInfo;
import com.i2.explore.jaguar.common.dbdata.UserInfo;
import com.i2.explore.jaguar.common.ejbintf.AppConnection;
import com.i2.explore.jaguar.common.ejbintf.AppServiceManager;
import com.i2.explore.jaguar.common.ejbintf.EJBSessionInfo;
import com.i2.explore.jaguar.common.observer.EventHandler;
import com.i2.explore.jaguar.common.observer.EventObserver;
import com.i2.explore.jaguar.common.observer.ObserverException;
import com.i2.explore.xdapi.XDAutoCommitModeENC;
import com.i2.explore.xdapi.XDCommitModeENC;
import com.i2.explore.xdapi.XDConfigEntry;
import com.i2.explore.xdapi.XDConnection;
import com.i2.explore.xdapi.XDConnectionModeENC;
import com.i2.explore.xdapi.XDException;
import com.i2.explore.xdapi.XDGroup;
import com.i2.explore.xdapi.XDLocaleInfo;
import com.i2.explore.xdapi.XDManager;
import com.i2.explore.xdapi.XDResponder;
import com.i2.explore.xdapi.XDServerCache;
import com.i2.explore.xdapi.XDServerTypeENC;
import com.i2.explore.xdapi.XDSocketFactory;
import com.i2.explore.xdapi.XDUser;

import java.io.Serializable;
import java.util.Hashtable;

/**
 * Implementation of the XDConnection interface for XDAPI.
 * See the XDAPI specification for detailed documentation.
 *
 */
public class XDConnectionImp extends XDBaseConnectionImp implements
        XDConnection, Serializable {

    /**
     * Constructs a new XDConnection using the specified parameters
     *
     * @param config   the XDConfigEntry defining the XD server to connect to
     * @param userName the Jaguar user name to connect as
     * @param password the password for the Jaguar user
     * @param encrypt  passed to the application server when connecting
     * @param isSSO    passed to the application server when connecting
     * @throws XDException if an error occurs during connection
     */
    public XDConnectionImp(XDConfigEntry config, String userName, String password,
                           boolean encrypt, boolean isSSO) throws XDException {
        this(null, config, userName, password, encrypt, isSSO);
    }

    /**
     * Constructs a new XDConnection using the specified parameters
     *
     * @param socketFactory the SSL socket factory to use during connection
     * @param config        the XDConfigEntry defining the XD server to connect to
     * @param userName      the Jaguar user name to connect as
     * @param password      the password for the Jaguar user
     * @param encrypt       passed to the application server when connecting
     * @param isSSO         passed to the application server when connecting
     * @throws XDException if an error occurs during connection
     */
    public XDConnectionImp(XDSocketFactory socketFactory,
                           XDConfigEntry config, String userName, String password, boolean encrypt,
                           boolean isSSO) throws XDException {
        super(true);
        _config = config;
        _user = userName;
        _socketFactory = socketFactory;

        AppConnection conn = createAppConnection(socketFactory, config, userName,
                password, encrypt, isSSO);
        super.init(conn, true, false, false);
        XDManager.startLogging();
    }

    /**
     * Construct a new XDConnectionImp using the specified parameters
     *
     * @param conn        AppServer application server connection object
     * @param socketFactory SSL socket factory to use during connection
     * @param config      the config entry describing the XDServer to connect to
     */
    public XDConnectionImp(AppConnection conn, XDSocketFactory socketFactory,
                           XDConfigEntry config) throws XDException {
        super(true);
        // No user name is passed in, so it is taken from the login info of the application
        // connection.
        _user = conn.getLoginInfo().getUserName(); // This is a XD application
        // connection
        // ,I ned to set the user name from the AppConnection
        _config = config;
        _socketFactory = socketFactory;
        super.init(conn, true, false, false);
        XDManager.startLogging();
    }

    /**
     * Construct a new XDConnectionImp using the specified parameters Used by
     * response factory on server callbacks.
     *
     * @param conn   AppServer application server connection object
     * @param xdconn base connection for which we are responding
     */
    public XDConnectionImp(AppConnection conn,
                           XDBaseConnectionImp xdconn) throws XDException {
        super(true);
        _user = conn.getLoginInfo().getUserName(); // This is a XD application
        // connection
        // ,I ned to set the user name from the
        // AppConnection
        _config = null;
        _socketFactory = null;
        // The config is known only when the base connection is an XDConnectionImp; otherwise it
        // stays null. The socket factory is always null for these connections.
        if (xdconn instanceof XDConnectionImp) {
            _config = ((XDConnectionImp) xdconn).getConfig();
        }
        // The client, system and internal flags are copied from the connection being responded
        // for.
        super.init(conn, xdconn.isClientConnection(), xdconn.isSystemCF(),
                xdconn.isInternalConnection());
        XDManager.startLogging();
    }

    // creates the application server connection described by the config entry
    public static AppConnection createAppConnection(
            XDSocketFactory socketFactory, XDConfigEntry config, String userName,
            String password, boolean encrypt, boolean isSSO) throws XDException {

        String appDriverType; //use ejb as default
        //
        // Load the ejbserver driver class
        //
        try {
            appDriverType = "ejb";
            if (config.getType().equals(XDServerTypeENC.EJBSERVER)) {
                appDriverType = "ejb";
                if (!_haveLoadedEJBDriver) {
                    try {
                        // The driver class is loaded by name, so it is needed only when the config
                        // entry is an EJB server. Only ClassNotFoundException fails the connect;
                        // instantiation and access errors are ignored.
                        Class.forName("com.i2.explore.jaguar.common.ejbproxy.EJBAppDriver").newInstance();
                    } catch (InstantiationException ie) {
                        // ignored
                    } catch (IllegalAccessException iae) {
                        // ignored
                    }
                    // This static flag is shared by every connection in the class loader. It is
                    // set even when instantiation failed, so the driver load is never retried.
                    _haveLoadedEJBDriver = true;
                }
            }

        } catch (ClassNotFoundException e) {
            // The ClassNotFoundException is replaced by a fixed message and is not attached as the
            // cause.
            throw new XDException("Can't load client-server stub classes");
        }

        //
        // Create the actual connection
        //
        try {
            // Only direct connections are accepted; this XDException is also caught below and
            // passes through convertRemoteException.
            if (config.isLoadBalanced()) {
                throw new XDException("Invalid XDConfigEntry specifies load balancing");
            } else {
                AppConnection conn;

                // With a null password the overload without the password is used, so encrypt,
                // isSSO and the forced dedicated setting are not passed on.
                if (password != null)
                    conn = AppServiceManager.getAppConnection(appDriverType,
                            socketFactory, config.getJ2EEServer(), config
                                    .getServerUrl(), config.getDBLabel(), userName,
                            password, encrypt, isSSO, config.getForcedDedicated(), config
                            .getInitialConnectionTimeOut());
                else
                    conn = AppServiceManager.getAppConnection(appDriverType,
                            socketFactory, config.getJ2EEServer(), config
                                    .getServerUrl(), config.getDBLabel(), userName,
                            config.getInitialConnectionTimeOut());
                return conn;
            }
        } catch (XDException e) {
            throw ExceptionFactory.convertRemoteException(e);
        }
    }

    /**
     * Cancel a currently-executing query at the server
     *
     * @throws XDException if an error occurs while attempting to cancel
     */
    protected void cancelQuery() throws XDException {
        checkConnection();
        try {
            // The cancel goes over a separate cloned connection, not over _conn, which carries the
            // running query. The clone's socket is closed once the cancel returns.
            AppConnection conn = _conn.cloneConnection();
            conn.getQueryService().cancel();
            conn.closeSocket();
        } catch (XDException e) {
            throw ExceptionFactory.convertRemoteException("cancelQuery:", e);
        }
    }

    /**
     * Cancel a currently-executing edit at the server
     *
     * @throws XDException if an error occurs while attempting to cancel
     */
    protected void cancelEdit() throws XDException {
        checkConnection();
        try {
            AppConnection conn = _conn.cloneConnection();
            conn.getEditService().cancel();
            conn.closeSocket();
        } catch (XDException e) {
            throw ExceptionFactory.convertRemoteException("cancelEdit:", e);
        }
    }

    /**
     * Set the commit mode for the connection
     *
     * @param newmode the mode to set
     * @throws XDException if an error occurs setting the mode
     */
    public void setCommitMode(XDCommitModeENC newmode) throws XDException {
        if (newmode == null) {
            throw new XDException("Null mode specified.");
        }
        // Returns before any server call, so initializeAutoCommitMode is not rerun when the mode
        // is unchanged.
        if (newmode == _commitMode)
            return;

        // The mode is converted before any server call, so an unconvertible mode leaves the
        // session untouched.
        String commitMode = XDBaseConnectionImp.convertToBrokerMode(newmode);

        try {
            String oldCommitMode = _conn.getSession().getCommitMode();
            // Leaving MANUAL first commits pending work. If that commit fails, the mode is not
            // changed.
            if (oldCommitMode.equals(DacDefs.MANUAL)) {
                // first commit current work if switching from manual.
                getEditService().executeCommit();
            }
            _conn.getSession().setCommitMode(commitMode);
        } catch (XDException e) {
            throw ExceptionFactory.convertRemoteException(
                    "setAutoCommitMode:", e);
        }

        // Local state changes only after the server accepted the new mode; on failure _commitMode
        // keeps the old value.
        _commitMode = newmode;
        initializeAutoCommitMode();
    }

    /**
     * Commit changes made to the server since the last commit or rollback
     *
     * @throws XDException if an error occurs during commit processing
     */
    public void commit() throws XDException {
        try {
            getEditService().executeCommit();
        } catch (XDException e) {
            throw ExceptionFactory.convertRemoteException("commit:", e);
        }
    }

    /**
     * Rollback changes made to the server since the last commit or rollback
     *
     * @throws XDException if an error occurs during rollback processing
     */
    public void rollback() throws XDException {
        try {
            getEditService().executeRollback();
        } catch (XDException e) {
            throw ExceptionFactory.convertRemoteException("rollback:", e);
        }
    }

    /**
     * Not implemented.
     *
     * @return never returns
     * @throws XDException always
     */

    public String disconnect() throws XDException {
        throw new XDException("Not implemented");
    }

    /**
     * Reconnects to the server described by the config entry, as the user
     * of this connection, without prompting for the password again.
     *
     * @throws XDException if re-connecting fails
     */
    public void reconnect() throws XDException {

        String jconnDriverType = "ejb";
        if (_config.getType().equals(XDServerTypeENC.EJBSERVER)) {
            jconnDriverType = "ejb";
        }

        // _conn is replaced using the stored user name and the password-less overload. The encrypt
        // and SSO flags of the first connect are not passed again.
        _conn = AppServiceManager.getAppConnection(jconnDriverType, _socketFactory,
                _config.getJ2EEServer(), _config.getServerUrl(), _config.getDBLabel(),
                _user, _config.getInitialConnectionTimeOut());
    }

    /**
     * XDConnection object with image server only.
     *
     * @throws XDException always
     */
    public void disconnectFromImageServer() throws XDException {
        throw new XDException("Not implemented");
    }

    /**
     * Re-connects a image service connection that was disconnected.
     *
     * @throws XDException always
     */
    public void reconnectToImageServer(String hostName, long portNumber)
            throws XDException {
        throw new XDException("Not implemented");
    }

    /**
     * Will disable the use of ALL customized xquery functions...
     *
     * @throws XDException
     * @return boolean returns true if successful
     */
    public boolean disableCustomFunctions() throws XDException {
        try {
            getSystemService().disableCustomFunctions();
        } catch (XDException e) {
            throw ExceptionFactory.convertRemoteException(
                    "disableCustomFunctions:", e);
        }
        return true;
    }

    /**
     * Will re-enable the use of ALL xquery functions...
     *
     * @throws XDException
     * @return boolean returns true if successful
     */
    public boolean enableCustomFunctions() throws XDException {
        try {
            getSystemService().enableCustomFunctions();
        } catch (XDException e) {
            throw ExceptionFactory.convertRemoteException(
                    "enableCustomFunctions:", e);
        }
        return true;
    }

    /**
     * Will clear the cache for the use of ALL customized xquery functions...
     *
     * @throws XDException
     */
    public void clearCustomFunctionCache() throws XDException {
        try {
            getSystemService().clearCustomFunctionCache();
        } catch (XDException e) {
            throw ExceptionFactory.convertRemoteException(
                    "clearCustomFunctionCache:", e);
        }
    }

    public XDServerCache getXDServerCache() throws XDException {
        // The base cache must be an XDServerCacheImp. Label, connection and cache-all are set
        // again on every call.
        XDServerCacheImp cache = (XDServerCacheImp) super.getXDServerCache();
        cache.setDBLabel(getDBLabel());
        cache.setConnection(this);
        cache.setEnableCacheAll(true);
        return cache;
    }

    /**
     * Sets the locale of this connection on the server and in the login info.
     */
    public void setXDLocaleInfo(XDLocaleInfo newLocale) throws XDException {
        try {
            // The locale must be an XDLocaleInfoImp; a ClassCastException is not converted by the
            // handler below. The server is updated before the login info, so a server failure
            // leaves the login info unchanged.
            XDLocaleInfoImp newLocaleImp = (XDLocaleInfoImp) newLocale;
            LocaleInfo newLocaleInfo = newLocaleImp.getLocaleInfo();
            _conn.getUserService().setLocale(newLocaleInfo);
            _conn.getLoginInfo().setLocaleInfo(newLocaleInfo);
        } catch (XDException e) {
            throw ExceptionFactory.convertRemoteException(e);
        }
    }


    // -----------------------------------------------------------------------
    // Callback support
    // -----------------------------------------------------------------------

    /**
     * Registers a request object with the XDAPI system and associates it with a
     * responder that will be called when a request of this type arrives from
     * the server.
     *
     * @param responder A XDResponder Object who's <code>handleRequest</code> method will be
     *                called when the associated request is received.
     * @param request A serializable object that works as a filter for the requests.
     *                If a request extends this object and is sent beck to client in
     *                between sessions, the <code>handleRequest</code> method of the
     *                responder will be invoked.
     * @see XDResponder
     * @throws XDException when the request cannot be registered
     */
    public void registerXDResponder(XDResponder responder, Class request)
            throws XDException {
        // The observer is transient and may be missing after deserialization or close, so it is
        // started before the responder is stored. _eventHandlers is null in the same cases.
        startObserver();
        if (_eventHandlers == null) {
            _eventHandlers = new Hashtable();
        }
        // Keyed by request class; registering the same class again replaces the earlier responder.
        _eventHandlers.put(request, responder);
    }

    // -----------------------------------------------------------------------

    /**
     * Sets the session time out of this connection in minutes.
     */
    public void setConnectionTimeOut(int minutes) throws XDException {
        try {
            getAppConnection().setSessionTimeOut(minutes);
        } catch (XDException e) {
            throw ExceptionFactory.convertRemoteException(
                    "setConnectionTimeOut:", e);
        }
        // The value is cached only after the server accepted it.
        _connectionTimeOut = new Integer(minutes);
    }

    /**
     * returns the connection time out for this session
     */
    public int getConnectionTimeOut() throws XDException {
        // The timeout is fetched from the server once; later calls return the cached value.
        if (_connectionTimeOut == null) {
            try {
                _connectionTimeOut = new Integer(getAppConnection()
                        .getSessionTimeOut());
            } catch (XDException e) {
                throw ExceptionFactory.convertRemoteException(
                        "getConnectionTimeOut:", e);
            }
        }
        return _connectionTimeOut.intValue();
    }

    /**
     * Default connection time out
     */
    public int getDefaultConnectionTimeOut() throws XDException {
        try {
            return getAppConnection().getSystemService()
                    .getGlobalDefaultSessionTimeOut();
        } catch (XDException e) {
            throw ExceptionFactory.convertRemoteException(
                    "getDefaultConnectionTimeOut:", e);
        }
    }

    /**
     * Sets the group that is to be applied to this connection.
     */
    public void setActiveGroup(XDGroup activeGroup) throws XDException {
        XDGroupImp group = (XDGroupImp) activeGroup;
        // The group must be an XDGroupImp. The server is told first, then the login info is
        // updated so getActiveGroup reflects the change.
        getSystemService().setActiveGroup(group.getGroupInfo());// for server side
        // to refelect on client side
        _conn.getLoginInfo().setUserActiveGroup(group.getGroupInfo());

    }

    /**
     * returns the active group for this connection
     */
    public XDGroup getActiveGroup() throws XDException {

        UserGroupInfo groupInfo = null;
        XDGroup activeGroup = null;
        // Read from the local login info; no server call is made.
        groupInfo = _conn.getLoginInfo().getUserActiveGroup();

        // group info is null when no group is enabled(active).
        if (groupInfo == null)
            return null;

        activeGroup = new XDGroupImp(this, groupInfo);

        return activeGroup;
    }

    /**
     * This method allows the user to switch to another user profile. After
     * calling this function, only the default and custom attributes with READ
     * or WRITE permission will be visible to the client request. This an
     * additional security feature. Use the same reference to get back to the
     * login user profile. If any query or edit or image request is made after
     * the switch, it is going to be made against the switched user profile and
     * also XDUser information will be for the switched profile. Only users with
     * super user privilege can switch to a different profile for that user.
     *
     * @param userName the user name
     * @throws XDException of user is not register or error occurred during user
     *                     validation
     */
    public void switchUserProfile(String userName) throws XDException {
        // A null name is rejected before the privilege check.
        if (userName == null)
            throw new XDException("User Name is NULL");
        // Only super users may switch without a password. The current user is saved before the
        // switch so resetUserProfile can restore it.
        checkUserPrev();
        saveOrgUser();
        EJBSessionInfo sessionInfo = _conn.getSession();
        _conn.switchUserProfile(sessionInfo, userName);
        _conn.invalidateUserGroups();
        invalidateMetamodelCache();
        // Cleared so a later saveOrgUser fetches the switched user through getXDUser instead of
        // reusing the login user.
        _loginUser = null;
    }

    /**
     * This method makes the copy of the original userObject in a stack for
     * future reset
     */
    private void saveOrgUser() throws XDException {
        // The user is fetched only when none is cached. A clone is pushed, not _loginUser itself,
        // and each switch pushes one entry, so switches nest and each reset undoes one.
        if (_loginUser == null) {
            _loginUser = (XDUserImp) getXDUser();
        }
        _oldLoginUser = (XDUserImp) _loginUser.cloneUser();
        _userStack.push(_oldLoginUser);
    }

    /**
     * Pops one saved user when the stack is not empty. On an empty stack the last popped or saved
     * _oldLoginUser is returned, so repeated resets reuse the same user rather than returning
     * null.
     */
    private XDUser getOrgUser() {
        if (!_userStack.empty()) {
            _oldLoginUser = (XDUserImp) _userStack.pop();
        }
        return _oldLoginUser;
    }

    private void checkUserPrev() throws XDException {
        if (!getXDUser().isSuperUser()) {
            throw new XDException("User doesn't have previlege to switch to another user");
        }
    }

    /**
     * this method allows to switch to another user profile. After calling this
     * function, only the default and custom attributes with READ or WRITE
     * permission will be visible to the client request. This an additional
     * security feature. Use the same reference to get back to the login user
     * profile. If any query or edit or image request is made after the switch,
     * it is going to be made against the switched user profile and also
     * XDUserservice information will be for the switched profile.
     *
     * @param userName
     *            the user name
     * @param password
     *            the password
     * @throws XDException
     *             of user is not register or error occurred during user
     *             validation
     *
     */
    public void switchUserProfile(String userName, String password)
            throws XDException {
        UserInfo userInfo = null;
        if (userName == null)
            throw new XDException("Please specify the user name");
        if (password == null)
            throw new XDException("Please specify the password");
        // This variant validates the credentials instead of checking super user privilege, and
        // keeps the validated user as _loginUser.
        userInfo = _conn.validateUser(_conn.getSessionId(), userName, password);
        if (userInfo == null) {
            throw new XDException("Invalid User Name and Passowrd");
        }
        saveOrgUser();
        EJBSessionInfo sessionInfo = _conn.getSession();
        _conn.switchUserProfile(sessionInfo, userName);
        _conn.invalidateUserGroups();
        invalidateMetamodelCache();
        // Create the Jaguar user object

        _loginUser = new XDUserImp(this, userInfo);
    }

    public void resetUserProfile() throws XDException {

        // getOrgUser pops the stack as a side effect, so each reset consumes one saved user from
        // nested switches.
        if (getOrgUser() == null) {
            // nothing to reset to
            return;
        }
        EJBSessionInfo sessionInfo = _conn.getSession();
        if (sessionInfo != null) // it can be null, if calling this method
        // before switch
        {
            _conn.resetUserProfile(sessionInfo);
            _conn.invalidateUserGroups();
        }

        // switching back to original _user, need to clear access from current user.
        _loginUser = _oldLoginUser;
        // Group data built while the other profile was active is dropped from the restored user.
        _loginUser.clearUserGroupData();
        invalidateMetamodelCache();
    }

    /**
     * This method allows the client applications to call some server code just
     * before returning control to the client; using an ad-hoc method interface,
     * this approach has to be used with caution.
     *
     * @param className
     * @param args
     *            is an array of java.io.Serializable
     * @throws XDException
     * @return Serializable object
     */

    public Object invokeServerMethod(String className, Object[] args)
            throws XDException {
        Object[] testargs = null;
        Object retval = null;
        XDException _excptn = null;
        try {
            // Every element must be Serializable, and the failing index is reported. A null
            // element passes the cast. A null array is passed on unchanged.
            if (args != null) {
                testargs = new Object[args.length];
                for (int n = 0; n < args.length; ++n) {
                    try {
                        Serializable temp = (Serializable) args[n];
                        testargs[n] = temp;
                    } catch (ClassCastException cce) {
                        throw (new XDException(
                                "invokeServerMethod: " + "argument " + n
                                        + " not Serializable"));
                    }
                }
            } else {
                testargs = args;
            }
            // Server methods are invoked through the edit service.
            retval = getEditService().invokeServerMethod(className, testargs);

        } catch (XDException e) {
            _excptn = e;
        }
        if (_excptn != null)
            throw _excptn;
        else
            return retval;
    }


    // -----------------------------------------------------------------------
    // Miscellaneous other methods
    // -----------------------------------------------------------------------
    public String getDBName() throws XDException {
        return _conn.getDbname();
    }

    public String getDBLabel() throws XDException {
        return _conn.getDblabel();
    }

    /**
     * Closes the XDConnection
     *
     * @throws XDException on failure when closing the XDConnection
     */
    public void close() throws XDException {
        // The base connection is closed first. Both fields are then set to null, so a later
        // registerXDResponder creates a new observer and handler table.
        super.close();
        if (_eventObserver != null) {
            _eventObserver.close();
            _eventObserver = null;
        }

        if (_eventHandlers != null) {
            _eventHandlers.clear();
            _eventHandlers = null;
        }
    }

    // -----------------------------------------------------------------------
    // Miscellaneous methods helping servicemethods of this class
    // -----------------------------------------------------------------------

    //
    // start the observer object. As it is possible for this class to be
    // serialized,
    // the observer object is transient so that it is not part of the
    // serialization.
    // this method will recreate the observer object if this object was
    // deserialized.
    //
    private void startObserver() throws XDException {
        // The observer is created once per connection. The handler is registered before start so
        // events are dispatched to this connection from the start.
        if (_eventObserver == null) {
            try {
                _eventObserver = new EventObserver(_config, _conn);
                EventHandler h = new XDEventHandler(this);
                _eventObserver.registerHandler(h);
                _eventObserver.start();
            } catch (ObserverException oe) {
                throw ExceptionFactory.convertRemoteException(oe);
            }
        }
    }

    /**
     * Cleanup anything owned by XDConnectionImp.
     */
    protected void cleanupConnection() throws XDException {
    }

    /**
     * Should this connection be combined with the application connection for
     * image requests
     */
    protected boolean compareImageToApp() {
        // Host names are compared as strings, so two different names for the same host give a
        // separate image connection.
        if (_config.getServerHost().equals(_config.getImageServerHost())
                && (_config.getServerPort() == _config.getImageServerPort()))
            return true;
        return false;
    }

    /**
     * Connect the image service to the appServer.
     */
    protected void connectToImageServer() throws XDException {
        //
        // Create the actual connection
        //
        if (_config.isImageLoadBalanced())
            throw new XDException("Invalid XDConfigEntry specifies load balancing");
        else if (_config.getImageServerHost().length() == 0)
            throw new XDException("No image host specified in XDConfigEntry");
        else {
            if (compareImageToApp()) {
                // The image service shares the application connection object.
                _imageConn = _conn;
            } else {
                String jconnDriverType = "ejb";
                if (_config.getType().equals(XDServerTypeENC.EJBSERVER)) {
                    jconnDriverType = "ejb";
                }

                // The separate image connection reuses the session of the application connection.
                _imageConn = AppServiceManager.getAppConnection(
                        jconnDriverType, _socketFactory, _config.getJ2EEServer(),
                        _config.getImageServerUrl(),
                        _config.getInitialConnectionTimeOut(), _conn.getSession()
                );
            }
        }
    }

    protected boolean isCFConnection() {
        return false;
    }

    /**
     * Package-private; used by the callback constructor to copy the config.
     */
    XDConfigEntry getConfig() {
        return _config;
    }

    /**
     * Diagnostic - dump the current connection to stdout.
     * <p>
     * <em>Implementation note</em> No security checks are done in this call.
     * </p>
     */
    public void dumpConnection() {
        // The first XDException ends the dump after printing its message. getConnectionTimeOut may
        // call the server if the timeout is not cached.
        try {
            super.dumpConnection();

            if (_conn != null) {
                System.out.println("--- XDConnection info:");
                System.out.println("XDConfigEntry is " + _config);
                System.out.println("Auto commit mode is " + getCommitMode());
                System.out.println("Connection time out is "
                        + getConnectionTimeOut());
                System.out.println("Active group is " + getActiveGroup());

            }
        } catch (XDException e) {
            System.out.println("Dump caused exception: " + e.getMessage());
        }
    }

    /**
     * Sets the auto commit mode for the way metamodel changes are applied.
     * @param newmode the mode to set
     * @throws XDException if an error occurs setting the mode
     */
    public void setAutoCommitMode(XDAutoCommitModeENC newmode) throws XDException {
        XDCommitModeENC commitMode;
        XDConnectionModeENC connectionMode;
        if (newmode == null) {
            throw new XDException("Null mode specified.");
        }
        // if mode is the same then do nothing
        if (newmode.equals(_autoCommitMode)) {
            return;
        }

        commitMode = convertToCommitMode(newmode);
        connectionMode = convertToConnectionMode(newmode);

        // switching between AUTO and AUTOEDIT only requires changing the default edit manager setting
        // not changing the connection. Switching from AUTO into or out of AUTOSHARED requires
        // following the standard commit mode change.
        if ((newmode == XDAutoCommitModeENC.AUTOEDIT && _autoCommitMode == XDAutoCommitModeENC.AUTO)
                || newmode == XDAutoCommitModeENC.AUTO
                && _autoCommitMode == XDAutoCommitModeENC.AUTOEDIT) {
            // AUTO and AUTOEDIT differ only in the default batch edit setting, so the server
            // commit and connection modes are left untouched here.
            if (newmode == XDAutoCommitModeENC.AUTO
                    && _autoCommitMode == XDAutoCommitModeENC.AUTOEDIT) {
                setDefaultBatchEditMode(false);
            } else if (newmode == XDAutoCommitModeENC.AUTOEDIT
                    && _autoCommitMode == XDAutoCommitModeENC.AUTO) {
                setDefaultBatchEditMode(true);
            }
        } else {
            try {
                // invoke the standard setCommitMode
                setCommitMode(commitMode);
                setConnectionMode(connectionMode);
            } catch (XDException e) {
                throw ExceptionFactory.convertRemoteException(
                        "setAutoCommitMode:", e);
            }
        }
        // All three fields are assigned only after the server calls succeeded.
        _autoCommitMode = newmode;
        _commitMode = commitMode;
        _connectionMode = connectionMode;
    }

    /**
     * Sets the connection mode for the way metamodel changes are applied.
     * Shared: the connection will be based on the connections currently in the
     * server pool and may not have been created by this connection.
     * Dedicated: the connection will be set up and dedicated to this one
     * connection.
     * @param newmode the mode to set
     * @throws XDException if an error occurs setting the mode
     */
    public void setConnectionMode(XDConnectionModeENC newmode)
            throws XDException {
        // Constants are compared by identity; asking for the current mode makes no server call.
        if (_connectionMode == newmode) {
            return;
        }

        if (newmode == XDConnectionModeENC.DEDICATED) {
            // The login info is updated before the server call, so if that call throws, the login
            // info holds the new mode while _connectionMode keeps the old one.
            _conn.getLoginInfo().setConnectionMode(true);
        } else {
            _conn.getLoginInfo().setConnectionMode(false);
        }

        // tell the appserver we want to switch connections. If it fails
        // the exception propagates and _connectionMode is left un-altered.
        _conn.setConnectionMode(newmode, _connectionMode);
        _connectionMode = newmode;
    }

    // methods to convert the auto commit mode into commit mode and the
    // connection mode.

    /**
     * Maps an auto commit mode to the commit mode it implies.
     */
    private XDCommitModeENC convertToCommitMode(XDAutoCommitModeENC commitMode) {
        // AUTO, AUTOSHARED and AUTOEDIT all mean automatic commit; anything else, such as MANUAL,
        // maps to manual commit.
        if (commitMode.equals(XDAutoCommitModeENC.AUTO)
                || commitMode.equals(XDAutoCommitModeENC.AUTOSHARED)
                || commitMode.equals(XDAutoCommitModeENC.AUTOEDIT)) {
            return XDCommitModeENC.AUTO;
        }
        return XDCommitModeENC.MANUAL;
    }

    private XDConnectionModeENC convertToConnectionMode(
            XDAutoCommitModeENC commitMode) {
        // AUTOSHARED is the only mode that maps to SHARED, so AUTOSHARED gives AUTO commit with a
        // SHARED connection.
        if (commitMode.equals(XDAutoCommitModeENC.AUTO)
                || commitMode.equals(XDAutoCommitModeENC.MANUAL) || commitMode.equals(XDAutoCommitModeENC.AUTOEDIT)) {

            return XDConnectionModeENC.DEDICATED;
        }
        return XDConnectionModeENC.SHARED;
    }

    /**
     * The observer object being used by this connection.
     */
    private transient EventObserver _eventObserver = null;

    /**
     * Maps request classes to the responders registered for them.
     */
    protected transient Hashtable _eventHandlers = new Hashtable();

    /**
     * Null means the timeout has not been read yet. The field is not transient, so the cached
     * value survives serialization.
     */
    protected Integer _connectionTimeOut = null;

    /**
     * The configuration class associated with connections that were built from
     * it.
     */
    private XDConfigEntry _config = null;

    // this will normally be null unless an SSL connection was specified
    transient XDSocketFactory _socketFactory = null;
    /**
     * Static, so the flag is shared by all connections of this class.
     */
    private static boolean _haveLoadedEJBDriver = false;
    private static boolean _haveLoadedAppDriver = false;
}
