package com.i2.explore.jaguar.common.ejbintf;

import com.i2.explore.xdapi.XDException;
import com.i2.explore.xdapi.XDServerUrl;
import com.i2.explore.xdapi.XDSocketFactory;

import java.util.Hashtable;

/**
 * Keeps the registered application drivers by type and makes the application
 * connections through the driver of the requested type.
 */
public class AppServiceManager {

    // driver type -> AppDriver
    private static Hashtable _drivers = new Hashtable();

    private AppServiceManager() {
    }

    /**
     * Register a driver under its type; it replaces a driver registered before under that type.
     *
     * @param driver - the driver
     */
    public static void registerDriver(AppDriver driver) {
        _drivers.put(driver.getDriverType(), driver);
    }

    /**
     * Connect and log in with a password or SSO cookie through the driver of the given type.
     *
     * @param driverType - type of the driver (e.g. "ejb")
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
     * @throws XDException if no driver of the type is registered or the connection fails
     */
    public static AppConnection getAppConnection(String driverType, XDSocketFactory socketFactory,
            String j2eeServer, XDServerUrl url, String dblabel, String user, String password, boolean encrypt,
            boolean isSSO, boolean forceDedicated, int initialTimeOut) throws XDException {
        return getDriver(driverType).getAppConnection(socketFactory, j2eeServer, url, dblabel, user, password,
                encrypt, isSSO, forceDedicated, initialTimeOut);
    }

    /**
     * Connect and log in without a password (auto login) through the driver of the given type.
     *
     * @param driverType - type of the driver (e.g. "ejb")
     * @param socketFactory - factory of the sockets to the server, or null
     * @param j2eeServer - type of the J2EE server
     * @param url - URL of the server
     * @param dblabel - label of the database configuration
     * @param user - user name
     * @param initialTimeOut - initial connection time-out
     * @return the connection
     * @throws XDException if no driver of the type is registered or the connection fails
     */
    public static AppConnection getAppConnection(String driverType, XDSocketFactory socketFactory,
            String j2eeServer, XDServerUrl url, String dblabel, String user, int initialTimeOut) throws XDException {
        return getDriver(driverType).getAppConnection(socketFactory, j2eeServer, url, dblabel, user, initialTimeOut);
    }

    /**
     * Connect and log in without a password (auto login) and without a socket factory.
     *
     * @param driverType - type of the driver (e.g. "ejb")
     * @param j2eeServer - type of the J2EE server
     * @param url - URL of the server
     * @param dblabel - label of the database configuration
     * @param user - user name
     * @param initialTimeOut - initial connection time-out
     * @return the connection
     * @throws XDException if no driver of the type is registered or the connection fails
     */
    public static AppConnection getAppConnection(String driverType, String j2eeServer, XDServerUrl url,
            String dblabel, String user, int initialTimeOut) throws XDException {
        return getAppConnection(driverType, null, j2eeServer, url, dblabel, user, initialTimeOut);
    }

    /**
     * Connect within an existing session (e.g. to the image server) through the driver of the given type.
     *
     * @param driverType - type of the driver (e.g. "ejb")
     * @param socketFactory - factory of the sockets to the server, or null
     * @param j2eeServer - type of the J2EE server
     * @param url - URL of the server
     * @param initialTimeOut - initial connection time-out
     * @param sessionInfo - the session
     * @return the connection
     * @throws XDException if no driver of the type is registered or the connection fails
     */
    public static AppConnection getAppConnection(String driverType, XDSocketFactory socketFactory,
            String j2eeServer, XDServerUrl url, int initialTimeOut, EJBSessionInfo sessionInfo) throws XDException {
        return getDriver(driverType).getAppConnection(socketFactory, j2eeServer, url, initialTimeOut, sessionInfo);
    }

    private static AppDriver getDriver(String driverType) throws XDException {
        AppDriver driver = (AppDriver) _drivers.get(driverType);
        if (driver == null) {
            throw new XDException("No application driver is registered for type " + driverType);
        }
        return driver;
    }
}
