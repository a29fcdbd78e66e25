package com.i2.explore.xdapi;

/**
 * The manager of the pools of XDConnections, obtained with
 * <code>XDManager.getXDConnectionPoolManager</code>.
 * @see XDConnectionPool
 */
public interface XDConnectionPoolManager
{
}
