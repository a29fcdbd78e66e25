package com.i2.explore.xdapi;

/**
 * The display information of a form or a form property.
 */
public interface XDDisplayInfo
{
}
