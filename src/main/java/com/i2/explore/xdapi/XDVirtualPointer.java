package com.i2.explore.xdapi;

/**
 * A virtual pointer: a temporary pointer to an in-memory item (one that may
 * not be stored yet), usable as the value of a pointer property of an item
 * of a related form.
 */
public interface XDVirtualPointer
{
    /**
     * Returns the item pointed to.
     */
    public XDItem getXDItem() throws XDException;

    /**
     * Returns the row of the item pointed to in its item set; -1 if it is in none.
     */
    public int getRowID() throws XDException;
}
