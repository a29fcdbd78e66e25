package com.i2.explore.xdapi;

/**
 * The type of the server a configuration entry names.
 */
public enum XDServerTypeENC
{
    /** An X-Plore server running as EJBs in a J2EE server. */
    EJBSERVER,
    /** A Java X-Plore server. */
    JAVASERVER;
}
