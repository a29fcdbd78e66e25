package com.i2.explore.xdapi;

/**
 * Whether a connection has a database connection of its own on the server.
 */
public enum XDConnectionModeENC
{
    /** The connection has a database connection of its own. */
    DEDICATED,
    /** The connection shares the server's database connections. */
    SHARED;
}
