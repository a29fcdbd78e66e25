package com.i2.explore.xdapi;

import java.util.Enumeration;

/**
 * The set of items that the query of an XDForm returns.
 */
public interface XDItemSet
{
    /**
     * Returns an enumeration of all items. A query is executed.
     *
     * @return an enumeration of all the items contained in a single query.
     *
     * @throws XDException if the query fails
     *
     */
    public Enumeration allItems() throws XDException;

    /**
     * Executes the query for the XDForm on which this XDItemSet
     * is based. The query fetches the first page of rows, observing
     * the setting of getBatchSize.
     *
     * @return rows returned from query.
     * @throws XDException if this XDItemSet is fixed, inconsistent with form,
     * has edits pending or an exception occurs during the query.
     *
     */
    public int executeQuery() throws XDException;

    /**
     * Gets the number of columns in this XDItemSet.
     *
     * @return number of columns as an int
     *
     * @throws XDException if error occurs.
     */
    public int getNumberOfColumns() throws XDException;

    /**
     * Gets the number of spanned rows in this XDItemSet.
     *
     * @return number of rows as an int
     *
     * @throws XDException if this XDItemSet is inconsistent with form.
     */
    public int getNumberOfRows() throws XDException;

    /**
     * Gets the string representation of the value for a
     * property and a row. Return the value using the query UOM, display precision,
     * and filtering password property.
     *
     * @param rowID row identifier
     * @param prop a reference to the XDFormProperty
     *
     * @return string value as a String
     *
     * @throws XDException if error occurs.
     */
    public String getStringValue(int rowID, XDFormProperty prop) throws XDException;

    /**
     * Gets the XDForm that this XDItemSet is based on.
     *
     * @return a reference to the XDForm as an object that implements
     * XDForm
     *
     * @throws XDException if error occurs.
     */
    public XDForm getXDForm() throws XDException;

    /**
     * Gets the XDFormProperty for a zero-based column identifier.
     *
     * @param columnID column identifier
     *
     * @return XDFormProperty reference
     *
     * @throws XDException if the column identifier is out of range
     */
    public XDFormProperty getXDFormProperty(int columnID) throws XDException;

    /**
     * Gets the XDItem for a row.
     *
     * @param rowID row identifier
     *
     * @return a reference to the XDItem.
     * @throws XDException if error occurs, or the row is beyond range.
     *
     */
    public XDItem getXDItem(int rowID) throws XDException;

    /**
     * Sets the batchSize.
     *
     * @param batchSize value for batch size
     * @throws XDException if size value is illegal.
     */
    public void setBatchSize(int batchSize) throws XDException;

    /**
     * Fetches the next "page" of results set using the current
     * batch size, starting after the last row of the current page.
     *
     * @return rows returned from query.
     * @throws XDException if this XDItemSet is inactive, has edits pending
     * or an exception occurs during the query.
     *
     * @see XDFixedItemID
     * @see XDInternalItemID
     *
     */
    public int getNextPage() throws XDException;

    /**
     * Gets the total number of items matched by the query of this
     * XDItemSet's form.
     *
     * @return Total number of items.
     * @throws XDException if this XDItemSet is inconsistent with form
     */
    public int getTotalItemCount() throws XDException;

    /**
     * Calculates the value for the specified aggregate functions.
     * Only properties marked for aggregate functions in the associated form are computed.
     * The calculated values are stored and retrieved using getAggregateValue
     *
     * @param currentPage if true, then the aggregateValues are computed over the objects in
     * the current itemset page. If false, then the aggregateValues are computed over all the objects in
     * the persistent set on the server.
     * @param replacenullswithzeros true if null valued objects are computed using zero value.
     * False implies that null value objects are ignored
     *
     * @throws XDException on error.
     */
    public void computeAggregateValues(boolean currentPage, boolean replacenullswithzeros) throws XDException;

    /**
     * Gets the computed aggregate value for the specified aggregate function on the specified
     * property.
     *
     * @param property 	the property on which the aggregate function is computed
     * @param aggrFunctionType the  type of aggregate function.
     *
     * @throws XDException on error.
     */
    public String getAggregateValue(XDFormProperty property,XDAggregateFunctionTypeENC aggrFunctionType) throws XDException;

    /**
     * Adds a blank row at a specified position to this XDItemSet. The new row
     * will be an "insert" row. This means the execution of an executeEdit or
     * executeCompoundEdit on this XDItemSet causes the row to be applied
     * as a database insert.
     * Note that the row is inserted in memory only. This
     * means a subsequence call to getNumberOfRows will return
     * one more row.
     *
     * @param rowID the row position at which XDItem is added. Zero means
     * insert at beginning. The number of rows in the XDItemSet means insert
     * at the end.
     *
     * @throws XDException if this XDItemSet is inconsistent with form
     * or rowID is out of bounds.
     *
     * @see XDItem
     */
    public int insertRow(int rowID) throws XDException;

    /**
     * Commits all changes made in the rows of this XDItemSet to the database.
     *
     * @return true if all edits in this XDItemSet succeeded,
     * false if one or more fail.
     *
     * @throws XDException if this XDItemSet is inconsistent with form
     *
     * @see XDItem
     */
    public boolean executeEdit() throws XDException;
}
