package com.i2.explore.xdapi;

/**
 * The preferred view of an organizer item.
 */
public enum XDOrganizerItemViewENC
{
    /** The detail view. */
    DETAIL,
    /** The list view. */
    LIST,
    /** The icon view. */
    ICON,
    /** The tree view. */
    TREE,
    /** No preferred view. */
    UNKNOWN;
}
