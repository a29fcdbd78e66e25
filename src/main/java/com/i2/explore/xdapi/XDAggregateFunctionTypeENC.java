package com.i2.explore.xdapi;

/**
 * The aggregate functions whose values an item set computes for the properties marked for aggregates
 * (see XDItemSet.computeAggregateValues and getAggregateValue).
 */
public enum XDAggregateFunctionTypeENC
{
    /** The sum of the values. */
    SUM,
    /** The average of the values. */
    AVG,
    /** The smallest value. */
    MIN,
    /** The largest value. */
    MAX,
    /** The number of values. */
    COUNT;
}
