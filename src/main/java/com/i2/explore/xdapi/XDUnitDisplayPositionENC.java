package com.i2.explore.xdapi;

/**
 * Where the unit of a value is shown.
 */
public enum XDUnitDisplayPositionENC
{
    /** The unit is not shown. */
    NONE,
    /** Before the value. */
    BEFORE,
    /** After the value. */
    AFTER;
}
