/*
 * Declares the administrative calls of the manager bean. Unlike the other service interfaces here,
 * none of its methods takes an EJBSessionInfo: sessions are named by raw ids and database labels
 * instead. EJBPublisherAgent creates one of these beans from the cluster URL, calls publishMessage
 * on it and later calls remove(). The log methods form a paged reader keyed by a Long session id.
 * Most other groups work per database label: configurations, caches, version strings, passwords
 * and locking settings.
 */
package com.i2.explore.jaguar.common.ejbintf;

import com.i2.explore.jaguar.common.config.DBConfig;
import com.i2.explore.jaguar.common.config.ServerConfig;
import com.i2.explore.jaguar.common.core.ConfigException;
import com.i2.explore.jaguar.common.dbdata.LoginInfo;
import com.i2.explore.jaguar.common.dbdata.PasswordConstants;
import com.i2.explore.jaguar.common.dbdata.PasswordProfile;
import com.i2.explore.jaguar.common.dbdata.UserLockingConstants;
import com.i2.explore.xdapi.XDException;
import com.i2.explore.xdapi.XDLicenseInfo;
import com.i2.explore.xdapi.XDLogFileTypeENC;
import com.i2.explore.xdapi.XDServerDebugOptions;
import com.i2.explore.xdapi.XDServerInfo;

import java.rmi.RemoteException;
import java.util.Date;
import java.util.Hashtable;
import java.util.Properties;
import java.util.Vector;

import javax.ejb.EJBObject;

/**
 * Remote interface of the manager service bean on the server: administration of
 * the server (configuration, caches, log files, sessions, passwords) and the
 * cluster information.
 */
public interface EJBManagerService extends EJBObject {

    /**
     * Get the cluster information of the server: a Hashtable with the keys of
     * {@link EJBClientCache} (CLUSTER_MODE, CLUSTER_URL, ADMIN_URL, SERVER_VERSION).
     */
    Hashtable getClusterInfo() throws XDException, RemoteException;

    /**
     * Deliver a message to all servers of the cluster.
     */
    void publishMessage(XJSMessage message) throws XDException, RemoteException;

    /**
     * A session is identified here by the same pair of database label and session id that
     * EJBLogoutInfo carries.
     */
    void decSessionCount(String dbLabel, long sessionId) throws XDException, RemoteException;

    /**
     * @return the session with the given id, null if the server has no such session
     */
    EJBSessionInfo getSessionInfoForSessionId(long sessionId) throws XDException, RemoteException;

    /**
     * The method returns void, so the only failure signal it has is a thrown exception.
     */
    void AdminLogin(String user, String password) throws XDException, RemoteException;

    /**
     * This method returns a String, whereas changePassword for a user returns nothing.
     */
    String changeAdminPassword(String user, String oldPwd, String newPwd) throws XDException, RemoteException;

    /**
     * The old and new passwords are passed under encr-prefixed names here, while
     * changeAdminPassword and changePassword take plain-named parameters.
     */
    String changeDatabasePassword(String dblabel, String encrOldPwd, String encrNewPwd)
            throws XDException, RemoteException;

    String getEncryptedDBPassword(String dbLabel, String key) throws XDException, RemoteException;

    XDLicenseInfo getLicenseInfo() throws XDException, RemoteException;

    XDServerInfo getXDServerInfo() throws XDException, RemoteException;

    ServerConfig getServerConfig() throws XDException, RemoteException;

    void setServerProperties(Properties serverProps) throws XDException, RemoteException;

    Properties getAliasProperties() throws XDException, RemoteException;

    void setAliasProperties(Properties aliasProps) throws XDException, RemoteException;

    XDServerDebugOptions getServerDebugOptions() throws XDException, RemoteException;

    /**
     * Unlike the other setters in this interface, this one returns a boolean result.
     */
    boolean setServerDebugOptions(XDServerDebugOptions debugOptions) throws XDException, RemoteException;

    /** @return the active database configurations (DBConfig objects) */
    Vector getActiveDBConfigList() throws XDException, RemoteException;

    /** @return all database configurations (DBConfig objects) */
    Vector getDBConfigList() throws XDException, RemoteException;

    DBConfig getDBConfig(String dblabel) throws XDException, RemoteException;

    /**
     * Create, change and delete each return a boolean. Create and change take the whole DBConfig,
     * while delete takes only the label.
     */
    boolean createDBConfig(DBConfig dbConfig) throws XDException, RemoteException;

    boolean changeDBConfig(DBConfig dbConfig) throws XDException, RemoteException;

    boolean deleteDBConfig(String dblabel) throws XDException, RemoteException;

    String getDBVersionString(String dbLabel) throws XDException, RemoteException;

    void setDBVersionString(String dbLabel, String versionString) throws XDException, RemoteException;

    String getLangMapPathInfo() throws XDException, RemoteException;

    /**
     * clearServerCaches and each specific clear method below take one database label and return a
     * boolean, so a single cache of one database can be targeted.
     */
    boolean clearServerCaches(String dbLabel) throws XDException, RemoteException;

    boolean clearServerMetadataCache(String dbLabel) throws XDException, RemoteException;

