package com.i2.explore.jaguar.common.core;

/**
 * A method call on an object, passed around as an object.
 */
public interface ObjectCaller
{
    /**
     * Calls the method on <i>obj</i> and returns its result.
     */
    public Object call(Object obj);
}
