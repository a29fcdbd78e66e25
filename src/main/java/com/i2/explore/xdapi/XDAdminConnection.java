/*
 * Declares the administration calls a client makes on the X-Plore server. They cover admin,
 * database and user passwords, password and user-locking rules, and the clearing of server caches
 * per database label. They also cover creating, changing and deleting database entries, reading
 * log files page by page, session timeouts, and server, alias and debug settings. Every method can
 * throw XDException. Nothing is implemented here, so the behaviour comes from the implementing
 * class.
 */
package com.i2.explore.xdapi;

import com.i2.explore.jaguar.common.config.DBConfig;
import com.i2.explore.jaguar.common.dbdata.LoginInfo;
import com.i2.explore.jaguar.common.dbdata.PasswordConstants;
import com.i2.explore.jaguar.common.dbdata.PasswordProfile;
import com.i2.explore.jaguar.common.dbdata.UserLockingConstants;
import java.util.Date;
import java.util.Properties;
import java.util.Vector;

/**
 * An administration connection to the X-Plore server, made by
 * <code>XDManager.createXDAdminConnection</code>: server and database
 * settings, caches, log files, sessions and passwords.
 */
public interface XDAdminConnection
{
    /**
     * Returns a String, unlike changePassword, which changes a user's password through a config
     * entry and returns nothing.
     */
    public String changeAdminPassword(String user, String oldPwd, String newPwd) throws XDException;

    public String changeDatabasePassword(String dblabel, String oldPwd, String newPwd) throws XDException;

    /**
     * The config entry names the server and database whose user password is changed, so this call
     * works without a database label.
     */
    public void changePassword(XDConfigEntry config, String userName, String oldPassword, String newPassword) throws XDException;

    /**
     * Takes a database label, so each database keeps its own password rules; getPasswordConstants
     * reads them back with the same label.
     */
    public void changePasswordConstants(String dbLabel, PasswordConstants pwdContants) throws XDException;

    /**
     * Pairs with getUserLockingConstants, which reads these settings back for the same database
     * label.
     */
    public void changeUserLockingConstants(String dbLabel, UserLockingConstants ulConstants) throws XDException;

    /**
     * Returns a boolean, like createXDDBInfoConfig and deleteXDDBInfoConfig; the three together
     * add, change and remove database entries.
     */
    public boolean changeXDDBInfoConfig(XDDBInfoConfig xdDBConfig) throws XDException;

    public boolean clearLogFile() throws XDException;

    /**
     * Works on the login cache that getLoginCacheInfoForUser and setLoginCacheInfoForUser read and
     * write per user and database label.
     */
    public boolean clearLoginInfoCache(String dbLabel) throws XDException;

    /**
     *
     * Used to clear the CF cache
     *
     * @param dbLabel | Label of the Database
     * @return | true if cache Cleared successfully
     * @throws XDException
     */
    public boolean clearServerCFCache(String dbLabel) throws XDException;

    /**
     *
     * Used to clear all caches used at server
     *
     * @param dbLabel | Label of the Database
     * @return | true if cache Cleared successfully
     * @throws XDException
     */
    public boolean clearServerCaches(String dbLabel) throws XDException;

    public boolean clearServerEditCache(String dbLabel) throws XDException;

    public boolean clearServerExcludeClassCache(String dbLabel) throws XDException;

    public boolean clearServerExpressionCache(String dbLabel) throws XDException;

    public boolean clearServerGroupToClassPermissionCache(String dbLabel) throws XDException;

    public boolean clearServerLocaleGroupCache(String dbLabel) throws XDException;

    public boolean clearServerMetadataCache(String dbLabel) throws XDException;

    public boolean clearServerOrganizerCache(String dbLabel) throws XDException;

    public boolean clearServerReadPermissionInfoCache(String dbLabel) throws XDException;

    public boolean clearServerTableInfoCache(String dbLabel) throws XDException;

    public boolean clearServerUOMCache(String dbLabel) throws XDException;

    public boolean clearServerUserGroupManageInfoCache(String dbLabel) throws XDException;

    public boolean clearServerViewCache(String dbLabel) throws XDException;

    /**
     * The two conversions map between the server's DBConfig and the API's XDDBInfoConfig, in
     * opposite directions.
     */
    public XDDBInfoConfig convertDBConfigToXDDBInfoConfig(DBConfig dbConfig) throws XDException;

