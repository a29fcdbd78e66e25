package com.i2.explore.jaguar.common.core;

/**
 * An entry of a {@link CacheObject}: the key and value with the statistics that decide
 * which entry to drop when the cache is full.
 */
public class CacheItem
{
    public CacheItem(Object key, Object value)
    {
        _key = key;
        _value = value;
        _accessTime = System.currentTimeMillis();
        _hits = 0;
    }

    public String toString()
    {
        return "{key = " + _key + ", value = " + _value + ", accessTime = " + _accessTime + ", hits = " + _hits + "}";
    }

    public Object _key;
    public Object _value;

    /** Time of the last access, in milliseconds. */
    public long _accessTime;

    /** Number of accesses. */
    public long _hits;
}
