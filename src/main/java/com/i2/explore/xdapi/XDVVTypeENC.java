package com.i2.explore.xdapi;

/**
 * The kind of valid values of a property.
 */
public enum XDVVTypeENC
{
    /** No valid values. */
    NONE,
    /** An enumerated list. */
    ENUM,
    /** A range. */
    RANGE,
    /** A pattern. */
    PATTERN;
}
