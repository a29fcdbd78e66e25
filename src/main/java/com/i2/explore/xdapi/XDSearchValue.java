package com.i2.explore.xdapi;

/**
 * The search value of a form property (XDFormProperty.getXDSearchValue): a
 * search expression, kept in the form it was given in (localized or
 * canonical), with the unit it is written in.
 */
public interface XDSearchValue
{
    /**
     * Returns the expression written for the locale of the connection.
     */
    public String getStringValue() throws XDException;

    /**
     * Returns the expression in canonical form.
     */
    public String getCanonicalStringValue() throws XDException;

    /**
     * Returns the unit the expression is written in, or null.
     */
    public XDUOM getXDUOM() throws XDException;
}
