package com.i2.explore.jaguar.common.ejbproxy;

import com.i2.explore.jaguar.common.dbdata.EditOptions;
import com.i2.explore.jaguar.common.ejbintf.EJBEditService;
import com.i2.explore.jaguar.common.ejbintf.EJBEditServiceHome;
import com.i2.explore.jaguar.common.ejbintf.EditService;
import com.i2.explore.xdapi.XDException;

import java.rmi.RemoteException;
import java.util.Vector;

import javax.ejb.RemoveException;

/**
 * Proxy class for distributed calls of the edit service: each call goes to the
 * edit service bean on the server with the session information.
 */
public class EJBEditServiceProxy extends EJBProxy implements EditService {

    private EJBEditService _editSvc = null;

    /**
     * CTOR - Connect this client proxy to the server resource.
     * The server URL, server type and session information are taken
     * from the given application connection proxy.
     *
     * @param appProxy - application connection proxy
     * @throws XDException
     */
    public EJBEditServiceProxy(EJBProxy appProxy) throws XDException {
        EJBEditServiceHome home = (EJBEditServiceHome) lookupServiceHome(appProxy, "EJBEditServiceHome", EJBEditServiceHome.class);
        try {
            _editSvc = home.create();
        } catch (Exception e) {
            throw new XDException(e);
        }
    }

    /**
     * Cancel the edit currently running for this session.
     * @throws XDException
     */
    public void cancel() throws XDException {
        try {
            _editSvc.cancel(getSessionInfo());
            resetLastAccessTimeStamp();
        } catch (RemoteException re) {
            throw new XDException(re);
        }
    }

    /**
     * Execute the edits and return the edit data as the server left them.
     *
     * @param editDataList
     * @param editOptions
     * @return the result from the server
     * @throws XDException
     */
    public Vector executeEdit(Vector editDataList, EditOptions editOptions) throws XDException {
        try {
            Vector result = _editSvc.executeEdit(getSessionInfo(), editDataList, editOptions);
            resetLastAccessTimeStamp();
            return result;
        } catch (RemoteException re) {
            throw new XDException(re);
        }
    }

    /**
     * Commit the work of this session.
     * @throws XDException
     */
    public void executeCommit() throws XDException {
        try {
            _editSvc.executeCommit(getSessionInfo());
            resetLastAccessTimeStamp();
        } catch (RemoteException re) {
            throw new XDException(re);
        }
    }

    /**
     * Roll back the work of this session.
     * @throws XDException
     */
    public void executeRollback() throws XDException {
        try {
            _editSvc.executeRollback(getSessionInfo());
            resetLastAccessTimeStamp();
        } catch (RemoteException re) {
            throw new XDException(re);
        }
    }

    /**
     * Get the id of the transaction of this session.
     *
     * @return the result from the server
     * @throws XDException
     */
    public long getTransactionId() throws XDException {
        try {
            long result = _editSvc.getTransactionId(getSessionInfo());
            resetLastAccessTimeStamp();
            return result;
        } catch (RemoteException re) {
            throw new XDException(re);
        }
    }

    /**
     * Check the edit permissions of the rows of the PermissionsData objects.
     *
     * @param permissionDatas
     * @return the result from the server
     * @throws XDException
     */
    public Vector checkEditPermissions(Vector permissionDatas) throws XDException {
        try {
            Vector result = _editSvc.checkEditPermissions(getSessionInfo(), permissionDatas);
            resetLastAccessTimeStamp();
            return result;
        } catch (RemoteException re) {
            throw new XDException(re);
        }
    }

    /**
     * Invoke the server method of the given class with the given (serializable) arguments.
     *
     * @param className
     * @param args
     * @return the result from the server
     * @throws XDException
     */
    public Object invokeServerMethod(String className, Object[] args) throws XDException {
        try {
            Object result = _editSvc.invokeServerMethod(getSessionInfo(), className, args);
            resetLastAccessTimeStamp();
            return result;
        } catch (RemoteException re) {
            throw new XDException(re);
        }
    }

    /**
     * Invoke a method of a custom service of the server with the given (serializable) arguments.
     *
     * @param serviceName
     * @param methodName
     * @param args
     * @return the result from the server
     * @throws XDException
     */
    public Object invokeCustomService(String serviceName, String methodName, Object[] args) throws XDException {
        try {
            Object result = _editSvc.invokeCustomService(getSessionInfo(), serviceName, methodName, args);
            resetLastAccessTimeStamp();
            return result;
        } catch (RemoteException re) {
            throw new XDException(re);
        }
    }

    /**
     * Execute an SQL update statement and return the number of rows changed.
     *
     * @param sql
     * @return the result from the server
     * @throws XDException
     */
    public int executeStatementUpdate(String sql) throws XDException {
        try {
            int result = _editSvc.executeStatementUpdate(getSessionInfo(), sql);
            resetLastAccessTimeStamp();
            return result;
        } catch (RemoteException re) {
            throw new XDException(re);
        }
    }

    /**
     * Execute an SQL callable statement with the input values and return the output values
     * of the given types.
     *
     * @param sql
     * @param inValues
     * @param outTypes
     * @return the result from the server
     * @throws XDException
     */
    public Vector executeCallableStatement(String sql, Vector inValues, Vector outTypes) throws XDException {
        try {
            Vector result = _editSvc.executeCallableStatement(getSessionInfo(), sql, inValues, outTypes);
            resetLastAccessTimeStamp();
            return result;
        } catch (RemoteException re) {
            throw new XDException(re);
        }
    }

    /**
     * Take the next value of the auto sequence with the given label.
     *
     * @param label
     * @return the result from the server
     * @throws XDException
     */
    public long getNextSequenceValue(String label) throws XDException {
        try {
            long result = _editSvc.getNextSequenceValue(getSessionInfo(), label);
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
            _editSvc.remove();
        } catch (RemoveException re) {
            throw new XDException(re);
        } catch (RemoteException re) {
            throw new XDException(re);
        }
    }
}
