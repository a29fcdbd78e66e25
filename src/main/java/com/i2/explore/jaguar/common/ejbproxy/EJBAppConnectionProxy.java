/*
 * Wraps a remote application connection bean behind the AppConnection interface. Constructors look
 * the bean up through JNDI, compare the client API version with the server's, and log in by SSO
 * cookie, encrypted or plain password, or auto-login, keeping the returned session. Service
 * getters lazily build one proxy per service around this object and hand it the session;
 * setSession and cleanUp update or tear down all cached proxies. User transactions come from JNDI.
 * In cluster mode a dedicated connection opens one long transaction at construction, and commit or
 * rollback only flush work until logout ends it. Serialization carries the bean handle and
 * rebuilds the remote reference on read.
 */
package com.i2.explore.jaguar.common.ejbproxy;

import com.i2.explore.jaguar.common.dbdata.LoginInfo;
import com.i2.explore.jaguar.common.dbdata.UserInfo;
import com.i2.explore.jaguar.common.ejbintf.AppConnection;
import com.i2.explore.jaguar.common.ejbintf.ClassBrowserService;
import com.i2.explore.jaguar.common.ejbintf.EJBAppConnection;
import com.i2.explore.jaguar.common.ejbintf.EJBAppConnectionHome;
import com.i2.explore.jaguar.common.ejbintf.EJBClientCache;
import com.i2.explore.jaguar.common.ejbintf.EJBLogoutInfo;
import com.i2.explore.jaguar.common.ejbintf.EJBManagerService;
import com.i2.explore.jaguar.common.ejbintf.EJBManagerServiceHome;
import com.i2.explore.jaguar.common.ejbintf.EJBPublisherAgent;
import com.i2.explore.jaguar.common.ejbintf.EJBSessionInfo;
import com.i2.explore.jaguar.common.ejbintf.EJBUtils;
import com.i2.explore.jaguar.common.ejbintf.EditService;
import com.i2.explore.jaguar.common.ejbintf.EventService;
import com.i2.explore.jaguar.common.ejbintf.ExpressionService;
import com.i2.explore.jaguar.common.ejbintf.ImageService;
import com.i2.explore.jaguar.common.ejbintf.MMEditService;
import com.i2.explore.jaguar.common.ejbintf.OrganizerService;
import com.i2.explore.jaguar.common.ejbintf.QueryService;
import com.i2.explore.jaguar.common.ejbintf.ShoppingCartService;
import com.i2.explore.jaguar.common.ejbintf.SystemService;
import com.i2.explore.jaguar.common.ejbintf.UnitService;
import com.i2.explore.jaguar.common.ejbintf.UserService;
import com.i2.explore.jaguar.common.ejbintf.XJSMessage;
import com.i2.explore.xdapi.XDConnectionModeENC;
import com.i2.explore.xdapi.XDException;
import com.i2.explore.xdapi.XDManager;
import com.i2.explore.xdapi.XDServerUrl;

import java.io.IOException;
import java.io.ObjectInputStream;
import java.io.ObjectOutputStream;
import java.io.Serializable;
import java.rmi.RemoteException;
import java.util.Vector;

import javax.ejb.Handle;
import javax.naming.Context;
import javax.rmi.PortableRemoteObject;
import javax.transaction.SystemException;
import javax.transaction.UserTransaction;

public class EJBAppConnectionProxy extends EJBProxy implements AppConnection, Serializable {
    /**
     * Non-null while a transaction begun by beginTransaction is open; checkForTransaction relies
     * on this to refuse nested begins and commits without a begin. It is transient, so a
     * deserialized copy has no open transaction.
     */
    private transient UserTransaction _utx = null;
    /**
     * Remote connection bean used for login, logout and profile calls. After deserialization it is
     * rebuilt from _handle by readObject.
     */
    private EJBAppConnection _appConn = null;
    /**
     * Naming context reused by initManagerService and by server-side cloning;
     * createAppConnectionBean() fills it when the caller gives none.
     */
    private transient Context _ctx = null;
    /**
     * Each service proxy below is built on first request by its getter and reused until cleanUp
     * nulls it. They are transient, so a deserialized connection rebuilds them on demand.
     */
    private transient EJBClassBrowserServiceProxy _clsProxy = null;
    private transient EJBQueryServiceProxy _queryProxy = null;
    private transient EJBSystemServiceProxy _systemProxy = null;
    private transient EJBOrganizerServiceProxy _organizerProxy = null;
    private transient EJBEditServiceProxy _editProxy = null;
    private transient EJBUnitServiceProxy _unitProxy = null;
    private transient EJBUserServiceProxy _userProxy = null;
    private transient EJBShoppingCartServiceProxy _shopcartProxy = null;
    private transient EJBMMEditServiceProxy _mmeditProxy = null;
    private transient EJBExpressionServiceProxy _exprnProxy = null;
    private transient EJBImageServiceProxy _imageProxy = null;
    /**
     * Built from the URL and server name only, so setSession and cleanUp leave it alone.
     */
    private transient EJBManagerServiceProxy _mgrProxy = null;
    /**
     * Set once by initManagerService; checkVersion tests it so the JNDI lookup happens at most
     * once per instance.
     */
    private transient EJBManagerService _mgrService = null;
    /**
     * Manager service on the cluster admin server, created lazily by decSessionCountInAdmin.
     */
    private transient EJBManagerService _adminMgrService = null;
    /**
     * Filled only by writeObject just before default serialization, and read back by readObject to
     * restore _appConn.
     */
    private Handle _handle = null;
    /**
     * True only when a dedicated connection was requested and cluster mode was on at construction.
     * It makes beginTransaction a no-op and turns commit and rollback into work flushes.
     */
    private boolean _forceDedicatedConn = false;

