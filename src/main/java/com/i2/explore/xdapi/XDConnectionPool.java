package com.i2.explore.xdapi;

/**
 * A pool of XDConnections to one server and database, as one user.
 */
public interface XDConnectionPool
{
    public String getUserName();

    public XDConfigEntry getXDConfigEntry();

    public XDConnection getXDConnection () throws XDException;

    public void disableXDConnections() throws XDException;

    public void setMaximumSize (int size) throws XDException;

    public int getNumberOfConnections() throws XDException;

    public int getIdleCount();

    public int getInUseCount();
}
