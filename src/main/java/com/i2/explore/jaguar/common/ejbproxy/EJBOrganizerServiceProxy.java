package com.i2.explore.jaguar.common.ejbproxy;

import com.i2.explore.jaguar.common.dbdata.DashboardLayoutInfo;
import com.i2.explore.jaguar.common.dbdata.OperationInfo;
import com.i2.explore.jaguar.common.dbdata.OrganizerItemInfo;
import com.i2.explore.jaguar.common.dbdata.ScriptInfo;
import com.i2.explore.jaguar.common.ejbintf.EJBOrganizerService;
import com.i2.explore.jaguar.common.ejbintf.EJBOrganizerServiceHome;
import com.i2.explore.jaguar.common.ejbintf.OrganizerService;
import com.i2.explore.xdapi.XDException;

import java.rmi.RemoteException;
import java.util.Vector;

import javax.ejb.RemoveException;

/**
 * Proxy class for distributed calls of the organizer service: each call goes to the
 * organizer service bean on the server with the session information.
 */
public class EJBOrganizerServiceProxy extends EJBProxy implements OrganizerService {

    private EJBOrganizerService _orgSvc = null;

    /**
     * CTOR - Connect this client proxy to the server resource.
     * The server URL, server type and session information are taken
     * from the given application connection proxy.
     *
     * @param appProxy - application connection proxy
     * @throws XDException
     */
    public EJBOrganizerServiceProxy(EJBProxy appProxy) throws XDException {
        EJBOrganizerServiceHome home = (EJBOrganizerServiceHome) lookupServiceHome(appProxy, "EJBOrganizerServiceHome", EJBOrganizerServiceHome.class);
        try {
            _orgSvc = home.create();
        } catch (Exception e) {
            throw new XDException(e);
        }
    }

    /**
     * Get the root organizer item.
     *
     * @return the result from the server
     * @throws XDException
     */
    public OrganizerItemInfo getRootOrganizerItem() throws XDException {
        try {
            OrganizerItemInfo result = _orgSvc.getRootOrganizerItem(getSessionInfo());
            resetLastAccessTimeStamp();
            return result;
        } catch (RemoteException re) {
            throw new XDException(re);
        }
    }

    /**
     * Get the organizer item with the given id.
     *
     * @param itemId
     * @return the result from the server
     * @throws XDException
     */
    public OrganizerItemInfo getOrganizerItem(long itemId) throws XDException {
        try {
            OrganizerItemInfo result = _orgSvc.getOrganizerItem(getSessionInfo(), itemId);
            resetLastAccessTimeStamp();
            return result;
        } catch (RemoteException re) {
            throw new XDException(re);
        }
    }

    /**
     * Get organizer items: the children of the parent item (kind 0), the dashboard folders (1)
     * or the saved query folders (2).
     *
     * @param parentId
     * @param clientType
     * @param itemKind
     * @return the result from the server
     * @throws XDException
     */
    public Vector getOrganizerItems(String parentId, String clientType, int itemKind) throws XDException {
        try {
            Vector result = _orgSvc.getOrganizerItems(getSessionInfo(), parentId, clientType, itemKind);
            resetLastAccessTimeStamp();
            return result;
        } catch (RemoteException re) {
            throw new XDException(re);
        }
    }

    /**
     * Get the tool items for the client type.
     *
     * @param clientType
     * @param classFilter
     * @return the result from the server
     * @throws XDException
     */
    public Vector getToolItems(String clientType, String classFilter) throws XDException {
        try {
            Vector result = _orgSvc.getToolItems(getSessionInfo(), clientType, classFilter);
            resetLastAccessTimeStamp();
            return result;
        } catch (RemoteException re) {
            throw new XDException(re);
        }
    }

    /**
     * Get the operation with the given id.
     *
     * @param operationId
     * @return the result from the server
     * @throws XDException
     */
    public OperationInfo getOperationInfo(long operationId) throws XDException {
        try {
            OperationInfo result = _orgSvc.getOperationInfo(getSessionInfo(), operationId);
            resetLastAccessTimeStamp();
            return result;
        } catch (RemoteException re) {
            throw new XDException(re);
        }
    }

    /**
     * Get the script with the given id.
     *
     * @param scriptId
     * @return the result from the server
     * @throws XDException
     */
    public ScriptInfo getScriptInfo(long scriptId) throws XDException {
        try {
            ScriptInfo result = _orgSvc.getScriptInfo(getSessionInfo(), scriptId);
            resetLastAccessTimeStamp();
            return result;
        } catch (RemoteException re) {
            throw new XDException(re);
        }
    }

    /**
     * Store the organizer item (edit operation 1 insert, 2 update, 3 delete, 4 save).
     *
     * @param organizerItem
     * @param editOp
     * @return the result from the server
     * @throws XDException
     */
    public OrganizerItemInfo commitOrganizerItemToDB(OrganizerItemInfo organizerItem, int editOp)
            throws XDException {
        try {
            OrganizerItemInfo result = _orgSvc.commitOrganizerItemToDB(getSessionInfo(), organizerItem, editOp);
            resetLastAccessTimeStamp();
            return result;
        } catch (RemoteException re) {
            throw new XDException(re);
        }
    }

    /**
     * Store the operation (edit operation as for commitOrganizerItemToDB).
     *
     * @param operationInfo
     * @param editOp
     * @return the result from the server
     * @throws XDException
     */
    public OperationInfo commitOperationInfoToDB(OperationInfo operationInfo, int editOp) throws XDException {
        try {
            OperationInfo result = _orgSvc.commitOperationInfoToDB(getSessionInfo(), operationInfo, editOp);
            resetLastAccessTimeStamp();
            return result;
        } catch (RemoteException re) {
            throw new XDException(re);
        }
    }

    /**
     * Store the script (edit operation as for commitOrganizerItemToDB).
     *
     * @param scriptInfo
     * @param editOp
     * @return the result from the server
     * @throws XDException
     */
    public ScriptInfo commitScriptInfoToDB(ScriptInfo scriptInfo, int editOp) throws XDException {
        try {
            ScriptInfo result = _orgSvc.commitScriptInfoToDB(getSessionInfo(), scriptInfo, editOp);
            resetLastAccessTimeStamp();
            return result;
        } catch (RemoteException re) {
            throw new XDException(re);
        }
    }

    /**
     * Store the dashboard layout (edit operation as for commitOrganizerItemToDB).
     *
     * @param dashboardLayoutInfo
     * @param editOp
     * @return the result from the server
     * @throws XDException
     */
    public DashboardLayoutInfo commitDashboardLayoutInfoToDB(DashboardLayoutInfo dashboardLayoutInfo,
            int editOp) throws XDException {
        try {
            DashboardLayoutInfo result = _orgSvc.commitDashboardLayoutInfoToDB(getSessionInfo(),
                    dashboardLayoutInfo, editOp);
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
            _orgSvc.remove();
        } catch (RemoveException re) {
            throw new XDException(re);
        } catch (RemoteException re) {
            throw new XDException(re);
        }
    }
}
