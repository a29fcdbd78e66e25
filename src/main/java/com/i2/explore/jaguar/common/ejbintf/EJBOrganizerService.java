/*
 * Declares the remote calls of the organizer bean for reading organizer items, tool items,
 * operations and scripts, and for writing those records and dashboard layouts back. Every call
 * throws XDException and RemoteException.
 */
package com.i2.explore.jaguar.common.ejbintf;

import com.i2.explore.jaguar.common.dbdata.DashboardLayoutInfo;
import com.i2.explore.jaguar.common.dbdata.OperationInfo;
import com.i2.explore.jaguar.common.dbdata.OrganizerItemInfo;
import com.i2.explore.jaguar.common.dbdata.ScriptInfo;
import com.i2.explore.xdapi.XDException;

import java.rmi.RemoteException;
import java.util.Vector;

import javax.ejb.EJBObject;

/**
 * Remote interface of the organizer service bean on the server: the methods of {@link OrganizerService},
 * each with the session information of the calling client first.
 */
public interface EJBOrganizerService extends EJBObject {

    OrganizerItemInfo getRootOrganizerItem(EJBSessionInfo session) throws XDException, RemoteException;

    /**
     * A single item is fetched by a long itemId, while getOrganizerItems takes its parentId as a
     * String.
     */
    OrganizerItemInfo getOrganizerItem(EJBSessionInfo session, long itemId) throws XDException, RemoteException;

    Vector getOrganizerItems(EJBSessionInfo session, String parentId, String clientType, int itemKind)
            throws XDException, RemoteException;

    Vector getToolItems(EJBSessionInfo session, String clientType, String classFilter)
            throws XDException, RemoteException;

    OperationInfo getOperationInfo(EJBSessionInfo session, long operationId) throws XDException, RemoteException;

    ScriptInfo getScriptInfo(EJBSessionInfo session, long scriptId) throws XDException, RemoteException;

    /**
     * Each commit method takes an int editOp along with the record and returns a record of the
     * same type as the one it was given.
     */
    OrganizerItemInfo commitOrganizerItemToDB(EJBSessionInfo session, OrganizerItemInfo organizerItem,
            int editOp) throws XDException, RemoteException;

    OperationInfo commitOperationInfoToDB(EJBSessionInfo session, OperationInfo operationInfo, int editOp)
            throws XDException, RemoteException;

    ScriptInfo commitScriptInfoToDB(EJBSessionInfo session, ScriptInfo scriptInfo, int editOp)
            throws XDException, RemoteException;

    /**
     * Dashboard layouts appear only on the write side: no call in this interface reads a
     * DashboardLayoutInfo.
     */
    DashboardLayoutInfo commitDashboardLayoutInfoToDB(EJBSessionInfo session,
            DashboardLayoutInfo dashboardLayoutInfo, int editOp) throws XDException, RemoteException;
}