    public EJBAppConnectionProxy() {
    }

    /**
     * Creates the bean and logs in. isSSO takes precedence over encrypted, and only the plain
     * login passes forceDedicatedConn to the server. For a dedicated cluster connection a long
     * transaction is begun before login, so the login runs inside it.
     */
    public EJBAppConnectionProxy(String j2eeServer, XDServerUrl url, String dblabel, String user, String password,
            boolean encrypted, boolean isSSO, boolean forceDedicatedConn) throws XDException {
        try {
            _j2eeServer = j2eeServer;
            _url = url;
            if (_appConn == null)
                createAppConnectionBean();
            if (forceDedicatedConn && EJBClientCache.isClusterMode()) {
                // keep the dedicated transaction open for a whole day
                beginTransaction(86400);
                // The flag is set only after beginTransaction returns, because with the flag
                // already true beginTransaction would return without starting anything.
                _forceDedicatedConn = forceDedicatedConn;
            }
            if (isSSO)
                _sessionInfo = _appConn.loginWithSSOCookie(dblabel, user, password);
            else if (encrypted)
                _sessionInfo = _appConn.loginWithEncryptPassword(dblabel, user, password);
            else
                _sessionInfo = _appConn.login(dblabel, user, password, forceDedicatedConn);

            // Records on the session whether the client runs in cluster mode, as seen at login
            // time.
            _sessionInfo.setClusterMode(EJBClientCache.isClusterMode());

            _appConnectionProxy = this;
            // The session exists only once login returns, so the transaction flag and the edit
            // service's transaction id are recorded here rather than inside the earlier
            // beginTransaction call.
            if (forceDedicatedConn && EJBClientCache.isClusterMode()) {
                _sessionInfo.setTxStarted(true);
                _sessionInfo.setTransactionId(getEditService().getTransactionId());
            }
            // Starts the inactivity clock that later checkSessionTimeout calls measure against.
            resetLastAccessTimeStamp();
        } catch (RemoteException re) {
            throw new XDException(re);
        }

    }

    /**
     * Logs in by the server's auto-login with no password. cloneConnectionNewSession uses this to
     * open a second session for the same user.
     */
    public EJBAppConnectionProxy(String j2eeServer, XDServerUrl url, String dblabel, String user) throws XDException {
        try {
            _j2eeServer = j2eeServer;
            _url = url;
            if (_appConn == null)
                createAppConnectionBean();
            _sessionInfo = _appConn.autoLogin(dblabel, user);

            _sessionInfo.setClusterMode(EJBClientCache.isClusterMode());

            _appConnectionProxy = this;
            resetLastAccessTimeStamp();
        } catch (RemoteException re) {
            throw new XDException(re);
        }
    }

    /**
     * Only creates the bean and checks the version; no session exists until one is set or a login
     * method is called.
     */
    public EJBAppConnectionProxy(String j2eeServer, XDServerUrl url) throws XDException {
        _j2eeServer = j2eeServer;
        _url = url;
        if (_appConn == null)
            createAppConnectionBean();
    }

    /**
     * Attaches an existing session to a freshly created bean without logging in again.
     */
    public EJBAppConnectionProxy(String j2eeServer, XDServerUrl url, EJBSessionInfo sessionInfo) throws XDException {
        _j2eeServer = j2eeServer;
        _url = url;
        if (_appConn == null)
            createAppConnectionBean();
        _sessionInfo = sessionInfo;
    }

