package com.i2.explore.jaguar.common.ejbproxy;

import com.i2.explore.jaguar.common.ejbintf.AppConnection;
import com.i2.explore.jaguar.common.ejbintf.AppDriver;
import com.i2.explore.jaguar.common.ejbintf.AppServiceManager;
import com.i2.explore.jaguar.common.ejbintf.EJBSessionInfo;
import com.i2.explore.xdapi.XDException;
import com.i2.explore.xdapi.XDServerUrl;
import com.i2.explore.xdapi.XDSocketFactory;

/**
 * The application driver of type "ejb": it makes the connections to an X-Plore
 * server that runs as EJBs in a J2EE server ({@link EJBAppConnectionProxy} objects).
 * Loading the class registers a driver with the {@link AppServiceManager}.
 * <p>
 * The connections go through JNDI and RMI, so the socket factory and the initial
 * connection time-out of the other drivers are not used.
 * </p>
 */
public class EJBAppDriver implements AppDriver {

    /**
     * the driver type this driver is registered under
     */
    private static final String DRIVER_TYPE = "ejb";

    static {
        AppServiceManager.registerDriver(new EJBAppDriver());
    }

    public EJBAppDriver() {
    }

    public String getDriverType() {
        return DRIVER_TYPE;
    }

    public AppConnection getAppConnection(XDSocketFactory socketFactory, String j2eeServer, XDServerUrl url,
            String dblabel, String user, String password, boolean encrypt, boolean isSSO, boolean forceDedicated,
            int initialTimeOut) throws XDException {
        return new EJBAppConnectionProxy(j2eeServer, url, dblabel, user, password, encrypt, isSSO, forceDedicated);
    }

    public AppConnection getAppConnection(XDSocketFactory socketFactory, String j2eeServer, XDServerUrl url,
            String dblabel, String user, int initialTimeOut) throws XDException {
        return new EJBAppConnectionProxy(j2eeServer, url, dblabel, user);
    }

    public AppConnection getAppConnection(XDSocketFactory socketFactory, String j2eeServer, XDServerUrl url,
            int initialTimeOut, EJBSessionInfo sessionInfo) throws XDException {
        return new EJBAppConnectionProxy(j2eeServer, url, sessionInfo);
    }
}
