package com.i2.explore.xdapi;

/**
 * The permissions a user has on an XDClass.
 */
public interface XDPermission
{
}
