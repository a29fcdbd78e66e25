package com.i2.explore.xdapi;

/**
 * How the client observes the server's events.
 */
public enum XDObserverModeENC
{
    /** Inside a J2EE container. */
    CONTAINER,
    /** As a standalone program. */
    STANDALONE;
}
