package com.i2.explore.xdapi;

/**
 * A connection between the X-Plore API and the controller server, made by
 * XDManager.
 */
public interface XDConnection extends XDBaseConnection
{
    /**
     * Get the connection id
     * @return the connection id
     */
    public String getConnectionID() throws XDException;

    /**
     * Set the commit mode for the connection
     *
     * @param newmode the mode to set
     * @throws XDException if an error occurs setting the mode
     */
    public void setCommitMode(XDCommitModeENC newmode) throws XDException;

    /**
     * Commit changes made to the server since the last commit or rollback
     *
     * @throws XDException if an error occurs during commit processing
     */
    public void commit() throws XDException;

    /**
     * Rollback changes made to the server since the last commit or rollback
     *
     * @throws XDException if an error occurs during rollback processing
     */
    public void rollback() throws XDException;
}
