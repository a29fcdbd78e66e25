package com.i2.explore.jaguar.common.core;

import java.util.Enumeration;

/**
 * An Enumeration that knows how many elements it enumerates in all.
 */
public interface SizedEnumeration extends Enumeration
{
    /**
     * The total number of elements.
     */
    public int size();
}
