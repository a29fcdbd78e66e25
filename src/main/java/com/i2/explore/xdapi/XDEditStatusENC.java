package com.i2.explore.xdapi;

/**
 * The status of an item after an edit.
 */
public enum XDEditStatusENC
{
    /** The item has not been edited. */
    UNSET,
    /** The edit did not change the item. */
    NOEDIT,
    /** The item was inserted. */
    INSERTED,
    /** The item was modified. */
    MODIFIED,
    /** The item was deleted. */
    DELETED,
    /** The item was moved. */
    MOVED,
    /** The edit of the item failed. */
    FAILED,
    /** The edit of the item was cancelled. */
    CANCELLED;
}
