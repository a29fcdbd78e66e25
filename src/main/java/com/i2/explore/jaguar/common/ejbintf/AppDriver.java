package com.i2.explore.jaguar.common.ejbintf;

import com.i2.explore.xdapi.XDException;
import com.i2.explore.xdapi.XDServerUrl;
import com.i2.explore.xdapi.XDSocketFactory;

/**
 * A driver that makes application connections ({@link AppConnection}) to the server
 * of one kind. Drivers register with the {@link AppServiceManager} under their type.
 */
public interface AppDriver {

    /**
     * @return the type this driver is registered under (e.g. "ejb")
     */
    String getDriverType();

    /**
     * Connect and log in with a password or SSO cookie.
     *
     * @param socketFactory - factory of the sockets to the server, or null
     * @param j2eeServer - type of the J2EE server
     * @param url - URL of the server
     * @param dblabel - label of the database configuration
     * @param user - user name
     * @param password - password, encrypted password or SSO cookie
     * @param encrypt - true if the password is encrypted
     * @param isSSO - true if the password is an SSO cookie
     * @param forceDedicated - true to force a dedicated database connection
     * @param initialTimeOut - initial connection time-out
     * @return the connection
     * @throws XDException
     */
    AppConnection getAppConnection(XDSocketFactory socketFactory, String j2eeServer, XDServerUrl url, String dblabel,
            String user, String password, boolean encrypt, boolean isSSO, boolean forceDedicated, int initialTimeOut)
            throws XDException;

    /**
     * Connect and log in without a password (auto login).
     *
     * @param socketFactory - factory of the sockets to the server, or null
     * @param j2eeServer - type of the J2EE server
     * @param url - URL of the server
     * @param dblabel - label of the database configuration
     * @param user - user name
     * @param initialTimeOut - initial connection time-out
     * @return the connection
     * @throws XDException
     */
    AppConnection getAppConnection(XDSocketFactory socketFactory, String j2eeServer, XDServerUrl url, String dblabel,
            String user, int initialTimeOut) throws XDException;

    /**
     * Connect to a server within an existing session (e.g. to the image server).
     *
     * @param socketFactory - factory of the sockets to the server, or null
     * @param j2eeServer - type of the J2EE server
     * @param url - URL of the server
     * @param initialTimeOut - initial connection time-out
     * @param sessionInfo - the session
     * @return the connection
     * @throws XDException
     */
    AppConnection getAppConnection(XDSocketFactory socketFactory, String j2eeServer, XDServerUrl url,
            int initialTimeOut, EJBSessionInfo sessionInfo) throws XDException;
}
