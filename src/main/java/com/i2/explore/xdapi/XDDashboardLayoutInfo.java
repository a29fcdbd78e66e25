package com.i2.explore.xdapi;

/**
 * The layout of a dashboard, kept with an organizer item. Changes are saved
 * by executeEdit.
 *
 * @see XDOrganizerItem#getXDDashboardLayoutInfo
 */
public interface XDDashboardLayoutInfo extends XDObject
{
    /**
     * Gets the layout of the dashboard.
     *
     * @return the layout
     */
    public String getLayout() throws XDException;

    /**
     * Sets the layout of the dashboard.
     *
     * @param layout the layout
     */
    public void setLayout(String layout) throws XDException;

    /**
     * Sets the edit operation that executeEdit carries out.
     *
     * @param oper INSERT, MODIFY, INSERTORMODIFY, DELETE or NOOP
     */
    public void setEditOperation(XDEditOperationENC oper) throws XDException;

    /**
     * Gets the pending edit operation.
     *
     * @return the edit operation
     */
    public XDEditOperationENC getEditOperation() throws XDException;

    /**
     * Saves the pending edit operation to the database.
     *
     * @return true if the edit succeeded; otherwise see getEditXDException
     */
    public boolean executeEdit() throws XDException;

    /**
     * Gets the status of the last edit.
     *
     * @return the edit status
     */
    public XDEditStatusENC getEditStatus() throws XDException;

    /**
     * Gets the exception of the last edit, if it failed.
     *
     * @return the exception, or null
     */
    public XDException getEditXDException() throws XDException;
}
