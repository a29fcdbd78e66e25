package com.i2.explore.xdapi;

/**
 * A pattern valid value of a property.
 */
public interface XDPatternVV extends XDObject
{
}
