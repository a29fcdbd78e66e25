package com.i2.explore.jaguar.xdapiimp;

import com.i2.explore.jaguar.common.dbdata.LocaleInfo;
import com.i2.explore.xdapi.XDClass;
import com.i2.explore.xdapi.XDClassSearchOptions;
import com.i2.explore.xdapi.XDException;

import java.util.Locale;

/**
 * The options of a search for classes, and the rules they stand for: which
 * classes match the filter (isMatch) and by which text they are sorted
 * (getLabelForSort). Matching ignores case, by the rules of the locale of
 * the connection. By default nothing is filtered and nothing is sorted.
 */
public class XDClassSearchOptionsImp implements XDClassSearchOptions {

    /**
     * @param localeInfo the locale of the connection, used to compare the texts
     */
    public XDClassSearchOptionsImp(LocaleInfo localeInfo) {
        _localeInfo = localeInfo;
    }

    public void setStartingXDClass(XDClass startingClass) throws XDException {
        _startingClass = startingClass;
    }

    public XDClass getStartingXDClass() throws XDException {
        return _startingClass;
    }

    public void setFilterBy(FilterByENC filterBy) throws XDException {
        _filterBy = new FilterByENC[] { filterBy };
    }

    public void setFilterBy(FilterByENC[] filterBy) throws XDException {
        _filterBy = (FilterByENC[]) filterBy.clone();
    }

    public void setFilterType(FilterTypeENC filterType) throws XDException {
        _filterType = filterType;
    }

    public void setFilter(String filter) throws XDException {
        _filter = filter;
    }

    public void setSortBy(SortByENC sortBy) throws XDException {
        _sortBy = sortBy;
    }

    public SortByENC getSortBy() throws XDException {
        return _sortBy;
    }

    /**
     * Returns true if the class passes the filter: filtering is off, or one of
     * the texts named by the FilterBy options matches the filter as the
     * FilterType says.
     */
    boolean isMatch(XDClassImp node) throws XDException {
        if (_filter == null || _filterType == FilterTypeENC.NONE) {
            return true;
        }
        for (int i = 0; i < _filterBy.length; i++) {
            if (_filterBy[i] == FilterByENC.FILTEROFF) {
                return true;
            }
        }
        String filter = _filter.toLowerCase(getLocale());
        for (int i = 0; i < _filterBy.length; i++) {
            String text = getText(node, _filterBy[i]);
            if (text == null) {
                continue;
            }
            text = text.toLowerCase(getLocale());
            if (_filterType == FilterTypeENC.STARTSWITH) {
                if (text.startsWith(filter)) {
                    return true;
                }
            }
            else if (_filterType == FilterTypeENC.CONTAINS) {
                if (text.indexOf(filter) >= 0) {
                    return true;
                }
            }
            else if (_filterType == FilterTypeENC.EXACTMATCH) {
                if (text.equals(filter)) {
                    return true;
                }
            }
        }
        return false;
    }

    /**
     * Returns the text of the class that the SortBy option sorts by (the
     * label if the classes are not sorted); never null.
     */
    String getLabelForSort(XDClassImp node) throws XDException {
        String text;
        if (_sortBy == SortByENC.CLASSNAME) {
            text = node.getName();
        }
        else if (_sortBy == SortByENC.DISPLAYLABEL) {
            text = node.getDisplayLabel();
        }
        else {
            text = node.getLabel();
        }
        return text == null ? "" : text;
    }

    /**
     * Returns the locale the texts are compared in.
     */
    Locale getLocale() {
        Locale locale = null;
        if (_localeInfo != null) {
            locale = _localeInfo.getLocale();
        }
        return locale == null ? Locale.getDefault() : locale;
    }

    private String getText(XDClassImp node, FilterByENC filterBy) throws XDException {
        if (filterBy == FilterByENC.CLASSNAME) {
            return node.getName();
        }
        if (filterBy == FilterByENC.CLASSLABEL) {
            return node.getLabel();
        }
        if (filterBy == FilterByENC.DISPLAYLABEL) {
            return node.getDisplayLabel();
        }
        if (filterBy == FilterByENC.ALIAS) {
            return node.getAliasName();
        }
        return null;
    }

    private LocaleInfo _localeInfo = null;
    private XDClass _startingClass = null;
    private FilterByENC[] _filterBy = new FilterByENC[] { FilterByENC.FILTEROFF };
    private FilterTypeENC _filterType = FilterTypeENC.NONE;
    private String _filter = null;
    private SortByENC _sortBy = SortByENC.NONE;
}
