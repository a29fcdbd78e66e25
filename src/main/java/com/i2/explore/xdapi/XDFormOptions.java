package com.i2.explore.xdapi;

/**
 * The options with which forms are built: whether hidden properties are shown,
 * whether the properties of the base class are merged in, whether the default
 * search pattern is applied. Get the options of a connection with
 * XDBaseConnection.getXDFormOptions and pass them to the XDClass calls that
 * get a form.
 */
public interface XDFormOptions
{
}
