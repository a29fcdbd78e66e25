package com.i2.explore.jaguar.common.ejbintf;

import com.i2.explore.jaguar.common.dbdata.ClassLevelEditPermissions;
import com.i2.explore.jaguar.common.dbdata.TableInfo;
import com.i2.explore.xdapi.XDException;

import java.util.Vector;

/**
 * The class browsing calls of the server: class (table) information and class permissions.
 * The client reaches it through {@link AppConnection}.
 */
public interface ClassBrowserService {

    /**
     * Get the alias names of the class with the given label.
     *
     * @param label
     * @return the result from the server
     * @throws XDException
     */
    Vector getAliasNames(String label) throws XDException;

    /**
     * Get the create, update and delete permissions of the user on the class.
     *
     * @param classId
     * @return the result from the server
     * @throws XDException
     */
    ClassLevelEditPermissions getClassLevelEditPermissions(long classId) throws XDException;

    /**
     * Check whether the user may read the items of the class.
     *
     * @param classId
     * @return the result from the server
     * @throws XDException
     */
    boolean hasReadPermissions(long classId) throws XDException;

    /**
     * Get the table information of the class with the given id.
     *
     * @param classId
     * @return the result from the server
     * @throws XDException
     */
    TableInfo getTableById(long classId) throws XDException;

    /**
     * Get the table information of the root class.
     *
     * @return the result from the server
     * @throws XDException
     */
    TableInfo getRootTable() throws XDException;

    /**
     * Get the table information of the parent of the class.
     *
     * @param classId
     * @return the result from the server
     * @throws XDException
     */
    TableInfo getParentTable(long classId) throws XDException;

    /**
     * Get the table information (TableInfo objects) of the children of the class.
     *
     * @param classId
     * @return the result from the server
     * @throws XDException
     */
    Vector getChildTables(long classId) throws XDException;

    /**
     * Get the table information of the class with the given database name.
     *
     * @param dbName
     * @return the result from the server
     * @throws XDException
     */
    TableInfo getTableByName(String dbName) throws XDException;

    /**
     * Get the table information of the class with the given label.
     *
     * @param label
     * @return the result from the server
     * @throws XDException
     */
    TableInfo getTableByLabel(String label) throws XDException;
}
