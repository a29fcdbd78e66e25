package com.i2.explore.xdapi;

/**
 * A pool of XDConnections to one server and database, as one user.
 */
public interface XDConnectionPool
{
    public String getUserName();

    public XDConfigEntry getXDConfigEntry();
}
