package com.i2.explore.xdapi;

/**
 * The vendor of the database behind the server.
 */
public enum XDDBVendorENC
{
    /** Oracle. */
    ORACLE,
    /** IBM DB2. */
    DB2,
    /** Another or an unknown vendor. */
    UNKNOWN;
}
