package com.i2.explore.xdapi;

/**
 * The log files of the server that an administration connection reads.
 */
public enum XDLogFileTypeENC
{
    /** The error log. */
    ERROR,
    /** The information log. */
    INFO;
}
