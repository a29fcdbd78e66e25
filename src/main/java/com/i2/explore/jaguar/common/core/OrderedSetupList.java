package com.i2.explore.jaguar.common.core;

import java.util.Enumeration;
import java.util.NoSuchElementException;
import java.util.Vector;

/**
 * A dictionary whose keys are {@link Orderable} and kept in their order.
 * A key is found by its place in the order, so a key of another class finds an
 * element if both compare as equal.
 */
public class OrderedSetupList extends OrderedDictionary
{
    public OrderedSetupList()
    {
        this(10);
    }

    public OrderedSetupList(int initialSize)
    {
        _keys = new Vector(initialSize);
        _values = new Vector(initialSize);
    }

    public int size()
    {
        return _keys.size();
    }

    public boolean isEmpty()
    {
        return _keys.size() == 0;
    }

    /**
     * Returns the keys in order.
     */
    public SizedEnumeration keys()
    {
        return new VectorEnumeration(_keys);
    }

    /**
     * Returns the elements in the order of their keys.
     */
    public SizedEnumeration elements()
    {
        return new VectorEnumeration(_values);
    }

    public Enumeration orderedElements()
    {
        return elements();
    }

    public Object get(Object key)
    {
        int idx = find((Orderable) key);
        if (idx < 0)
            return null;
        return _values.elementAt(idx);
    }

    /**
     * Puts <i>value</i> at the place of <i>key</i>, replacing the element of an equal key.
     * @return the element replaced, or null
     */
    public Object put(Object key, Object value)
    {
        if (key == null || value == null)
            throw new NullPointerException();

        int idx = find((Orderable) key);
        if (idx >= 0)
        {
            Object old = _values.elementAt(idx);
            _keys.setElementAt(key, idx);
            _values.setElementAt(value, idx);
            return old;
        }

        int insertAt = -(idx + 1);
        _keys.insertElementAt(key, insertAt);
        _values.insertElementAt(value, insertAt);
        return null;
    }

    public Object remove(Object key)
    {
        int idx = find((Orderable) key);
        if (idx < 0)
            return null;
        Object old = _values.elementAt(idx);
        _keys.removeElementAt(idx);
        _values.removeElementAt(idx);
        return old;
    }

    public String toString()
    {
        StringBuffer buf = new StringBuffer("{");
        for (int i = 0; i < _keys.size(); i++)
        {
            if (i > 0)
                buf.append(", ");
            buf.append(_keys.elementAt(i)).append("=").append(_values.elementAt(i));
        }
        buf.append("}");
        return buf.toString();
    }

    /**
     * Binary search for <i>key</i>.
     * @return its index, or -(insertion point + 1) if it is not there
     */
    private int find(Orderable key)
    {
        int lo = 0;
        int hi = _keys.size() - 1;
        while (lo <= hi)
        {
            int mid = (lo + hi) >>> 1;
            Orderable midKey = (Orderable) _keys.elementAt(mid);
            int cmp = midKey.compareTo(key);
            if (cmp < 0)
                lo = mid + 1;
            else if (cmp > 0)
                hi = mid - 1;
            else
                return mid;
        }
        return -(lo + 1);
    }

    /**
     * Enumerates a snapshot of a Vector, so that the list may change while it is enumerated.
     */
    private static class VectorEnumeration implements SizedEnumeration
    {
        VectorEnumeration(Vector v)
        {
            _elems = v.toArray();
        }

        public int size()
        {
            return _elems.length;
        }

        public boolean hasMoreElements()
        {
            return _idx < _elems.length;
        }

        public Object nextElement()
        {
            if (_idx >= _elems.length)
                throw new NoSuchElementException();
            return _elems[_idx++];
        }

        private Object[] _elems;
        private int _idx = 0;
    }

    private Vector _keys;
    private Vector _values;
}
