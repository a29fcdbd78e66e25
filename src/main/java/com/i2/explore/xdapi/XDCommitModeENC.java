package com.i2.explore.xdapi;

/**
 * The commit mode of a connection.
 */
public enum XDCommitModeENC
{
    /** Every edit is committed at once. */
    AUTO,
    /** Edits are committed or rolled back by the caller. */
    MANUAL;
}
