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
}
