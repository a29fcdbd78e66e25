package com.i2.explore.xdapi;

/**
 * The type of a form.
 */
public enum XDFormTypeENC
{
    /** A search form. */
    SEARCH,
    /** A result form. */
    RESULT,
    /** An edit form. */
    EDIT;
}
