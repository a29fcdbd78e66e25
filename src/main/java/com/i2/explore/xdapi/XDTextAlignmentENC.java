package com.i2.explore.xdapi;

/**
 * The alignment of a property's text in a form.
 */
public enum XDTextAlignmentENC
{
    /** Left. */
    LEFT,
    /** Centered. */
    CENTER,
    /** Right. */
    RIGHT,
    /** Not set. */
    UNKNOWN;
}
