package com.i2.explore.xdapi;

/**
 * The type of the form a class prefers.
 */
public enum XDPreferredFormTypeENC
{
    /** The search and result form. */
    SEARCHRESULT,
    /** The edit form. */
    EDIT,
    /** The property form. */
    PROPERTY;
}
