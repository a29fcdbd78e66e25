package com.i2.explore.xdapi;

/**
 * A call of a stored procedure run by the server on the database of a
 * connection. Input parameters are set with setString, output parameters
 * registered with registerOutParameter and read with getString after execute.
 * Parameters are numbered from 1, as the question marks of the call.
 *
 * @see XDBaseConnection#createXDCallableStatement
 */
public interface XDCallableStatement extends XDStatement
{
    /**
     * Sets an input parameter.
     *
     * @param parameterIndex the parameter, from 1
     * @param value the value, or null for a database null
     */
    public void setString(int parameterIndex, String value) throws XDException;

    /**
     * Registers an output parameter.
     *
     * @param parameterIndex the parameter, from 1
     * @param sqlType the SQL type of the parameter (java.sql.Types)
     */
    public void registerOutParameter(int parameterIndex, int sqlType) throws XDException;

    /**
     * Runs the call, e.g. "{call PROC(?, ?)}", with the parameters set.
     *
     * @param sql the call
     */
    public void execute(String sql) throws XDException;

    /**
     * Gets the value of an output parameter of the last call.
     *
     * @param parameterIndex the parameter, from 1
     * @return the value, or null for a database null
     */
    public String getString(int parameterIndex) throws XDException;
}
