package com.i2.explore.xdapi;

/**
 * What an edit does when an item fails.
 */
public enum XDEditFailureModeENC
{
    /** The whole edit is aborted. */
    ABORT,
    /** The other items are still edited. */
    CONTINUE,
    /** The caller is called back to decide. */
    CALLBACK;
}
