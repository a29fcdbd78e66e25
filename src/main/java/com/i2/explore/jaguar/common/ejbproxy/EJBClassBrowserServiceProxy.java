package com.i2.explore.jaguar.common.ejbproxy;

import com.i2.explore.jaguar.common.dbdata.ClassLevelEditPermissions;
import com.i2.explore.jaguar.common.dbdata.TableInfo;
import com.i2.explore.jaguar.common.ejbintf.ClassBrowserService;
import com.i2.explore.jaguar.common.ejbintf.EJBClassBrowserService;
import com.i2.explore.jaguar.common.ejbintf.EJBClassBrowserServiceHome;
import com.i2.explore.xdapi.XDException;

import java.rmi.RemoteException;
import java.util.Vector;

import javax.ejb.RemoveException;

/**
 * Proxy class for distributed calls of the class browser service: each call goes to the
 * class browser service bean on the server with the session information.
 */
public class EJBClassBrowserServiceProxy extends EJBProxy implements ClassBrowserService {

    private EJBClassBrowserService _clsSvc = null;

    /**
     * CTOR - Connect this client proxy to the server resource.
     * The server URL, server type and session information are taken
     * from the given application connection proxy.
     *
     * @param appProxy - application connection proxy
     * @throws XDException
     */
    public EJBClassBrowserServiceProxy(EJBProxy appProxy) throws XDException {
        EJBClassBrowserServiceHome home = (EJBClassBrowserServiceHome) lookupServiceHome(appProxy, "EJBClassBrowserServiceHome", EJBClassBrowserServiceHome.class);
        try {
            _clsSvc = home.create();
        } catch (Exception e) {
            throw new XDException(e);
        }
    }

    /**
     * Get the alias names of the class with the given label.
     *
     * @param label
     * @return the result from the server
     * @throws XDException
     */
    public Vector getAliasNames(String label) throws XDException {
        try {
            Vector result = _clsSvc.getAliasNames(getSessionInfo(), label);
            resetLastAccessTimeStamp();
            return result;
        } catch (RemoteException re) {
            throw new XDException(re);
        }
    }

    /**
     * Get the create, update and delete permissions of the user on the class.
     *
     * @param classId
     * @return the result from the server
     * @throws XDException
     */
    public ClassLevelEditPermissions getClassLevelEditPermissions(long classId) throws XDException {
        try {
            ClassLevelEditPermissions result = _clsSvc.getClassLevelEditPermissions(getSessionInfo(), classId);
            resetLastAccessTimeStamp();
            return result;
        } catch (RemoteException re) {
            throw new XDException(re);
        }
    }

    /**
     * Check whether the user may read the items of the class.
     *
     * @param classId
     * @return the result from the server
     * @throws XDException
     */
    public boolean hasReadPermissions(long classId) throws XDException {
        try {
            boolean result = _clsSvc.hasReadPermissions(getSessionInfo(), classId);
            resetLastAccessTimeStamp();
            return result;
        } catch (RemoteException re) {
            throw new XDException(re);
        }
    }

    /**
     * Get the table information of the class with the given id.
     *
     * @param classId
     * @return the result from the server
     * @throws XDException
     */
    public TableInfo getTableById(long classId) throws XDException {
        try {
            TableInfo result = _clsSvc.getTableById(getSessionInfo(), classId);
            resetLastAccessTimeStamp();
            return result;
        } catch (RemoteException re) {
            throw new XDException(re);
        }
    }

    /**
     * Get the table information of the root class.
     *
     * @return the result from the server
     * @throws XDException
     */
    public TableInfo getRootTable() throws XDException {
        try {
            TableInfo result = _clsSvc.getRootTable(getSessionInfo());
            resetLastAccessTimeStamp();
            return result;
        } catch (RemoteException re) {
            throw new XDException(re);
        }
    }

    /**
     * Get the table information of the parent of the class.
     *
     * @param classId
     * @return the result from the server
     * @throws XDException
     */
    public TableInfo getParentTable(long classId) throws XDException {
        try {
            TableInfo result = _clsSvc.getParentTable(getSessionInfo(), classId);
            resetLastAccessTimeStamp();
            return result;
        } catch (RemoteException re) {
            throw new XDException(re);
        }
    }

    /**
     * Get the table information (TableInfo objects) of the children of the class.
     *
     * @param classId
     * @return the result from the server
     * @throws XDException
     */
    public Vector getChildTables(long classId) throws XDException {
        try {
            Vector result = _clsSvc.getChildTables(getSessionInfo(), classId);
            resetLastAccessTimeStamp();
            return result;
        } catch (RemoteException re) {
            throw new XDException(re);
        }
    }

    /**
     * Get the table information of the class with the given database name.
     *
     * @param dbName
     * @return the result from the server
     * @throws XDException
     */
    public TableInfo getTableByName(String dbName) throws XDException {
        try {
            TableInfo result = _clsSvc.getTableByName(getSessionInfo(), dbName);
            resetLastAccessTimeStamp();
            return result;
        } catch (RemoteException re) {
            throw new XDException(re);
        }
    }

    /**
     * Get the table information of the class with the given label.
     *
     * @param label
     * @return the result from the server
     * @throws XDException
     */
    public TableInfo getTableByLabel(String label) throws XDException {
        try {
            TableInfo result = _clsSvc.getTableByLabel(getSessionInfo(), label);
            resetLastAccessTimeStamp();
            return result;
        } catch (RemoteException re) {
            throw new XDException(re);
        }
    }

    /**
     * Ensure resource cleanup and remove the server session bean
     * @throws XDException
     */
    public void cleanup() throws XDException {
        try {
            _sessionInfo = null;
            _clsSvc.remove();
        } catch (RemoveException re) {
            throw new XDException(re);
        } catch (RemoteException re) {
            throw new XDException(re);
        }
    }
}
