package com.i2.explore.xdapi;

/**
 * The options of a search for classes (XDBaseConnection.getXDClasses,
 * getPagedXDClasses, XDClassElements): the class at which the search starts,
 * the text the classes are filtered by, how it is matched, and the order of the
 * classes found. Get one with defaults set from XDBaseConnection.getXDClassSearchOptions.
 */
public interface XDClassSearchOptions
{
    /**
     * Which text of a class the filter is matched against.
     */
    public enum FilterByENC
    {
        /** The permanent name of the class. */
        CLASSNAME,
        /** The label of the class. */
        CLASSLABEL,
        /** The display label of the class. */
        DISPLAYLABEL,
        /** The alias name of the class. */
        ALIAS,
        /** No filtering: every class matches. */
        FILTEROFF;
    }

    /**
     * How the filter is matched against the text of a class (case does not matter).
     */
    public enum FilterTypeENC
    {
        /** The text starts with the filter. */
        STARTSWITH,
        /** The text contains the filter. */
        CONTAINS,
        /** The text is the filter. */
        EXACTMATCH,
        /** No filtering: every class matches. */
        NONE;
    }

    /**
     * Which text of a class the classes found are sorted by.
     */
    public enum SortByENC
    {
        /** The permanent name of the class. */
        CLASSNAME,
        /** The label of the class. */
        CLASSLABEL,
        /** The display label of the class. */
        DISPLAYLABEL,
        /** Not sorted: the order of the class hierarchy. */
        NONE;
    }

    /**
     * Sets the class at which the search starts (the class and its subclasses
     * are searched); null for the starting class of the login.
     */
    public void setStartingXDClass(XDClass startingClass) throws XDException;

    /**
     * Returns the class at which the search starts, or null for the starting class of the login.
     */
    public XDClass getStartingXDClass() throws XDException;

    /**
     * Sets the text the filter is matched against.
     */
    public void setFilterBy(FilterByENC filterBy) throws XDException;

    /**
     * Sets the texts the filter is matched against: a class matches if any of them matches.
     */
    public void setFilterBy(FilterByENC[] filterBy) throws XDException;

    /**
     * Sets how the filter is matched.
     */
    public void setFilterType(FilterTypeENC filterType) throws XDException;

    /**
     * Sets the filter: the text the classes are matched with.
     */
    public void setFilter(String filter) throws XDException;

    /**
     * Sets the order of the classes found.
     */
    public void setSortBy(SortByENC sortBy) throws XDException;

    /**
     * Returns the order of the classes found.
     */
    public SortByENC getSortBy() throws XDException;
}
