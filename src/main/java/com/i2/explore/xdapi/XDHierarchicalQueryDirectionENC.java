package com.i2.explore.xdapi;

/**
 * The direction in which a hierarchical query walks from the start value.
 */
public enum XDHierarchicalQueryDirectionENC
{
    /** From parents to children. */
    TOP_DOWN,
    /** From children to parents. */
    BOTTOM_UP;
}