    /**
     * Server-side variant that uses the caller's context. A null password selects auto-login, and
     * every exception, not only remote ones, is wrapped in XDException.
     */
    public EJBAppConnectionProxy(Context ctx, String dblabel, String user, String password, boolean encrypted)
            throws XDException {
        try {
            // The bean is created before _ctx is assigned, so the version check inside it finds
            // _ctx still null and initManagerService fetches its own initial context.
            if (_appConn == null)
                createAppConnectionBean(ctx);
            _ctx = ctx;
            if (password == null)
                _sessionInfo = _appConn.autoLogin(dblabel, user);
            else if (encrypted)
                _sessionInfo = _appConn.loginWithEncryptPassword(dblabel, user, password);
            else
                _sessionInfo = _appConn.login(dblabel, user, password, false);

            _sessionInfo.setClusterMode(EJBClientCache.isClusterMode());

            _appConnectionProxy = this;
            resetLastAccessTimeStamp();
        } catch (RemoteException re) {
            throw new XDException(re);
        } catch (Exception e) {
            throw new XDException(e);
        }
    }

    /**
     * Wraps an already established session in the given context without creating a bean or logging
     * in.
     */
    public EJBAppConnectionProxy(Context ctx, EJBSessionInfo sessionInfo, boolean serverSide) throws XDException {
        _ctx = ctx;
        _sessionInfo = sessionInfo;
        _serverSide = serverSide;
        _appConnectionProxy = this;
        resetLastAccessTimeStamp();
    }

    /**
     * Obtains the default initial context, keeps it in _ctx for later lookups, then creates the
     * bean through it. Failures are printed and rethrown with the cause's message.
     */
    private void createAppConnectionBean() throws XDException {
        try {
            _ctx = getInitialContext();
            createAppConnectionBean(_ctx);
        } catch (Exception e) {
            e.printStackTrace();
            throw new XDException(e, e.getMessage());
        }
    }

    /**
     * Checks the version first, so a client and server that disagree fail before any bean exists.
     * It then looks up the home under the server-specific prefix and creates the bean. The home
     * class is loaded once and cached in the static field.
     */
    private void createAppConnectionBean(Context ctx) throws XDException {
        try {
            checkVersion();
            EJBAppConnectionHome appHome = (EJBAppConnectionHome) EJBClientCache.getJNDIObject(ctx,
                    "EJBAppConnectionHome", EJBUtils.getEJBLookupPrefix(_j2eeServer),
                    (classEJBAppConnectionHome == null
                            ? (classEJBAppConnectionHome = classForName(
                                    "com.i2.explore.jaguar.common.ejbintf.EJBAppConnectionHome"))
                            : classEJBAppConnectionHome));
            _appConn = appHome.create();
        } catch (Exception e) {
            e.printStackTrace();
            throw new XDException(e, e.getMessage());
        }
    }

    /**
     * Creates the manager service through _ctx, fetching an initial context if none is set yet,
     * and pushes the cluster info it reports into EJBClientCache.
     */
    private void initManagerService() throws XDException {
        try {
            if (_ctx == null)
                _ctx = getInitialContext();
            EJBManagerServiceHome mgrServiceHome = (EJBManagerServiceHome) EJBClientCache.getJNDIObject(_ctx,
                    "EJBManagerServiceHome", EJBUtils.getEJBLookupPrefix(_j2eeServer),
                    (classEJBManagerServiceHome == null
                            ? (classEJBManagerServiceHome = classForName(
                                    "com.i2.explore.jaguar.common.ejbintf.EJBManagerServiceHome"))
                            : classEJBManagerServiceHome));
            _mgrService = mgrServiceHome.create();

            EJBClientCache.setClusterInfo(_mgrService.getClusterInfo());
        } catch (Exception e) {
            e.printStackTrace();
            throw new XDException(e);
        }
    }

    /**
     * The EJB transport has no socket of its own, so closing does nothing and isSocketConnected
     * always reports true.
     */
    public void closeSocket() {
    }

    public boolean isSocketConnected() {
        return true;
    }

    /**
     * Returns this same instance, so the caller shares the session, service proxies and any open
     * transaction with the original.
     */
    public AppConnection cloneConnection() throws XDException {
        checkSessionTimeout();
        resetLastAccessTimeStamp();
        return this;
    }

    /**
     * Opens a new session for the same user and database by auto-login. On the server side it goes
     * through the stored context and copies the custom-function flag and server-side mode onto the
     * new connection. On the client side it uses the J2EE server and URL.
     */
    public AppConnection cloneConnectionNewSession() throws XDException {
        checkSessionTimeout();
        if (_serverSide) {
            EJBAppConnectionProxy appProxy = new EJBAppConnectionProxy(_ctx, getDblabel(),
                    getLoginInfo().getUserName(), null, false);
            appProxy.getSession().setCFActive(getSession().isCFActive());
            appProxy._serverSide = _serverSide;
            return appProxy;
        }
        resetLastAccessTimeStamp();
        return new EJBAppConnectionProxy(_j2eeServer, _url, getDblabel(), getLoginInfo().getUserName());
    }

