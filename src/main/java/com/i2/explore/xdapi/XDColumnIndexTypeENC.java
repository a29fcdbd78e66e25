package com.i2.explore.xdapi;

/**
 * The kind of index on the column of a property.
 */
public enum XDColumnIndexTypeENC
{
    /** No index. */
    NOINDEX,
    /** Part of a concatenated non-primary key. */
    CONCATNONPRIMARYKEY,
    /** Part of a concatenated primary key. */
    CONCATPRIMARYKEY,
    /** A single-column non-unique key. */
    SINGLENONUNIQUEKEY,
    /** A single-column unique key. */
    SINGLEUNIQUEKEY,
    /** A single-column primary key. */
    SINGLEPRIMARYKEY,
    /** A bitmap index. */
    BITMAP,
    /** A context (text) index. */
    CONTEXT,
    /** An index of unknown kind. */
    UNKNOWN;
}
