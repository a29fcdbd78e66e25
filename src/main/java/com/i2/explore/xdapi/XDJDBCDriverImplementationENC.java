package com.i2.explore.xdapi;

/**
 * The implementation of the JDBC driver the server uses.
 */
public enum XDJDBCDriverImplementationENC
{
    /** The OCI (thick) driver. */
    OCI,
    /** The thin driver. */
    THIN;
}
