package com.i2.explore.xdapi;

/**
 * The data type of a property or of an XDValue.
 */
public enum XDDataTypeENC
{
    /** A string. */
    STRING,
    /** An integer. */
    INTEGER,
    /** A floating-point number. */
    FLOAT,
    /** A date. */
    DATE,
    /** A date with a time. */
    TIMESTAMP,
    /** A boolean. */
    BOOLEAN,
    /** A pointer to an item of another class. */
    POINTER;
}
