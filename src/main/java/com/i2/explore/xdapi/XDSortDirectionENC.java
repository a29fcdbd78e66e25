package com.i2.explore.xdapi;

/**
 * The direction of a sort.
 */
public enum XDSortDirectionENC
{
    /** Ascending. */
    ASCENDING,
    /** Descending. */
    DESCENDING;
}
