package com.i2.explore.xdapi;

/**
 * A SQL statement run by the server on the database of a connection. After
 * executeQuery the rows of the result are read with getNumberOfRows,
 * getNumberOfColumns, getColumnName and getValue.
 *
 * @see XDBaseConnection#createXDStatement
 */
public interface XDStatement
{
    /**
     * Runs a query.
     *
     * @param sql the query
     * @return the number of rows returned
     */
    public int executeQuery(String sql) throws XDException;

    /**
     * Runs an insert, update or delete statement, or a DDL statement.
     *
     * @param sql the statement
     * @return the number of rows changed
     */
    public int executeUpdate(String sql) throws XDException;

    /**
     * Gets the number of rows the last query returned.
     *
     * @return the number of rows
     */
    public int getNumberOfRows() throws XDException;

    /**
     * Gets the number of columns of the result of the last query.
     *
     * @return the number of columns
     */
    public int getNumberOfColumns() throws XDException;

    /**
     * Gets the name of a column of the result of the last query.
     *
     * @param columnID the zero-based column
     * @return the column name
     */
    public String getColumnName(int columnID) throws XDException;

    /**
     * Gets a value of the result of the last query.
     *
     * @param rowID the zero-based row
     * @param columnID the zero-based column
     * @return the value, or null for a database null
     */
    public String getValue(int rowID, int columnID) throws XDException;
}
