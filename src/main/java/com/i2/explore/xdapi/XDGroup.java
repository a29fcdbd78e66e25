package com.i2.explore.xdapi;

/**
 * A group of users of the X-Plore data server.
 */
public interface XDGroup extends XDObject
{
    /**
     * Returns the name of the group.
     */
    public String getName() throws XDException;
}
