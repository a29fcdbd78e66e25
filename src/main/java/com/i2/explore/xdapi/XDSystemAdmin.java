package com.i2.explore.xdapi;

/**
 * The system administration services of a connection.
 */
public interface XDSystemAdmin
{
}
