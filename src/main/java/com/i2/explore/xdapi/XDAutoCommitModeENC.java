package com.i2.explore.xdapi;

/**
 * How the edits of a connection are committed, combining its commit mode and its connection mode.
 */
public enum XDAutoCommitModeENC
{
    /** Every edit is committed at once (automatic commit, dedicated connection). */
    AUTO,
    /** Automatic commit with the default batch edit mode. */
    AUTOEDIT,
    /** Every edit is committed at once, on a shared connection. */
    AUTOSHARED,
    /** Edits are committed or rolled back by the caller (manual commit, dedicated connection). */
    MANUAL;
}
