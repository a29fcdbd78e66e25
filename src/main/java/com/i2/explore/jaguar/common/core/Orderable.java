package com.i2.explore.jaguar.common.core;

/**
 * An object with a place in an order, as kept by {@link OrderedSetupList}.
 */
public interface Orderable
{
    /**
     * Returns a negative number, zero or a positive number as this object comes
     * before, at the same place as, or after <i>other</i>.
     */
    public int compareTo(Orderable other);
}
