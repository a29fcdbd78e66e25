/*
 * Declares the calls a client makes on the edit bean once it has the bean from
 * EJBEditServiceHome.create(): edit execution, commit and rollback, permission checks, server and
 * custom-service invocation, SQL statements and sequence values. Each call throws XDException for
 * errors the server reports and RemoteException when the remote call itself fails.
 */
package com.i2.explore.jaguar.common.ejbintf;

import com.i2.explore.jaguar.common.dbdata.EditOptions;
import com.i2.explore.xdapi.XDException;

import java.rmi.RemoteException;
import java.util.Vector;

import javax.ejb.EJBObject;

/**
 * Remote interface of the edit service bean on the server: the methods of {@link EditService},
 * each with the session information of the calling client first.
 */
public interface EJBEditService extends EJBObject {

    void cancel(EJBSessionInfo session) throws XDException, RemoteException;

    Vector executeEdit(EJBSessionInfo session, Vector editDataList, EditOptions editOptions)
            throws XDException, RemoteException;

    /**
     * Commit and rollback carry nothing but the session, so the server must use that session to
     * find which pending work to end.
     */
    void executeCommit(EJBSessionInfo session) throws XDException, RemoteException;

    void executeRollback(EJBSessionInfo session) throws XDException, RemoteException;

    long getTransactionId(EJBSessionInfo session) throws XDException, RemoteException;

    Vector checkEditPermissions(EJBSessionInfo session, Vector permissionDatas)
            throws XDException, RemoteException;

    /**
     * Each element of args, and the returned Object, must be serializable to cross the remote
     * call.
     */
    Object invokeServerMethod(EJBSessionInfo session, String className, Object[] args)
            throws XDException, RemoteException;

    Object invokeCustomService(EJBSessionInfo session, String serviceName, String methodName, Object[] args)
            throws XDException, RemoteException;

    int executeStatementUpdate(EJBSessionInfo session, String sql) throws XDException, RemoteException;

    Vector executeCallableStatement(EJBSessionInfo session, String sql, Vector inValues, Vector outTypes)
            throws XDException, RemoteException;

    long getNextSequenceValue(EJBSessionInfo session, String label) throws XDException, RemoteException;
}
