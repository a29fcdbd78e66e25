package com.i2.explore.xdapi;

/**
 * A factory of the sockets of SSL connections to the server. Set with
 * <code>XDManager.setSocketFactory</code>, it is handed to every registered
 * driver and to the connections they make.
 */
public interface XDSocketFactory
{
}
