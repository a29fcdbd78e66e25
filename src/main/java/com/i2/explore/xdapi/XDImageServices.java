package com.i2.explore.xdapi;

/**
 * The image file services of a connection.
 */
public interface XDImageServices
{
}