    public DBConfig convertXDDBInfoConfigToDBConfig(XDDBInfoConfig xdDBConfig) throws XDException;

    public boolean createXDDBInfoConfig(XDDBInfoConfig xdDBConfig) throws XDException;

    public boolean deleteXDDBInfoConfig(String dblabel) throws XDException;

    public boolean endLogService() throws XDException;

    /**
     * Returns a raw Vector, so the element type is fixed only by the implementation.
     */
    public Vector getActiveDBConfigList() throws XDException;

    public Properties getAliasProperties() throws XDException;

    /**
     * Takes the log file type, as initializeLogService does.
     */
    public Vector getContents(XDLogFileTypeENC logFileType) throws XDException;

    public int getCurPageNum() throws XDException;

    public Date getCurrentFilterDate() throws XDException;

    public int getCurrentLoggedInUsers() throws XDException;

    public String getDBVersionString(String dbLabel) throws XDException;

    public Vector getDatabaseList() throws XDException;

    public Vector getDistinctUsers() throws XDException;

    /**
     * The key is passed along with the database label.
     */
    public String getEncryptedDBPassword(String dbLabel, String key) throws XDException;

    public Vector getFirstPage() throws XDException;

    public int getGlobalDefaultSessionTimeOut() throws XDException;

    /**
     * Returns an int array rather than a single value.
     */
    public int[] getIdleTimes() throws XDException;

    public String getLangMapPathInfo() throws XDException;

    public Vector getLastPage() throws XDException;

    /**
     * Get License Information from servers
     */
    public XDLicenseInfo getLicenseInfo() throws XDException;

    /**
     * Reads one user's cached login state for one database; setLoginCacheInfoForUser writes the
     * same pair of keys.
     */
    public LoginInfo getLoginCacheInfoForUser(String user, String dbLabel) throws XDException;

    public Vector getNextPage() throws XDException;

    public int getPageCount() throws XDException;

    public int getPageSize() throws XDException;

    public PasswordConstants getPasswordConstants(String dbLabel) throws XDException;

    /**
     * The question comes from a password profile; resetPassword takes the same profile together
     * with the answer and the new password.
     */
    public String getPasswordQuestion(XDConfigEntry config, PasswordProfile pwdProfile) throws XDException;

    public Vector getPreviousPage() throws XDException;

    public XDServerDebugOptions getServerDebugOptions() throws XDException;

    public Properties getServerProperties() throws XDException;

    /**
     * Session ids are longs, while timeouts are ints; setSessionTimeOut takes the same pair.
     */
    public int getSessionTimeOut(long sessionId) throws XDException;

    public UserLockingConstants getUserLockingConstants(String dbLabel) throws XDException;

    public XDDBInfoConfig getXDDBInfoConfig(String dblabel) throws XDException;

    public XDServerInfo getXDServerInfo() throws XDException;

    /**
     * Takes a log file type, a page size and a filter date, and returns a boolean.
     */
    public boolean initializeLogService(XDLogFileTypeENC logFile, int pageSize, Date filterDate) throws XDException;

    public boolean isRequestInProgress() throws XDException;

    /**
     * Method to log cis administer into the system
     *
     * @param user | Admin Info
     * @param password | cis admin's information
     * @throws XDException
     */
    public void login(String user, String password) throws XDException;

    /**
     * Logout from the application
     *
     */
    public void logout() throws XDException;

    public void resetPassword(XDConfigEntry config, PasswordProfile pwdProfile, String answer, String newPassword) throws XDException;

    public void setAliasProperties(Properties aliasProps) throws XDException;

    public void setDBVersionString(String dbLabel, String versionString) throws XDException;

    /**
     * Sets the global default that getGlobalDefaultSessionTimeOut returns; per-session values go
     * through setSessionTimeOut.
     */
    public void setGlobalDefaultSessionTimeOut(int timeOut) throws XDException;

    public void setLoginCacheInfoForUser(String user, String dbLabel, LoginInfo loginInfo) throws XDException;

    public void setPageSize(int pageSize) throws XDException;

    /**
     * Returns a boolean, unlike setServerProperties, which returns nothing.
     */
    public boolean setServerDebugOptions(XDServerDebugOptions debugOptions) throws XDException;

    public void setServerProperties(Properties serverProps) throws XDException;

    /**
     * Addresses one session by its long id, unlike setGlobalDefaultSessionTimeOut.
     */
    public void setSessionTimeOut(long sessionId, int timeOut) throws XDException;
}
