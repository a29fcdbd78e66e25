package com.i2.explore.xdapi;

/**
 * The direction of a relation between two classes.
 */
public enum XDRelationDirectionENC
{
    /** From the class to the class it points to. */
    OUTGOING,
    /** From a class that points to the class. */
    INCOMING;
}
