/*
 * Declares the operations on an organizer item, all of which may throw XDException: reading and
 * setting its label, type and dashboard layout; reaching its attachment, script and operation
 * info; walking the tree through its parent and its children by client type; and setting,
 * executing and checking an edit operation.
 */
package com.i2.explore.xdapi;

/**
 * An item of the organizer: a folder, a saved query or a dashboard.
 */
public interface XDOrganizerItem extends XDObject
{
    /**
     * Returns the new child as an XDOrganizerItem, so the same interface applies to it.
     */
    public XDOrganizerItem addChild(XDClientTypeENC clientType) throws XDException;

    public String getLabel() throws XDException;

    public XDAttachment getXDAttachment() throws XDException;

    public XDDashboardLayoutInfo getXDDashboardLayoutInfo() throws XDException;

    public XDScript getXDScript() throws XDException;

    public XDOperationInfo getXDOperationInfo() throws XDException;

    public void setEditOperation(XDEditOperationENC oper) throws XDException;

    public void setLabel(String label) throws XDException;

    public void setType(XDOrganizerItemTypeENC type) throws XDException;

    public void setXDDashboardLayoutInfo(XDDashboardLayoutInfo dashboardLayoutInfo) throws XDException;

    public boolean executeEdit() throws XDException;

    public XDOrganizerItem[] getChildren(XDClientTypeENC clientType) throws XDException;

    public XDClientTypeENC getClientType() throws XDException;

    public XDEditOperationENC getEditOperation() throws XDException;

    public XDEditStatusENC getEditStatus() throws XDException;

    /**
     * Returns the edit's failure as a value, separate from any XDException this call itself
     * throws.
     */
    public XDException getEditXDException() throws XDException;

    public XDClass getFilterXDClass() throws XDException;

    public XDOrganizerItem getParentNode() throws XDException;

    public XDOrganizerItemTypeENC getType() throws XDException;

    public void setParentNode(XDOrganizerItem parent) throws XDException;
}
