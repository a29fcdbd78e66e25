package com.i2.explore.xdapi;

/**
 * The type of the server that runs the edits of a database.
 */
public enum XDEditServerTypeENC
{
    /** The Java edit server. */
    JAVA;
}