    boolean clearServerUOMCache(String dbLabel) throws XDException, RemoteException;

    boolean clearServerTableInfoCache(String dbLabel) throws XDException, RemoteException;

    boolean clearServerLocaleGroupCache(String dbLabel) throws XDException, RemoteException;

    boolean clearServerExcludeClassCache(String dbLabel) throws XDException, RemoteException;

    boolean clearServerReadPermissionInfoCache(String dbLabel) throws XDException, RemoteException;

    boolean clearServerGroupToClassPermissionCache(String dbLabel) throws XDException, RemoteException;

    boolean clearServerUserGroupManageInfoCache(String dbLabel) throws XDException, RemoteException;

    boolean clearServerCFCache(String dbLabel) throws XDException, RemoteException;

    boolean clearLoginInfoCache(String dbLabel) throws XDException, RemoteException;

    boolean clearServerEditCache(String dbLabel) throws XDException, RemoteException;

    boolean clearServerExpressionCache(String dbLabel) throws XDException, RemoteException;

    boolean clearServerViewCache(String dbLabel) throws XDException, RemoteException;

    boolean clearServerOrganizerCache(String dbLabel) throws XDException, RemoteException;

    /**
     * Open a log file for paged reading by the given log service session.
     */
    void initializeLogService(Long sessionId, XDLogFileTypeENC logFile, int pageSize, Date filterDate)
            throws XDException, RemoteException, ConfigException, EJBInValidPathException;

    /**
     * The paging calls below take the boxed Long session id for which initializeLogService opened
     * the log file. The session ids elsewhere in this interface are primitive longs.
     */
    Vector getFirstPage(Long sessionId) throws XDException, RemoteException;

    Vector getLastPage(Long sessionId) throws XDException, RemoteException;

    Vector getNextPage(Long sessionId) throws XDException, RemoteException;

    Vector getPreviousPage(Long sessionId) throws XDException, RemoteException;

    /**
     * setPageSize changes the page size that initializeLogService first received through its
     * pageSize argument.
     */
    void setPageSize(Long sessionId, int pageSize) throws XDException, RemoteException;

    int getPageSize(Long sessionId) throws XDException, RemoteException;

    int getPageCount(Long sessionId) throws XDException, RemoteException;

    int getCurPageNum(Long sessionId) throws XDException, RemoteException;

    Date getCurrentFilterDate(Long sessionId) throws XDException, RemoteException;

    boolean endService(Long sessionId) throws XDException, RemoteException;

    boolean clearLogFiles(Long sessionId) throws XDException, RemoteException;

    /**
     * Like initializeLogService, this method can also throw ConfigException, and it names the log
     * file type on each call.
     */
    Vector getContents(Long sessionId, XDLogFileTypeENC logFileType)
            throws XDException, RemoteException, ConfigException;

    void writeToLog(String tag, String info) throws XDException, RemoteException;

    void writeToLog(String info) throws XDException, RemoteException;

    /**
     * The global default timeout is an int read with no session argument, while getSessionTimeOut
     * and setSessionTimeOut read and change the timeout for one long session id.
     */
    int getGlobalDefaultSessionTimeOut() throws XDException, RemoteException;

    void setGlobalDefaultSessionTimeOut(int timeOut) throws XDException, RemoteException;

    int getSessionTimeOut(long sessionId) throws XDException, RemoteException;

    void setSessionTimeOut(long sessionId, int timeOut) throws XDException, RemoteException;

    /**
     * A login cache entry is addressed by user name and database label together, the same pair
     * that the setter takes.
     */
    LoginInfo getLoginCacheInfoForUser(String user, String dbLabel) throws XDException, RemoteException;

    void setLoginCacheInfoForUser(String user, String dbLabel, LoginInfo loginInfo)
            throws XDException, RemoteException;

    /**
     * getPasswordQuestion and resetPassword both take a PasswordProfile under a database label,
     * and resetPassword also takes the answer and an encrNewPwd string.
     */
    String getPasswordQuestion(String dbLabel, PasswordProfile pwdProfile) throws XDException, RemoteException;

    void resetPassword(String dbLabel, PasswordProfile pwdProfile, String answer, String encrNewPwd)
            throws XDException, RemoteException;

    void changePassword(String dbLabel, String userName, String oldPassword, String newPassword)
            throws XDException, RemoteException;

    PasswordConstants getPasswordConstants(String dbLabel) throws XDException, RemoteException;

    void changePasswordConstants(String dbLabel, PasswordConstants pwdConstants) throws XDException, RemoteException;

    UserLockingConstants getUserLockingConstants(String dbLabel) throws XDException, RemoteException;

    void changeUserLockingConstants(String dbLabel, UserLockingConstants ulConstants)
            throws XDException, RemoteException;

    /**
     * These monitoring calls take no database label, so they are not scoped to one database
     * configuration.
     */
    int getCurrentLoggedInUsers() throws XDException, RemoteException;

    Vector getDistinctUsers() throws XDException, RemoteException;

    int[] getIdleTimes() throws XDException, RemoteException;

    boolean isRequestInProgress() throws XDException, RemoteException;
}
