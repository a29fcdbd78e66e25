package com.i2.explore.xdapi;

/**
 * The case style of a string property: how its values are stored and compared.
 */
public enum XDCaseStyleENC
{
    /** Values are compared case-sensitively. */
    SENSITIVE,
    /** Values are compared case-insensitively. */
    INSENSITIVE,
    /** Values are stored in upper case. */
    UPPER,
    /** Values are stored in lower case. */
    LOWER;
}