    /**
     * Logs a different user into the same database. The server-side path copies the
     * custom-function flag and server-side mode; the client path never asks for SSO or a dedicated
     * connection.
     */
    public AppConnection cloneConnectionNewUser(String user, String password, boolean encrypt) throws XDException {
        checkSessionTimeout();
        if (_serverSide) {
            EJBAppConnectionProxy appProxy = new EJBAppConnectionProxy(_ctx, getDblabel(), user, password, encrypt);
            appProxy.getSession().setCFActive(getSession().isCFActive());
            appProxy._serverSide = _serverSide;
            resetLastAccessTimeStamp();
            return appProxy;
        }
        resetLastAccessTimeStamp();
        return new EJBAppConnectionProxy(_j2eeServer, _url, getDblabel(), user, password, encrypt, false, false);
    }

    /**
     * Passes straight to the bean and returns the new session without storing it on this
     * connection.
     */
    public EJBSessionInfo loginWithSSOCookie(String dblabel, String user, String cookie) throws XDException {
        try {
            return _appConn.loginWithSSOCookie(dblabel, user, cookie);
        } catch (RemoteException re) {
            throw new XDException(re);
        }
    }

    /**
     * A dedicated cluster connection first clears its flag so that commitTransaction takes the
     * full path and ends the day-long transaction begun at construction. In cluster mode logout is
     * broadcast as an EJB_LOGOUT message instead of a direct bean call, and the admin session
     * count is decremented when an admin server exists. In both modes the service proxies are then
     * released.
     */
    public void logout() throws XDException {
        try {
            if (_forceDedicatedConn && EJBClientCache.isClusterMode()) {
                _forceDedicatedConn = false;
                commitTransaction();
            }
            if (EJBClientCache.isClusterMode()) {
                EJBPublisherAgent agent = new EJBPublisherAgent(getClusterUrl(), _j2eeServer);
                EJBLogoutInfo logoutInfo = new EJBLogoutInfo(_sessionInfo.getDBLabel(), getSessionId());
                XJSMessage xjsmessage = new XJSMessage("EJB_LOGOUT", logoutInfo);
                agent.publishMessage(xjsmessage);
                // The publisher agent is built per message and released right after publishing.
                agent.cleanUp();
                if (EJBClientCache.clusterAdminExists())
                    decSessionCountInAdmin(logoutInfo);
            } else {
                _appConn.logout(_sessionInfo);
            }
            cleanUp();
        } catch (RemoteException re) {
            throw new XDException(re);
        }
    }

    /**
     * Still checks the timeout and refreshes the timestamp before refusing, so calling it can
     * raise a session-timeout error instead.
     */
    public Object getService(Class service) throws XDException {
        checkSessionTimeout();
        resetLastAccessTimeStamp();
        throw new XDException("Method deprecated");
    }

    public String status() {
        return "Coming from EJBAppConnectionProxy";
    }

    /**
     * Each getter below follows one order: check the session timeout, build the proxy on first
     * use, refresh the access timestamp, and return the cached proxy.
     */
    public SystemService getSystemService() throws XDException {
        checkSessionTimeout();
        if (_systemProxy == null) {
            _systemProxy = new EJBSystemServiceProxy(this);
        }
        resetLastAccessTimeStamp();
        return _systemProxy;
    }

    public ClassBrowserService getClassBrowserService() throws XDException {
        checkSessionTimeout();
        if (_clsProxy == null)
            _clsProxy = new EJBClassBrowserServiceProxy(this);
        resetLastAccessTimeStamp();
        return _clsProxy;
    }

    public QueryService getQueryService() throws XDException {
        checkSessionTimeout();
        if (_queryProxy == null) {
            _queryProxy = new EJBQueryServiceProxy(this);
        }
        resetLastAccessTimeStamp();
        return _queryProxy;
    }

    /**
     * The name is used only when no query proxy exists yet; otherwise the cached proxy is returned
     * whatever name is passed. setConnectionMode relies on nulling _queryProxy first.
     */
    public QueryService getQueryService(String queryServiceName) throws XDException {
        checkSessionTimeout();
        if (_queryProxy == null) {
            _queryProxy = new EJBQueryServiceProxy(this, queryServiceName);
        }
        resetLastAccessTimeStamp();
        return _queryProxy;
    }

