package com.i2.explore.xdapi;

/**
 * A set of classes read a page at a time (XDBaseConnection.getPagedXDClasses,
 * XDClass.getPagedChildren, XDForm.getPagedBottomXDClasses). No page is
 * current until one is fetched; the pages hold getBatchSize classes, starting
 * with the default batch size of the connection.
 */
public interface XDClassSet
{
    /**
     * Returns the number of classes a page holds; -1 for all.
     */
    public int getBatchSize() throws XDException;

    /**
     * Sets the number of classes a page holds; -1 for all.
     * @exception XDException if the size is negative and not -1
     */
    public void setBatchSize(int batchSize) throws XDException;

    /**
     * Fetches the page that starts after the last class of the current page.
     * @return the number of classes in the page
     */
    public int getNextPage() throws XDException;

    /**
     * Fetches the page just before the current page, starting no earlier than the first class.
     * @return the number of classes in the page
     */
    public int getPreviousPage() throws XDException;

    /**
     * Fetches the page that starts at the given class.
     * @param startItem the index in the whole set of the first class of the page; not negative
     * @return the number of classes in the page
     */
    public int getPageStartingAtItem(int startItem) throws XDException;

    /**
     * Returns the number of classes in the current page.
     */
    public int getNumberOfRows() throws XDException;

    /**
     * Returns a class of the current page.
     * @param rowID the index of the class in the page
     */
    public XDClass getXDClass(int rowID) throws XDException;

    /**
     * Returns the index in the whole set of the first class of the current page.
     */
    public int getRelativeStartingItemIndex() throws XDException;

    /**
     * Returns the number of classes in the whole set.
     */
    public int getTotalItemCount() throws XDException;
}
