package com.i2.explore.xdapi;

/**
 * The client an organizer item is meant for.
 */
public enum XDClientTypeENC
{
    /** All clients. */
    ALL,
    /** The Explore client. */
    EXPLORE,
    /** The Xnet client. */
    XNET,
    /** No client type is set. */
    UNKNOWN;
}
