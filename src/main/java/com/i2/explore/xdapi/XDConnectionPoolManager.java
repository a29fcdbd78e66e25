package com.i2.explore.xdapi;

/**
 * The manager of the pools of XDConnections, obtained with
 * <code>XDManager.getXDConnectionPoolManager</code>.
 * @see XDConnectionPool
 */
public interface XDConnectionPoolManager
{
    public XDConnectionPool createXDConnectionPool(XDConfigEntry config, String userName, String password,boolean encrypted, int minSize, int maxSize) throws XDException;

    public XDConnectionPool getXDConnectionPool (XDConfigEntry config, String userName) throws XDException;
}
