/*
 * Declares the remote calls of the class browser bean, each taking the caller's session first and
 * returning class data as TableInfo, Vector or permissions. Any call can fail with an XDException
 * from the server or with a RemoteException when the remote call itself fails.
 */
package com.i2.explore.jaguar.common.ejbintf;

import com.i2.explore.jaguar.common.dbdata.ClassLevelEditPermissions;
import com.i2.explore.jaguar.common.dbdata.TableInfo;
import com.i2.explore.xdapi.XDException;

import java.rmi.RemoteException;
import java.util.Vector;

import javax.ejb.EJBObject;

/**
 * Remote interface of the class browser service bean on the server: the methods of {@link ClassBrowserService},
 * each with the session information of the calling client first.
 */
public interface EJBClassBrowserService extends EJBObject {

    Vector getAliasNames(EJBSessionInfo session, String label) throws XDException, RemoteException;

    ClassLevelEditPermissions getClassLevelEditPermissions(EJBSessionInfo session, long classId)
            throws XDException, RemoteException;

    boolean hasReadPermissions(EJBSessionInfo session, long classId) throws XDException, RemoteException;

    TableInfo getTableById(EJBSessionInfo session, long classId) throws XDException, RemoteException;

    TableInfo getRootTable(EJBSessionInfo session) throws XDException, RemoteException;

    /**
     * Classes are found by their numeric id here and in the calls around it; getTableByName and
     * getTableByLabel below find a class by its DB name or by its label instead.
     */
    TableInfo getParentTable(EJBSessionInfo session, long classId) throws XDException, RemoteException;

    Vector getChildTables(EJBSessionInfo session, long classId) throws XDException, RemoteException;

    TableInfo getTableByName(EJBSessionInfo session, String dbName) throws XDException, RemoteException;

    TableInfo getTableByLabel(EJBSessionInfo session, String label) throws XDException, RemoteException;
}
