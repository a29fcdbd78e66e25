package com.i2.explore.xdapi;

/**
 * The type of the JDBC driver the server uses.
 */
public enum XDJDBCDriverTypeENC
{
    /** The Oracle driver. */
    ORACLE,
    /** The WebLogic driver. */
    WEBLOGIC;
}
