package com.i2.explore.xdapi;

/**
 * The script of an organizer item of type SCRIPT: its name and text.
 * Changes are saved by executeEdit.
 *
 * @see XDOrganizerItem#getXDScript
 */
public interface XDScript extends XDObject
{
    /**
     * Gets the name of the script.
     *
     * @return the name
     */
    public String getName() throws XDException;

    /**
     * Sets the name of the script.
     *
     * @param name the name
     */
    public void setName(String name) throws XDException;

    /**
     * Gets the text of the script.
     *
     * @return the text
     */
    public String getScript() throws XDException;

    /**
     * Sets the text of the script.
     *
     * @param script the text
     */
    public void setScript(String script) throws XDException;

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
