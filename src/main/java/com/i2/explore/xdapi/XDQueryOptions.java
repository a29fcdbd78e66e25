package com.i2.explore.xdapi;

/**
 * The options of the queries of an item set: the query time out, whether the
 * notes of the items are counted, whether the query joins to the root class,
 * and with which precision numbers are returned. Each item set starts with a
 * copy of the default query options of its connection.
 */
public interface XDQueryOptions
{
    /**
     * Sets the query time out in seconds; 0 for none.
     */
    public void setQueryTimeout(int seconds) throws XDException;

    /**
     * Returns the query time out in seconds; 0 for none.
     */
    public int getQueryTimeout() throws XDException;

    /**
     * Sets whether the query counts the notes and attachments of each item.
     */
    public void setReturnNoteCountMode(boolean mode) throws XDException;

    /**
     * Returns whether the query counts the notes and attachments of each item.
     */
    public boolean isReturnNoteCountMode() throws XDException;

    /**
     * Returns whether the query joins to the root class of the hierarchy.
     */
    public boolean isJoinToRootMode() throws XDException;

    /**
     * Returns whether numbers are returned rounded to their display precision.
     */
    public boolean isUseDisplayPrecision() throws XDException;

    /**
     * Returns whether numbers are returned rounded to their storage precision.
     */
    public boolean isUseStoragePrecision() throws XDException;
}
