package com.i2.explore.jaguar.common.core;

import java.util.Dictionary;
import java.util.Enumeration;

/**
 * A Dictionary whose elements can be enumerated in the order of their keys.
 */
public abstract class OrderedDictionary extends Dictionary
{
    /**
     * Returns the elements in the order of their keys.
     */
    public abstract Enumeration orderedElements();
}
