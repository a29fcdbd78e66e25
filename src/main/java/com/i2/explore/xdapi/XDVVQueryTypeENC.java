package com.i2.explore.xdapi;

/**
 * Which values a valid value set of a property holds.
 */
public enum XDVVQueryTypeENC
{
    /** The valid values defined for the property. */
    VALID,
    /** The values the items hold. */
    EXISTING;
}