    public EditService getEditService() throws XDException {
        checkSessionTimeout();
        if (_editProxy == null) {
            _editProxy = new EJBEditServiceProxy(this);
        }
        resetLastAccessTimeStamp();
        return _editProxy;
    }

    /**
     * Unlike the other getters, this one neither checks the session timeout nor refreshes the
     * access timestamp.
     */
    public ImageService getImageService() throws XDException {
        if (_imageProxy == null) {
            _imageProxy = new EJBImageServiceProxy(this);
        }
        return _imageProxy;
    }

    public OrganizerService getOrganizerService() throws XDException {
        checkSessionTimeout();
        if (_organizerProxy == null) {
            _organizerProxy = new EJBOrganizerServiceProxy(this);
        }
        resetLastAccessTimeStamp();
        return _organizerProxy;
    }

    public ShoppingCartService getShoppingCartService() throws XDException {
        checkSessionTimeout();
        if (_shopcartProxy == null) {
            _shopcartProxy = new EJBShoppingCartServiceProxy(this);
        }
        resetLastAccessTimeStamp();
        return _shopcartProxy;
    }

    /**
     * Deprecated in the same way as getService: the timeout check and timestamp refresh still run
     * before the exception.
     */
    public ShoppingCartService getShoppingCartService(String userName) throws XDException {
        checkSessionTimeout();
        resetLastAccessTimeStamp();
        throw new XDException("Method deprecated");
    }

    public UnitService getUnitService() throws XDException {
        checkSessionTimeout();
        if (_unitProxy == null) {
            _unitProxy = new EJBUnitServiceProxy(this);
        }
        resetLastAccessTimeStamp();
        return _unitProxy;
    }

    public UserService getUserService() throws XDException {
        checkSessionTimeout();
        if (_userProxy == null) {
            _userProxy = new EJBUserServiceProxy(this);
        }
        resetLastAccessTimeStamp();
        return _userProxy;
    }

    public EventService getEventService() throws XDException {
        checkSessionTimeout();
        resetLastAccessTimeStamp();
        throw new XDException("Service deprecated");
    }

    public MMEditService getMMEditService() throws XDException {
        checkSessionTimeout();
        if (_mmeditProxy == null) {
            _mmeditProxy = new EJBMMEditServiceProxy(this);
        }
        resetLastAccessTimeStamp();
        return _mmeditProxy;
    }

    public ExpressionService getExpressionService() throws XDException {
        checkSessionTimeout();
        if (_exprnProxy == null) {
            _exprnProxy = new EJBExpressionServiceProxy(this);
        }
        resetLastAccessTimeStamp();
        return _exprnProxy;
    }

    /**
     * Built from the URL and server name rather than from this connection, so it does not share
     * the session the other proxies hold.
     */
    public EJBManagerServiceProxy getManagerServiceProxy() throws XDException {
        checkSessionTimeout();
        if (_mgrProxy == null) {
            _mgrProxy = new EJBManagerServiceProxy(_url, _j2eeServer);
        }
        resetLastAccessTimeStamp();
        return _mgrProxy;

    }

    /**
     * The session accessors below read from the session and then refresh the access timestamp.
     */
    public LoginInfo getLoginInfo() throws XDException {
        LoginInfo loginInfo = getSessionInfo().getLoginInfo();
        resetLastAccessTimeStamp();
        return loginInfo;
    }

    public long getSessionId() throws XDException {
        long sessionId = getSessionInfo().getSessionId();
        resetLastAccessTimeStamp();
        return sessionId;
    }

    /**
     * Reads the field directly, without going through getSessionInfo and without touching the
     * timestamp.
     */
    public String getDblabel() throws XDException {
        return _sessionInfo.getDBLabel();
    }

    public String getDbname() throws XDException {
        String dbName = getSessionInfo().getDBName();
        resetLastAccessTimeStamp();
        return dbName;
    }

    /**
     * After the timeout check it always returns null; no schema is tracked here.
     */
    public String getSchema() throws XDException {
        checkSessionTimeout();
        resetLastAccessTimeStamp();
        return null;
    }

    /**
     * Makes sure the manager service has been initialized, then compares the server version cached
     * in EJBClientCache with the client API version. Surrounding whitespace is trimmed, so a
     * trailing space on either side does not count as a mismatch.
     */
    private void checkVersion() throws XDException {
        if (_mgrService == null) {
            initManagerService();
        }
        String serverVersion = EJBClientCache.getServerVersion();
        String apiVersion = XDManager.getAPIVersion();

        if (!apiVersion.trim().equals(serverVersion.trim())) {
            throw new XDException.ClientServerVersionMismatchException(apiVersion, serverVersion);
        }
    }

