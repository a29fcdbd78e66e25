/*
 * Translates the class-search filter field, sort field, filter match type and case style
 * enumeration constants into int or one-letter string codes, and back again. Each enumeration has
 * its own Hashtable from constant to code, built on first use. Its public overloaded pair reads
 * the table directly for constant-to-code and scans it through toENC for code-to-constant. A scan
 * that finds no match raises XDException.
 */
package com.i2.explore.jaguar.xdapiimp;

import com.i2.explore.xdapi.XDCaseStyleENC;
import com.i2.explore.xdapi.XDClassSearchOptions;
import com.i2.explore.xdapi.XDException;

import java.util.Enumeration;
import java.util.Hashtable;

/**
 * Holds only static lookup methods over four lazily built tables; the private constructor keeps it
 * from being instantiated.
 */
public class MapENC {
    /**
     * Reverse lookup by a linear scan over the keys, comparing each stored Integer with value. The
     * codes within each table here are distinct, so the first hit is the only one. For example,
     * with the filter table, value 3 returns DISPLAYLABEL, while 9 matches nothing and raises
     * XDException.
     */
    private static Object toENC(Hashtable hashtable, int value) throws XDException {
        for (Enumeration e = hashtable.keys(); e.hasMoreElements();) {
            Object encType = e.nextElement();
            int aValue = ((Integer) hashtable.get(encType)).intValue();
            if (aValue == value)
                return encType;
        }
        throw new XDException("No ENC type for value = " + value);
    }

    /**
     * String counterpart of the scan above. Because value is the argument to equals, a null value
     * matches nothing and ends in the XDException naming null.
     */
    private static Object toENC(Hashtable hashtable, String value) throws XDException {
        for (Enumeration e = hashtable.keys(); e.hasMoreElements();) {
            Object encType = e.nextElement();
            String aValue = (String) hashtable.get(encType);
            if (aValue.equals(value))
                return encType;
        }
        throw new XDException("No ENC type for value = " + value);
    }

    /**
     * Forward lookup. Hashtable.get yields null for a constant that is not in the table. A null
     * constant makes Hashtable throw, and that is rethrown as XDException with the original
     * message.
     */
    private static Object fromENC(Hashtable hashtable, Object enc) throws XDException {
        try {
            return hashtable.get(enc);
        } catch (Exception e) {
            throw new XDException(e.getMessage());
        }
    }


    /* XDClassSearchOptions.FilterByENC */
    private static Hashtable _filterByHash = null;

    /**
     * Built on the first call and then reused by both FilterBy overloads; the five filter fields
     * take codes 1 to 5.
     */
    private static Hashtable getFilterByHash() {
        if (_filterByHash == null) {
            _filterByHash = new Hashtable();
            _filterByHash.put(XDClassSearchOptions.FilterByENC.CLASSNAME, new Integer(1));
            _filterByHash.put(XDClassSearchOptions.FilterByENC.CLASSLABEL, new Integer(2));
            _filterByHash.put(XDClassSearchOptions.FilterByENC.DISPLAYLABEL, new Integer(3));
            _filterByHash.put(XDClassSearchOptions.FilterByENC.ALIAS, new Integer(4));
            _filterByHash.put(XDClassSearchOptions.FilterByENC.FILTEROFF, new Integer(5));
        }

        return _filterByHash;
    }

    public static XDClassSearchOptions.FilterByENC FilterBy(int type) throws XDException {
        return (XDClassSearchOptions.FilterByENC) toENC(getFilterByHash(), type);
    }

    /**
     * The stored Integer is unboxed, so the argument must be one of the five constants put into
     * the table.
     */
    public static int FilterBy(XDClassSearchOptions.FilterByENC type) throws XDException {
        return ((Integer) fromENC(getFilterByHash(), type)).intValue();
    }


    /* XDClassSearchOptions.SortByENC  */
    private static Hashtable _sortByHash = null;

    private static Hashtable getSortByHash() {
        if (_sortByHash == null) {
            _sortByHash = new Hashtable();
            _sortByHash.put(XDClassSearchOptions.SortByENC.CLASSNAME, new Integer(1));
            _sortByHash.put(XDClassSearchOptions.SortByENC.CLASSLABEL, new Integer(2));
            _sortByHash.put(XDClassSearchOptions.SortByENC.DISPLAYLABEL, new Integer(3));
            // NONE takes code 0, so SortBy(0) returns NONE, while the filter table above has no
            // zero code.
            _sortByHash.put(XDClassSearchOptions.SortByENC.NONE, new Integer(0));
        }

        return _sortByHash;
    }

    public static XDClassSearchOptions.SortByENC SortBy(int type) throws XDException {
        return (XDClassSearchOptions.SortByENC) toENC(getSortByHash(), type);
    }

    public static int SortBy(XDClassSearchOptions.SortByENC type) throws XDException {
        return ((Integer) fromENC(getSortByHash(), type)).intValue();
    }

    /* XDClassSearchOptions.FilterTypeENC  */
    private static Hashtable _filterTypeHash = null;

    private static Hashtable getFilterTypeHash() {
        if (_filterTypeHash == null) {
            _filterTypeHash = new Hashtable();
            // Match types use 6 to 8, with NONE at 0, so FilterType(1) finds no entry and raises
            // XDException.
            _filterTypeHash.put(XDClassSearchOptions.FilterTypeENC.STARTSWITH, new Integer(6));
            _filterTypeHash.put(XDClassSearchOptions.FilterTypeENC.CONTAINS, new Integer(7));
            _filterTypeHash.put(XDClassSearchOptions.FilterTypeENC.EXACTMATCH, new Integer(8));
            _filterTypeHash.put(XDClassSearchOptions.FilterTypeENC.NONE, new Integer(0));
        }

        return _filterTypeHash;
    }

    public static XDClassSearchOptions.FilterTypeENC FilterType(int type) throws XDException {
        return (XDClassSearchOptions.FilterTypeENC) toENC(getFilterTypeHash(), type);
    }

    public static int FilterType(XDClassSearchOptions.FilterTypeENC type) throws XDException {
        return ((Integer) fromENC(getFilterTypeHash(), type)).intValue();
    }

    /* XDCaseStyleENC  */

    private static Hashtable _caseStyleHash = null;

    /**
     * Case styles map to one-letter strings rather than ints, so this table goes only through the
     * String overload of toENC; for example, CaseStyle("U") returns UPPER.
     */
    private static Hashtable getCaseStyleHash() {
        if (_caseStyleHash == null) {
            _caseStyleHash = new Hashtable();
            _caseStyleHash.put(XDCaseStyleENC.SENSITIVE, "S");
            _caseStyleHash.put(XDCaseStyleENC.INSENSITIVE, "I");
            _caseStyleHash.put(XDCaseStyleENC.UPPER, "U");
            _caseStyleHash.put(XDCaseStyleENC.LOWER, "L");
        }

        return _caseStyleHash;
    }

    public static XDCaseStyleENC CaseStyle(String type) throws XDException {
        return (XDCaseStyleENC) toENC(getCaseStyleHash(), type);
    }

    public static String CaseStyle(XDCaseStyleENC type) throws XDException {
        return (String) fromENC(getCaseStyleHash(), type);
    }

    // private so it can't be instantiated
    private MapENC() {
    }
}
