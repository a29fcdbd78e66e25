package com.i2.explore.xdapi;

/**
 * The type of a search pattern.
 */
public enum XDPatternTypeENC
{
    /** A search and result pattern. */
    SEARCHRESULT,
    /** An edit pattern. */
    EDIT;
}