    /**
     * Looks up the manager home on the admin server's own context the first time, caches the
     * created service, and asks it to drop the session count for the logged-out database label and
     * session id.
     */
    private void decSessionCountInAdmin(EJBLogoutInfo logoutInfo) throws XDException {
        try {

            if (_adminMgrService == null) {
                Context adminCtx = EJBClientCache.getInitialContext(EJBClientCache.getAdminURL(), _j2eeServer);
                EJBManagerServiceHome mgrServiceHome = (EJBManagerServiceHome) EJBClientCache.getJNDIObject(
                        adminCtx, "EJBManagerServiceHome", EJBUtils.getEJBLookupPrefix(_j2eeServer),
                        (classEJBManagerServiceHome == null
                                ? (classEJBManagerServiceHome = classForName(
                                        "com.i2.explore.jaguar.common.ejbintf.EJBManagerServiceHome"))
                                : classEJBManagerServiceHome));
                _adminMgrService = mgrServiceHome.create();
            }
            _adminMgrService.decSessionCount(logoutInfo._dbLabel, logoutInfo._sessionId);
        } catch (Exception e) {
            e.printStackTrace();
            throw new XDException(e);
        }
    }

    /**
     * Sends the current session along with the explicit label and user, so the server sees who is
     * asking as well as whose password changes.
     */
    public void changePassword(String dblabel, String user, String oldPasswd, String newPasswd) throws XDException {
        try {
            _appConn.changePassword(getSessionInfo(), dblabel, user, oldPasswd, newPasswd);
            resetLastAccessTimeStamp();
        } catch (RemoteException re) {
            throw new XDException(re);
        }
    }

    /**
     * Calls cleanup on each cached service proxy and nulls its field, so a later getter builds a
     * fresh proxy. Only the service proxies are touched; the manager proxy and the bean stay.
     */
    public void cleanUp() throws XDException {
        if (_clsProxy != null) {
            _clsProxy.cleanup();
        }
        _clsProxy = null;
        if (_queryProxy != null) {
            _queryProxy.cleanup();
        }
        _queryProxy = null;
        if (_systemProxy != null) {
            _systemProxy.cleanup();
        }
        _systemProxy = null;
        if (_organizerProxy != null) {
            _organizerProxy.cleanup();
        }
        _organizerProxy = null;
        if (_editProxy != null) {
            _editProxy.cleanup();
        }
        _editProxy = null;
        if (_unitProxy != null) {
            _unitProxy.cleanup();
        }
        _unitProxy = null;
        if (_userProxy != null) {
            _userProxy.cleanup();
        }
        _userProxy = null;
        if (_shopcartProxy != null) {
            _shopcartProxy.cleanup();
        }
        _shopcartProxy = null;
        if (_mmeditProxy != null) {
            _mmeditProxy.cleanup();
        }
        _mmeditProxy = null;
        if (_exprnProxy != null) {
            _exprnProxy.cleanup();
        }
        _exprnProxy = null;
        if (_imageProxy != null) {
            _imageProxy.cleanup();
        }
        _imageProxy = null;
    }

    /**
     * Replaces the session here and in each existing service proxy, so calls through an already
     * handed-out proxy use the new session. Proxies not built yet will be created around this
     * object later.
     */
    public void setSession(EJBSessionInfo session) {
        _sessionInfo = session;
        if (_clsProxy != null) {
            _clsProxy._sessionInfo = session;
        }
        if (_queryProxy != null) {
            _queryProxy._sessionInfo = session;
        }
        if (_systemProxy != null) {
            _systemProxy._sessionInfo = session;
        }
        if (_organizerProxy != null) {
            _organizerProxy._sessionInfo = session;
        }
        if (_editProxy != null) {
            _editProxy._sessionInfo = session;
        }
        if (_unitProxy != null) {
            _unitProxy._sessionInfo = session;
        }
        if (_userProxy != null) {
            _userProxy._sessionInfo = session;
        }
        if (_shopcartProxy != null) {
            _shopcartProxy._sessionInfo = session;
        }
        if (_mmeditProxy != null) {
            _mmeditProxy._sessionInfo = session;
        }
        if (_exprnProxy != null) {
            _exprnProxy._sessionInfo = session;
        }
        if (_imageProxy != null) {
            _imageProxy._sessionInfo = session;
        }
    }

    public EJBSessionInfo getSession() {
        return _sessionInfo;
    }

    /**
     * Only changes the timeout on the local session object; no server call is made here.
     */
    public void setSessionTimeOut(int minutes) throws XDException {
        getSessionInfo().setTimeout(minutes);
        resetLastAccessTimeStamp();
    }

