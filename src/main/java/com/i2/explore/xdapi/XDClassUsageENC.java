package com.i2.explore.xdapi;

/**
 * How a class is used in the hierarchy.
 */
public enum XDClassUsageENC
{
    /** The usage is not known. */
    UNKNOWN,
    /** A fact class whose root holds entries. */
    FACT_WITH_ROOT_ENTRIES,
    /** A fact class whose root holds no entries. */
    FACT_WITHOUT_ROOT_ENTRIES,
    /** A class that is not a fact class. */
    NON_FACT,
    /** A non-fact class whose root holds no entries. */
    NON_FACT_WITHOUT_ROOT_ENTRIES,
    /** A class that can be expanded by supplemental search. */
    SSE_EXPANDABLE;
}
