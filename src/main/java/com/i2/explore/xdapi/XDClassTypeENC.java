package com.i2.explore.xdapi;

/**
 * The type of a class of the class hierarchy.
 */
public enum XDClassTypeENC
{
    /** The meta class. */
    META,
    /** A class that holds items. */
    CONTAINER,
    /** A folder class, which holds no items. */
    FOLDER,
    /** A class of unknown type. */
    INVALID;
}
