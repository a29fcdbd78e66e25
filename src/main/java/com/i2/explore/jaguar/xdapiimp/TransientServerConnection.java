package com.i2.explore.jaguar.xdapiimp;

import com.i2.explore.jaguar.common.ejbproxy.EJBManagerServiceProxy;
import com.i2.explore.xdapi.XDConfigEntry;
import com.i2.explore.xdapi.XDException;
import com.i2.explore.xdapi.XDLicenseInfo;

import java.util.Vector;

/**
 * A short-lived connection to the manager service of a server, made without
 * a login, for the calls of XDManager that need no connection to a database
 * (XDManager loads this class by name and calls these methods by reflection).
 */
public class TransientServerConnection {

    public TransientServerConnection() {
    }

    /**
     * Reads the configuration of the databases the server serves.
     * @param config names the server
     * @return a Vector of XDDBInfoConfig, one per database
     */
    public Vector readDBInfoConfig(XDConfigEntry config) throws XDException {
        EJBManagerServiceProxy manager = new EJBManagerServiceProxy(config);
        try {
            return manager.getDatabaseList();
        }
        finally {
            manager.logout();
        }
    }

    /**
     * Returns the licence information of the server.
     * @param config names the server
     */
    public XDLicenseInfo getXDLicenseInfo(XDConfigEntry config) throws XDException {
        EJBManagerServiceProxy manager = new EJBManagerServiceProxy(config);
        try {
            return manager.getLicenseInfo();
        }
        finally {
            manager.logout();
        }
    }
}
