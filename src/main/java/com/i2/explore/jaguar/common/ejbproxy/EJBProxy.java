package com.i2.explore.jaguar.common.ejbproxy;

import com.i2.explore.jaguar.common.ejbintf.EJBClientCache;
import com.i2.explore.jaguar.common.ejbintf.EJBUtils;
import com.i2.explore.jaguar.common.ejbintf.EJBSessionInfo;
import com.i2.explore.xdapi.XDException;
import com.i2.explore.xdapi.XDServerInternalException;
import com.i2.explore.xdapi.XDServerUrl;

import java.io.Serializable;

import javax.naming.Context;
import javax.naming.NamingException;

/**
 * Base class of the client proxies of the server's EJBs. It holds what every
 * proxy of a connection shares: the server URL and J2EE server type, the session
 * information, and the application connection proxy the service proxies belong
 * to, which keeps the time of the session's last access for the session time-out.
 */
public class EJBProxy implements Serializable {

    /**
     * URL of the J2EE server that runs the X-Plore server
     */
    protected XDServerUrl _url = null;

    /**
     * type of the J2EE server (decides the JNDI names of the EJB homes)
     */
    protected String _j2eeServer = null;

    /**
     * session information of the connection, sent with every call
     */
    protected EJBSessionInfo _sessionInfo = null;

    /**
     * application connection proxy of the connection (itself for the application connection proxy)
     */
    protected EJBProxy _appConnectionProxy = null;

    /**
     * true if the proxy runs inside the server (e.g. in a custom function)
     */
    protected boolean _serverSide = false;

    /**
     * time of the last access to the session, in milliseconds; 0 before the first access
     */
    protected long _lastAccessTimeStamp = 0;

    /**
     * URL of the JNDI context of the server itself, for proxies that run inside the server
     */
    private static final String SERVER_SIDE_URL = "null://null:0";

    /**
     * Get the JNDI context of the server this proxy talks to: the server's own context
     * when the proxy runs inside the server, otherwise the context at the server URL.
     *
     * @return the initial context
     * @throws NamingException
     */
    protected Context getInitialContext() throws NamingException {
        if (isServerSide() || _url == null) {
            return EJBClientCache.getInitialContext(SERVER_SIDE_URL);
        }
        return EJBClientCache.getInitialContext(_url.getUrl(), _j2eeServer);
    }

    /**
     * Join the session of the given application connection proxy (its server URL, server
     * type and session information) and look up the home of a service bound under the name.
     *
     * @param appProxy - application connection proxy
     * @param homeName - JNDI name of the home
     * @param homeClass - class of the home
     * @return the home
     * @throws XDException when the home can't be found
     */
    protected Object lookupServiceHome(EJBProxy appProxy, String homeName, Class homeClass) throws XDException {
        _url = appProxy._url;
        _j2eeServer = appProxy._j2eeServer;
        _sessionInfo = appProxy._sessionInfo;
        _appConnectionProxy = appProxy;
        try {
            return EJBClientCache.getJNDIObject(getInitialContext(), homeName,
                    EJBUtils.getEJBLookupPrefix(_j2eeServer), homeClass);
        } catch (Exception e) {
            throw new XDException(e);
        }
    }

    /**
     * Get the session information to send with a call, after checking that the
     * session has not timed out.
     *
     * @return the session information
     * @throws XDException when the session has timed out
     */
    protected EJBSessionInfo getSessionInfo() throws XDException {
        checkSessionTimeout();
        return _sessionInfo;
    }

    /**
     * Check that the session has not timed out: the time since the last access must
     * not be longer than the session time-out (in minutes; none when not positive).
     *
     * @throws XDServerInternalException.EJBSessionTimeoutException when the session has timed out
     */
    protected void checkSessionTimeout() throws XDServerInternalException.EJBSessionTimeoutException {
        if (_sessionInfo == null) {
            return;
        }
        int timeoutMinutes = _sessionInfo.getTimeout();
        long lastAccess = getAccessHolder()._lastAccessTimeStamp;
        if (timeoutMinutes <= 0 || lastAccess == 0) {
            return;
        }
        long idle = System.currentTimeMillis() - lastAccess;
        if (idle > timeoutMinutes * 60000L) {
            throw new XDServerInternalException.EJBSessionTimeoutException("The session "
                    + _sessionInfo.getSessionId() + " has timed out after " + timeoutMinutes
                    + " minutes without access.");
        }
    }

    /**
     * Record that the session was just accessed.
     */
    protected void resetLastAccessTimeStamp() {
        getAccessHolder()._lastAccessTimeStamp = System.currentTimeMillis();
    }

    /**
     * Get the URL of the cluster, where messages to all servers of the cluster are published.
     *
     * @return the cluster URL
     */
    protected String getClusterUrl() {
        return EJBClientCache.getClusterURL();
    }

    private boolean isServerSide() {
        return _serverSide || (_appConnectionProxy != null && _appConnectionProxy._serverSide);
    }

    // the proxy that keeps the last access time of the session
    private EJBProxy getAccessHolder() {
        return _appConnectionProxy != null ? _appConnectionProxy : this;
    }
}
