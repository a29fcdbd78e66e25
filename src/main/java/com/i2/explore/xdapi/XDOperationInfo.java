package com.i2.explore.xdapi;

/**
 * The operation of an organizer item of type OPERATION (a saved query): the
 * class it runs on, the search pattern it applies and the form it shows the
 * result in. Changes are saved by executeEdit.
 *
 * @see XDOrganizerItem#getXDOperationInfo
 */
public interface XDOperationInfo extends XDObject
{
    /**
     * Gets the class the operation runs on.
     *
     * @return the class, or null if none is set
     */
    public XDClass getXDClass() throws XDException;

    /**
     * Gets the name of the search pattern the operation applies.
     *
     * @return the pattern name
     */
    public String getPatternName() throws XDException;

    /**
     * Sets the name of the search pattern the operation applies.
     *
     * @param patternName the pattern name
     */
    public void setPatternName(String patternName) throws XDException;

    /**
     * Gets the name of the form the operation shows its result in.
     *
     * @return the form name
     */
    public String getFormName() throws XDException;

    /**
     * Sets the name of the form the operation shows its result in.
     *
     * @param formName the form name
     */
    public void setFormName(String formName) throws XDException;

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
