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
}
