/*
 * Declares the remote system calls of the server: writing to the server and user logs, custom
 * function cache and switches, show flags, base configuration access checking, pattern variables,
 * the active group, database labels, log clearing, session expiry checks and the metamodel locale
 * map. Instances come from EJBSystemServiceHome.create(), and every call can fail with XDException
 * or RemoteException.
 */
package com.i2.explore.jaguar.common.ejbintf;

import com.i2.explore.jaguar.common.core.FunctionalityFlags;
import com.i2.explore.jaguar.common.dbdata.MetamodelLocaleMap;
import com.i2.explore.jaguar.common.dbdata.UserGroupInfo;
import com.i2.explore.xdapi.XDException;

import java.rmi.RemoteException;
import java.util.Hashtable;
import java.util.Vector;

import javax.ejb.EJBObject;

/**
 * Remote interface of the system service bean on the server: the calls of
 * {@link SystemService}, each with the session information of the calling client first.
 */
public interface EJBSystemService extends EJBObject {

    /**
     * Returns the labels as a Vector, while getActiveDBLabels returns a Hashtable.
     */
    Vector getDBLabels(EJBSessionInfo session) throws XDException, RemoteException;

    String getServerVersion(EJBSessionInfo session) throws XDException, RemoteException;

    /**
     * This overload names the logger, and the next one writes without a logger name.
     */
    void writeToLog(EJBSessionInfo session, String logger, String msg) throws XDException, RemoteException;

    void writeToLog(EJBSessionInfo session, String msg) throws XDException, RemoteException;

    /**
     * Each entry is built from format, the values in fieldsVec and the separator string.
     */
    void writeToUserLog(EJBSessionInfo session, String format, Vector fieldsVec, String separator)
            throws XDException, RemoteException;

    void clearCustomFunctionCache(EJBSessionInfo session) throws XDException, RemoteException;

    /**
     * Pairs with enableCustomFunctions, which turns the custom functions back on.
     */
    void disableCustomFunctions(EJBSessionInfo session) throws XDException, RemoteException;

    void enableCustomFunctions(EJBSessionInfo session) throws XDException, RemoteException;

    /**
     * Reads the FunctionalityFlags that setShowFlags replaces.
     */
    FunctionalityFlags getShowFlags(EJBSessionInfo session) throws XDException, RemoteException;

    void setShowFlags(EJBSessionInfo session, FunctionalityFlags flags) throws XDException, RemoteException;

    void setBaseConfigurationAccessChecking(EJBSessionInfo session, boolean mode) throws XDException, RemoteException;

    Hashtable getActiveDBLabels(EJBSessionInfo session) throws XDException, RemoteException;

    /**
     * typeCode chooses the kind of exception the server throws, and data is passed along with it.
     */
    void exceptionForTest(EJBSessionInfo session, int typeCode, String data) throws XDException, RemoteException;

    /**
     * Sets a variable from one combined name and value string, while clearPatternVariable removes
     * one by its key.
     */
    void setPatternVariable(EJBSessionInfo session, String namevalue) throws XDException, RemoteException;

    void clearPatternVariable(EJBSessionInfo session, String key) throws XDException, RemoteException;

    void setActiveGroup(EJBSessionInfo session, UserGroupInfo activeGroup) throws XDException, RemoteException;

    void clearLogFile(EJBSessionInfo session, String sType) throws XDException, RemoteException;

    void checkForExpiredSessions(EJBSessionInfo session) throws XDException, RemoteException;

    void refreshDBConfigList(EJBSessionInfo session) throws XDException, RemoteException;

    void setNotifierRequired(EJBSessionInfo session, boolean bNotifierRequired) throws XDException, RemoteException;

    Vector getPatternVariables(EJBSessionInfo session) throws XDException, RemoteException;

    MetamodelLocaleMap getMetamodelLocaleMap(EJBSessionInfo session) throws XDException, RemoteException;
}
