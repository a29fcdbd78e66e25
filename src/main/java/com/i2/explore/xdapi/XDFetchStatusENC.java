package com.i2.explore.xdapi;

/**
 * The status of an item whose values were fetched (see XDItemSet.fetchValues).
 */
public enum XDFetchStatusENC
{
    /** The item has not been fetched. */
    UNSET,
    /** The values were fetched. */
    FETCHED,
    /** The item was not found. */
    FAILED,
    /** The item has no object ID. */
    NULLOBJECTID;
}
