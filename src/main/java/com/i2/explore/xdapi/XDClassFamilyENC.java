package com.i2.explore.xdapi;

/**
 * The family a class belongs to.
 */
public enum XDClassFamilyENC
{
    /** A class of the application's data. */
    APPLICATION,
    /** A system class of the catalog. */
    SYSTEM,
    /** A supplemental class. */
    SUPPLEMENTAL;
}
