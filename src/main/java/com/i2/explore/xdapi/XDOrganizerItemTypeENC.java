package com.i2.explore.xdapi;

/**
 * The type of an organizer item.
 */
public enum XDOrganizerItemTypeENC
{
    /** A class. */
    CLASS,
    /** A folder. */
    FOLDER,
    /** An item. */
    ITEM,
    /** An operation. */
    OPERATION,
    /** A script. */
    SCRIPT,
    /** A shortcut. */
    SHORTCUT,
    /** An unknown type. */
    UNKNOWN;
}
