package com.i2.explore.xdapi;

/**
 * An object that has a user facing display label, by which
 * <code>XDUtil.sortByLabel</code> sorts it.
 */
public interface XDLabel
{
    /**
     * Returns the user facing display label of this object.
     */
    public String getLabel() throws XDException;
}
