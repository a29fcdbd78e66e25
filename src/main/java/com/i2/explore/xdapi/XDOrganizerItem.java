package com.i2.explore.xdapi;

/**
 * An item of the organizer: a folder, a saved query or a dashboard.
 */
public interface XDOrganizerItem extends XDObject
{
    public boolean executeEdit() throws XDException;

    public XDOrganizerItem[] getChildren(XDClientTypeENC clientType) throws XDException;

    public XDClientTypeENC getClientType() throws XDException;

    public XDEditOperationENC getEditOperation() throws XDException;

    public XDEditStatusENC getEditStatus() throws XDException;

    public XDException getEditXDException() throws XDException;

    public XDClass getFilterXDClass() throws XDException;

    public XDOrganizerItem getParentNode() throws XDException;

    public XDOrganizerItemTypeENC getType() throws XDException;

    public void setParentNode(XDOrganizerItem parent) throws XDException;
}
