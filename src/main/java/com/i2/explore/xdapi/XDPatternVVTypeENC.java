package com.i2.explore.xdapi;

/**
 * The syntax of a pattern valid value.
 */
public enum XDPatternVVTypeENC
{
    /** No pattern. */
    NONE,
    /** The i2 pattern syntax. */
    I2,
    /** The UNIX regular expression syntax. */
    UNIX;
}
