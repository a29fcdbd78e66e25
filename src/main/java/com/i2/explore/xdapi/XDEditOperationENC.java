package com.i2.explore.xdapi;

/**
 * The edit operation pending on an item.
 */
public enum XDEditOperationENC
{
    /** No operation. */
    NOOP,
    /** The item is inserted. */
    INSERT,
    /** The item is modified. */
    MODIFY,
    /** The item is inserted, or modified if it exists. */
    INSERTORMODIFY,
    /** The item is deleted. */
    DELETE,
    /** The item is moved to another class. */
    MOVE;
}
