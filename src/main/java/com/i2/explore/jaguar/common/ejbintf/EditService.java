package com.i2.explore.jaguar.common.ejbintf;

import com.i2.explore.jaguar.common.dbdata.EditOptions;
import com.i2.explore.xdapi.XDException;

import java.util.Vector;

/**
 * The edit calls of the server: edits, commit and rollback, permissions and server methods.
 * The client reaches it through {@link AppConnection}.
 */
public interface EditService {

    /**
     * Cancel the edit currently running for this session.
     * @throws XDException
     */
    void cancel() throws XDException;

    /**
     * Execute the edits and return the edit data as the server left them.
     *
     * @param editDataList
     * @param editOptions
     * @return the result from the server
     * @throws XDException
     */
    Vector executeEdit(Vector editDataList, EditOptions editOptions) throws XDException;

    /**
     * Commit the work of this session.
     * @throws XDException
     */
    void executeCommit() throws XDException;

    /**
     * Roll back the work of this session.
     * @throws XDException
     */
    void executeRollback() throws XDException;

    /**
     * Get the id of the transaction of this session.
     *
     * @return the result from the server
     * @throws XDException
     */
    long getTransactionId() throws XDException;

    /**
     * Check the edit permissions of the rows of the PermissionsData objects.
     *
     * @param permissionDatas
     * @return the result from the server
     * @throws XDException
     */
    Vector checkEditPermissions(Vector permissionDatas) throws XDException;

    /**
     * Invoke the server method of the given class with the given (serializable) arguments.
     *
     * @param className
     * @param args
     * @return the result from the server
     * @throws XDException
     */
    Object invokeServerMethod(String className, Object[] args) throws XDException;

    /**
     * Invoke a method of a custom service of the server with the given (serializable) arguments.
     *
     * @param serviceName
     * @param methodName
     * @param args
     * @return the result from the server
     * @throws XDException
     */
    Object invokeCustomService(String serviceName, String methodName, Object[] args) throws XDException;

    /**
     * Execute an SQL update statement and return the number of rows changed.
     *
     * @param sql
     * @return the result from the server
     * @throws XDException
     */
    int executeStatementUpdate(String sql) throws XDException;

    /**
     * Execute an SQL callable statement with the input values and return the output values
     * of the given types.
     *
     * @param sql
     * @param inValues
     * @param outTypes
     * @return the result from the server
     * @throws XDException
     */
    Vector executeCallableStatement(String sql, Vector inValues, Vector outTypes) throws XDException;

    /**
     * Take the next value of the auto sequence with the given label.
     *
     * @param label
     * @return the result from the server
     * @throws XDException
     */
    long getNextSequenceValue(String label) throws XDException;
}