    public int getSessionTimeOut() throws XDException {
        int timeout = getSessionInfo().getTimeout();
        resetLastAccessTimeStamp();
        return timeout;
    }

    /**
     * In cluster mode the group-cache invalidation is published to all nodes with the whole
     * session as payload; otherwise the bean is told directly. Either way the user's groups are
     * then reloaded through the user service and stored on the local login info.
     */
    public void invalidateUserGroups() throws XDException {
        try {
            if (EJBClientCache.isClusterMode()) {
                EJBPublisherAgent agent = new EJBPublisherAgent(getClusterUrl(), _j2eeServer);
                XJSMessage xjsmessage = new XJSMessage("EJB_USERGROUPSCACHE", getSession());
                agent.publishMessage(xjsmessage);
                agent.cleanUp();
            } else {
                _appConn.invalidateUserGroups(getSessionInfo());
            }
            Vector userGroups = getUserService().getAllGroups(_sessionInfo.getLoginInfo().getUserId());
            _sessionInfo.getLoginInfo().setUserGroups(userGroups);
            resetLastAccessTimeStamp();
        } catch (RemoteException re) {
            throw new XDException(re);
        }
    }

    /**
     * The server returns a new session for the other profile, and setSession spreads it to every
     * cached proxy.
     */
    public void switchUserProfile(EJBSessionInfo sessionInfo, String userName) throws XDException {
        try {
            EJBSessionInfo newSessionInfo = _appConn.switchUserProfile(sessionInfo, userName);
            setSession(newSessionInfo);
        } catch (RemoteException re) {
            throw new XDException(re);
        }
    }

    /**
     * Same flow as switchUserProfile, going back to the session's original profile.
     */
    public void resetUserProfile(EJBSessionInfo sessionInfo) throws XDException {
        try {
            EJBSessionInfo newSessionInfo = _appConn.resetUserProfile(sessionInfo);
            setSession(newSessionInfo);
        } catch (RemoteException re) {
            throw new XDException(re);
        }
    }

    /**
     * Only forwards to the bean; the given session id, not this connection's session, identifies
     * the caller.
     */
    public UserInfo validateUser(long sessionId, String userName, String password) throws XDException {
        UserInfo userInfo = null;

        try {
            userInfo = _appConn.validateUser(sessionId, userName, password);
        } catch (RemoteException re) {
            throw new XDException(re);
        }

        return userInfo;
    }

    /**
     * Default transaction timeout of 300 seconds, that is five minutes.
     */
    public void beginTransaction() throws XDException {
        checkSessionTimeout();
        beginTransaction(300);
        resetLastAccessTimeStamp();
    }

    public void beginTransaction(int seconds) throws XDException {
        // a dedicated cluster connection already runs inside its own transaction
        if (_forceDedicatedConn && EJBClientCache.isClusterMode()) {
            return;
        }
        // Checks run in this order: session timeout, then the custom-function and nesting rules,
        // and only then the JNDI lookup.
        checkSessionTimeout();
        checkForTransaction(true);
        try {
            Context context;
            // Server-side code takes its context from EJBClientCache for a fixed URL, while client
            // code uses the proxy's own initial context.
            if (_serverSide)
                context = EJBClientCache.getInitialContext("null://null:0");
            else
                context = getInitialContext();
            // The two WAS server types publish the UserTransaction under a different JNDI name
            // than the other servers.
            if ("WAS50".equals(_j2eeServer) || "WAS60".equals(_j2eeServer)) {
                _utx = (UserTransaction) context.lookup("jta/usertransaction");
            } else {
                _utx = (UserTransaction) context.lookup("javax.transaction.UserTransaction");
            }

            // The timeout must be set before begin so that it applies to this transaction.
            _utx.setTransactionTimeout(seconds);
            _utx.begin();
            EJBSessionInfo sess = getSessionInfo();
            // A session can be absent here, as on the constructor path before login; the flag and
            // id are then left for the caller to record.
            if (sess != null) {
                sess.setTxStarted(true);
                sess.setTransactionId(getEditService().getTransactionId());
            }
        } catch (Exception e) {
            throw new XDException(e);
        }
        resetLastAccessTimeStamp();
    }

    public boolean isTransactionStarted() throws XDException {
        EJBSessionInfo sess = getSessionInfo();
        return (sess.isTxStarted());
    }

