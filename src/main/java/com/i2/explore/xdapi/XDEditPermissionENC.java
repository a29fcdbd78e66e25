package com.i2.explore.xdapi;

/**
 * Whether the user may edit an item.
 */
public enum XDEditPermissionENC
{
    /** The edit is allowed. */
    GRANTED,
    /** The edit is not allowed. */
    DENIED,
    /** It is not known yet. */
    UNKNOWN;
}
