package com.i2.explore.jaguar.common.ejbintf;

import com.i2.explore.jaguar.common.dbdata.DashboardLayoutInfo;
import com.i2.explore.jaguar.common.dbdata.OperationInfo;
import com.i2.explore.jaguar.common.dbdata.OrganizerItemInfo;
import com.i2.explore.jaguar.common.dbdata.ScriptInfo;
import com.i2.explore.xdapi.XDException;

import java.util.Vector;

/**
 * The organizer calls of the server: organizer items, tools, operations and scripts.
 * The client reaches it through {@link AppConnection}.
 */
public interface OrganizerService {

    /**
     * Get the root organizer item.
     *
     * @return the result from the server
     * @throws XDException
     */
    OrganizerItemInfo getRootOrganizerItem() throws XDException;

    /**
     * Get the organizer item with the given id.
     *
     * @param itemId
     * @return the result from the server
     * @throws XDException
     */
    OrganizerItemInfo getOrganizerItem(long itemId) throws XDException;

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
    Vector getOrganizerItems(String parentId, String clientType, int itemKind) throws XDException;

    /**
     * Get the tool items for the client type.
     *
     * @param clientType
     * @param classFilter
     * @return the result from the server
     * @throws XDException
     */
    Vector getToolItems(String clientType, String classFilter) throws XDException;

    /**
     * Get the operation with the given id.
     *
     * @param operationId
     * @return the result from the server
     * @throws XDException
     */
    OperationInfo getOperationInfo(long operationId) throws XDException;

    /**
     * Get the script with the given id.
     *
     * @param scriptId
     * @return the result from the server
     * @throws XDException
     */
    ScriptInfo getScriptInfo(long scriptId) throws XDException;

    /**
     * Store the organizer item (edit operation 1 insert, 2 update, 3 delete, 4 save).
     *
     * @param organizerItem
     * @param editOp
     * @return the result from the server
     * @throws XDException
     */
    OrganizerItemInfo commitOrganizerItemToDB(OrganizerItemInfo organizerItem, int editOp) throws XDException;

    /**
     * Store the operation (edit operation as for commitOrganizerItemToDB).
     *
     * @param operationInfo
     * @param editOp
     * @return the result from the server
     * @throws XDException
     */
    OperationInfo commitOperationInfoToDB(OperationInfo operationInfo, int editOp) throws XDException;

    /**
     * Store the script (edit operation as for commitOrganizerItemToDB).
     *
     * @param scriptInfo
     * @param editOp
     * @return the result from the server
     * @throws XDException
     */
    ScriptInfo commitScriptInfoToDB(ScriptInfo scriptInfo, int editOp) throws XDException;

    /**
     * Store the dashboard layout (edit operation as for commitOrganizerItemToDB).
     *
     * @param dashboardLayoutInfo
     * @param editOp
     * @return the result from the server
     * @throws XDException
     */
    DashboardLayoutInfo commitDashboardLayoutInfoToDB(DashboardLayoutInfo dashboardLayoutInfo, int editOp)
            throws XDException;
}