    public void commitTransaction() throws XDException {
        // a dedicated cluster connection only commits its work, the transaction stays open
        if (_forceDedicatedConn && EJBClientCache.isClusterMode()) {
            // The session keeps its transaction flag and id, since the transaction begun at
            // construction stays open.
            getEditService().executeCommit();
            return;
        }
        checkSessionTimeout();
        // Throws when no transaction was begun through this instance.
        checkForTransaction(false);
        try {
            // Pending work is committed through the edit service before the user transaction ends.
            // The session flags are then cleared, with -1 as the transaction id meaning none.
            getEditService().executeCommit();
            _utx.commit();
            _utx = null;
            getSessionInfo().setTxStarted(false);
            getSessionInfo().setTransactionId(-1);
        } catch (Exception e) {
            throw new XDException(e);
        }
        resetLastAccessTimeStamp();
    }

    public void rollbackTransaction() throws XDException {
        // a dedicated cluster connection only rolls back its work, the transaction stays open
        if (_forceDedicatedConn && EJBClientCache.isClusterMode()) {
            // As with commit, only the pending work is discarded; the session's transaction state
            // is left as it is.
            getEditService().executeRollback();
            return;
        }
        checkSessionTimeout();
        checkForTransaction(false);
        try {
            // Rolls back the edit service's pending work, then the user transaction, then clears
            // the session flags. Only SystemException is wrapped here; other exceptions propagate
            // unchanged.
            getEditService().executeRollback();
            _utx.rollback();
            _utx = null;
            getSessionInfo().setTxStarted(false);
            getSessionInfo().setTransactionId(-1);
        } catch (SystemException e) {
            throw new XDException(e);
        }
        resetLastAccessTimeStamp();
    }

    /**
     * Switches between shared and dedicated connection modes
     * 
     * @param newMode
     *                       the connection mode to switch to
     * @param currentMode
     *                       the current connection mode
     */
    public void setConnectionMode(XDConnectionModeENC newMode, XDConnectionModeENC currentMode) throws XDException {
        // The cached query proxy is dropped before getQueryService is called, because that getter
        // builds a proxy only when none is cached. This makes the named dedicated home take
        // effect. The new proxy is then told about the switch.
        if (newMode == XDConnectionModeENC.DEDICATED && currentMode == XDConnectionModeENC.SHARED) {
            if (_queryProxy != null) {
                _queryProxy.cleanup();
            }
            _queryProxy = null;
            getQueryService("EJBDedicatedQueryServiceHome");
            _queryProxy.setConnectionMode(newMode.toString(), currentMode.toString());
        } else {
            // For any other pair of modes the current proxy is told first and then replaced by a
            // default one from getQueryService().
            _queryProxy.setConnectionMode(newMode.toString(), currentMode.toString());
            if (_queryProxy != null) {
                _queryProxy.cleanup();
            }
            _queryProxy = null;
            getQueryService();
        }
    }

    private void checkForTransaction(boolean beginTx) throws XDException {
        // user transactions may not be started or ended while a custom function is active
        if (_sessionInfo != null && _sessionInfo.isCFActive()) {
            throw new XDException("User transactions are not allowed within custom functions.");
        }
        // When beginning, a transaction must not already be open; when committing or rolling back,
        // one must be open. In both cases _utx is the test.
        if (beginTx) {
            if (_utx != null) {
                throw new XDException("Already there is an active transaction. Nested transactions are not allowed.");
            }
        } else if (_utx == null) {
            throw new XDException("There is no active transaction.");
        }
    }

    /**
     * Restores the default fields, including _handle, then turns the handle back into a typed
     * remote reference through PortableRemoteObject.narrow. The transient context, proxies and
     * transaction come back as null.
     */
    private void readObject(ObjectInputStream in) throws IOException, ClassNotFoundException {
        in.defaultReadObject();
        _appConn = (EJBAppConnection) PortableRemoteObject.narrow(_handle.getEJBObject(),
                classEJBAppConnection == null
                        ? (classEJBAppConnection = classForName(
                                "com.i2.explore.jaguar.common.ejbintf.EJBAppConnection"))
                        : classEJBAppConnection);
    }

    private void writeObject(ObjectOutputStream out) throws IOException {
        // Refreshes the handle from the live bean just before writing, so the stream carries a
        // reference that readObject can reconnect.
        _handle = _appConn.getHandle();
        out.defaultWriteObject();
    }

    /**
     * Class objects loaded on first use by the lookups above and kept for later calls.
     */
    static Class classEJBAppConnectionHome;

    static Class classEJBManagerServiceHome;

    static Class classEJBAppConnection;

    /**
     * Turns a checked ClassNotFoundException into NoClassDefFoundError, so it can be used inside
     * the conditional expressions that fill the cached class fields.
     */
    static Class classForName(String className) {
        try {
            return Class.forName(className);
        } catch (ClassNotFoundException e) {
            throw new NoClassDefFoundError(e.getMessage());
        }
    }

}
