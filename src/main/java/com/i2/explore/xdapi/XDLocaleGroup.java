package com.i2.explore.xdapi;

/**
 * A locale group of a localized database: the locales whose metamodel texts
 * (labels, descriptions, ...) are kept together.
 */
public interface XDLocaleGroup extends XDObject
{
    /**
     * Returns the code of the locale group.
     */
    public String getCode() throws XDException;

    /**
     * Returns the name of the locale group.
     */
    public String getName() throws XDException;
}
