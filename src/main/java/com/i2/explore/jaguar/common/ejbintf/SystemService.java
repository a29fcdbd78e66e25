package com.i2.explore.jaguar.common.ejbintf;

import com.i2.explore.jaguar.common.dbdata.MetamodelLocaleMap;
import com.i2.explore.jaguar.common.dbdata.UserGroupInfo;
import com.i2.explore.xdapi.XDException;

import java.io.Serializable;
import java.util.Vector;

/**
 * The system calls of the server: logs, caches, custom functions, session settings.
 * The client reaches it through {@link AppConnection}.
 */
public interface SystemService {

    /**
     * Selects the branch of the test code that the server runs.
     */
    public static class TestCode implements Serializable {

        private int _code;

        /**
         * @param code - number of the test code branch
         */
        public TestCode(int code) {
            _code = code;
        }

        public int getCode() {
            return _code;
        }
    }

    /**
     * Writes a named logger entry.
     * @param logger logger name
     * @param msg
     * @throws XDException
     */
    void writeToLog(String logger, String msg) throws XDException;

    /**
     * Writes a log entry.
     * @param msg
     * @throws XDException
     */
    void writeToLog(String msg) throws XDException;

    /**
     * Writes to the user log.
     * @param format
     * @param fieldsVec
     * @param separator
     * @throws XDException
     */
    void writeToUserLog(String format, Vector fieldsVec, String separator) throws XDException;

    /**
     * @return the default session time-out in minutes
     * @throws XDException
     */
    int getGlobalDefaultSessionTimeOut() throws XDException;

    /**
     * @return true if the session has timed out
     * @throws XDException
     */
    boolean isSessionExpired() throws XDException;

    /**
     * Clear the information cached in the server for the custom functions.
     * @throws XDException
     */
    void clearCustomFunctionCache() throws XDException;

    void disableCustomFunctions() throws XDException;

    void enableCustomFunctions() throws XDException;

    /**
     * Clear the metadata and other data cached in the server for the database.
     * @param dbLabel - configuration label
     * @throws XDException
     */
    void clearServerCache(String dbLabel) throws XDException;

    /**
     * @param mode - true if base configuration access checking is required
     * @throws XDException
     */
    void setBaseConfigurationAccessChecking(boolean mode) throws XDException;

    /**
     * Test exceptions from the server.
     * @param typeCode - type of exception to throw
     * @param data - argument passed to the server
     * @throws XDException
     */
    void exceptionForTest(int typeCode, String data) throws XDException;

    /**
     * @param activeGroup - the group to make active for the session
     * @throws XDException
     */
    void setActiveGroup(UserGroupInfo activeGroup) throws XDException;

    /**
     * @return the global pattern variables (PatternVarDef objects)
     * @throws XDException
     */
    Vector getPatternVariables() throws XDException;

    /**
     * @return the metamodel locale map
     * @throws XDException
     */
    MetamodelLocaleMap getMetamodelLocaleMap() throws XDException;
}
