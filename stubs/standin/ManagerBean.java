// A stand-in for the X-Plore server (XJS): not part of the API. The manager service
// bean (EJBManagerService): what the server says of itself, its sessions, its
// administration and the passwords of the users.
package standin;

import com.i2.explore.jaguar.common.config.DBConfig;
import com.i2.explore.jaguar.common.config.ServerConfig;
import com.i2.explore.jaguar.common.dbdata.LoginInfo;
import com.i2.explore.jaguar.common.dbdata.PasswordConstants;
import com.i2.explore.jaguar.common.dbdata.PasswordProfile;
import com.i2.explore.jaguar.common.dbdata.UserLockingConstants;
import com.i2.explore.jaguar.common.ejbintf.EJBClientCache;
import com.i2.explore.jaguar.common.ejbintf.EJBSessionInfo;
import com.i2.explore.jaguar.common.ejbintf.XJSMessage;
import com.i2.explore.srmsecure.SRMSecure;
import com.i2.explore.xdapi.XDException;
import com.i2.explore.xdapi.XDLicenseInfo;
import com.i2.explore.xdapi.XDLogFileTypeENC;
import com.i2.explore.xdapi.XDServerDebugOptions;
import com.i2.explore.xdapi.XDServerInfo;

import java.io.File;
import java.net.InetAddress;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.util.Date;
import java.util.Enumeration;
import java.util.Hashtable;
import java.util.Properties;
import java.util.Vector;

/**
 * The methods of EJBManagerService that the stand-in serves: the cluster information
 * (the server version of the catalog, the cluster mode of the settings), the sessions
 * by id with their time-outs and idle times, the administrator's login (ADMIN_USER and
 * ADMIN_PASSWORD of the settings), the server's information, settings, alias table and
 * debug options, the database configurations (kept as changed), the logged-in users, the
 * log files (read whole or in pages, written, cleared), the clearing of server caches,
 * the login cache, and the users' passwords (change, and reset with the password question
 * of the user's profile) and password and user locking constants.
 * <p>
 * The stand-in keeps no server caches but the logins set by setLoginCacheInfoForUser (it
 * computes each answer from the catalog), so clearing one drops nothing else: it checks
 * the database and logs the clearing. A published message is logged: the stand-in is no
 * cluster. Its licence information grants nothing.
 * </p>
 */
public class ManagerBean {

    public ManagerBean(Catalog catalog) throws XDException {
        _catalog = catalog;
        ServerFiles.start("X-Plore server stand-in started, database " + catalog.dbLabel);
    }

    public Hashtable getClusterInfo() throws XDException {
        Hashtable info = new Hashtable();
        info.put(EJBClientCache.CLUSTER_MODE, String.valueOf(Boolean.valueOf(ServerFiles.setting(ServerConfig.SC_CLUSTER_MODE))));
        info.put(EJBClientCache.SERVER_VERSION, _catalog.serverVersion);
        return info;
    }

    /** The session of the id, as its client got it at login; null if it is closed. */
    public EJBSessionInfo getSessionInfoForSessionId(long sessionId) throws XDException {
        Catalog.Session s = (Catalog.Session) _catalog.sessions.get(new Long(sessionId));
        return s == null ? null : _catalog.info(s);
    }

    /** The time-out of new sessions, in minutes: the SESSION_IDLE_TIME setting. */
    public int getGlobalDefaultSessionTimeOut() throws XDException {
        return Integer.parseInt(ServerFiles.setting(ServerConfig.SC_SESSION_IDLE_TIME));
    }

    public void setGlobalDefaultSessionTimeOut(int timeOut) throws XDException {
        ServerFiles.settings().setProperty(ServerConfig.SC_SESSION_IDLE_TIME, String.valueOf(timeOut));
    }

    /** The time-out of the session, in minutes, as its client's last call carried it or as set. */
    public int getSessionTimeOut(long sessionId) throws XDException {
        return session(sessionId).timeout;
    }

    public void setSessionTimeOut(long sessionId, int timeOut) throws XDException {
        session(sessionId).timeout = timeOut;
    }

    private Catalog.Session session(long sessionId) throws XDException {
        Catalog.Session s = (Catalog.Session) _catalog.sessions.get(new Long(sessionId));
        if (s == null) {
            throw new XDException("No open session " + sessionId);
        }
        return s;
    }

    /** The minutes since the last call of each open session. */
    public int[] getIdleTimes() {
        int[] idle = new int[_catalog.sessions.size()];
        int i = 0;
        for (Enumeration e = _catalog.sessions.elements(); e.hasMoreElements();) {
            idle[i++] = (int) ((System.currentTimeMillis() - ((Catalog.Session) e.nextElement()).lastCall) / 60000);
        }
        return idle;
    }

    /** Whether calls other than this one are being served or wait for their turn. */
    public boolean isRequestInProgress() {
        return StandIn._calls.get() > 1;
    }

    public void publishMessage(XJSMessage message) throws XDException {
        ServerFiles.log(XDLogFileTypeENC.INFO, "CLUSTER", "Message " + message.getType() + " published");
    }

    // ------------------------------------------------------------------
    // Administration
    // ------------------------------------------------------------------

    public void AdminLogin(String user, String password) throws XDException {
        if (!user.equals(ServerFiles.setting(ServerConfig.SC_ADMINUSER))
                || !password.equals(ServerFiles.setting(ServerConfig.SC_ADMINPASSWORD))) {
            ServerFiles.log(XDLogFileTypeENC.ERROR, "ADMIN", "Administrator login of " + user + " refused");
            throw new XDException("Invalid administrator name or password");
        }
    }

    /** @return the new password as the server keeps it, encrypted with its key */
    public String changeAdminPassword(String user, String oldPwd, String newPwd) throws XDException {
        AdminLogin(user, oldPwd);
        ServerFiles.settings().setProperty(ServerConfig.SC_ADMINPASSWORD, newPwd);
        return ServerFiles.encrypt(newPwd);
    }

    /** The password of the database's user, encrypted with the key given. */
    public String getEncryptedDBPassword(String dbLabel, String key) throws XDException {
        String password = AppConnectionBean.decrypt(dbConfig(dbLabel)._password);
        try {
            return SRMSecure.encrypt(password, key);
        }
        catch (Exception e) {
            throw new XDException(e, "Can't encrypt the database password with the key given");
        }
    }

    /** The stand-in holds no licence: no licensee, no users, no modules. */
    public XDLicenseInfo getLicenseInfo() {
        return new XDLicenseInfo(null, 0, new Vector());
    }

    public XDServerInfo getXDServerInfo() {
        String host;
        try {
            host = InetAddress.getLocalHost().getHostName();
        }
        catch (Exception e) {
            host = "localhost";
        }
        return new XDServerInfo(_catalog.serverVersion, host);
    }

    public ServerConfig getServerConfig() throws XDException {
        return ServerFiles.serverConfig();
    }

    /**
     * Takes the settings given; an administrator's password that comes encrypted (as
     * getServerConfig gives it) is kept plain.
     */
    public void setServerProperties(Properties serverProps) throws XDException {
        for (Enumeration e = serverProps.propertyNames(); e.hasMoreElements();) {
            String tag = (String) e.nextElement();
            String value = serverProps.getProperty(tag);
            if (tag.equals(ServerConfig.SC_ADMINPASSWORD) && value.startsWith("{1")) {
                value = AppConnectionBean.decrypt(value);
            }
            ServerFiles.settings().setProperty(tag, value);
        }
    }

    public Properties getAliasProperties() throws XDException {
        return ServerFiles.aliases();
    }

    /** The alias table becomes the one given. */
    public void setAliasProperties(Properties aliasProps) throws XDException {
        ServerFiles.aliases().clear();
        ServerFiles.aliases().putAll(aliasProps);
    }

    public XDServerDebugOptions getServerDebugOptions() {
        return _debugOptions;
    }

    public boolean setServerDebugOptions(XDServerDebugOptions debugOptions) {
        _debugOptions = debugOptions;
        return true;
    }

    /** The language map of the server: the LANG_MAP_PATH setting. */
    public String getLangMapPathInfo() throws XDException {
        return ServerFiles.setting("LANG_MAP_PATH");
    }

    /**
     * The configuration of each database, from the dbconfig records of the settings at
     * first, as created, changed and deleted since.
     */
    public Vector getDBConfigList() throws XDException {
        if (_dbConfigs != null) {
            return _dbConfigs;
        }
        Vector v = new Vector();
        try {
            for (Enumeration e = ServiceData.records("dbconfig").elements(); e.hasMoreElements();) {
                String[] f = (String[]) e.nextElement();
                DBConfig c = new DBConfig();
                c._dblabel = f[0];
                c._dbname = _catalog.dbName;
                c._vendor = _catalog.dbVendor;
                c._user = f[1];
                c._password = ServerFiles.encrypt(f[2]);
                c._commitMode = f[3];
                c._connectionMode = f[4];
                c._driverImp = f[5];
                c._driverType = f[6];
                v.addElement(c);
            }
        }
        catch (XDException e) {
            throw e;
        }
        catch (Exception e) {
            throw new XDException(e, "Can't read the database configurations");
        }
        _dbConfigs = v;
        return v;
    }

    /** The configuration of the database the stand-in serves (the catalog's). */
    public Vector getActiveDBConfigList() throws XDException {
        Vector v = new Vector();
        if (getDBConfig(_catalog.dbLabel) != null) {
            v.addElement(getDBConfig(_catalog.dbLabel));
        }
        return v;
    }

    /** The configuration of the database label, or null. */
    public DBConfig getDBConfig(String dblabel) throws XDException {
        for (Enumeration e = getDBConfigList().elements(); e.hasMoreElements();) {
            DBConfig c = (DBConfig) e.nextElement();
            if (c._dblabel.equals(dblabel)) {
                return c;
            }
        }
        return null;
    }

    /** Adds the configuration; false if there is one of its label. */
    public boolean createDBConfig(DBConfig dbConfig) throws XDException {
        if (getDBConfig(dbConfig._dblabel) != null) {
            return false;
        }
        getDBConfigList().addElement(dbConfig);
        return true;
    }

    /** Replaces the configuration of its label; false if there is none. */
    public boolean changeDBConfig(DBConfig dbConfig) throws XDException {
        DBConfig old = getDBConfig(dbConfig._dblabel);
        if (old != null) {
            getDBConfigList().setElementAt(dbConfig, getDBConfigList().indexOf(old));
        }
        return old != null;
    }

    public boolean deleteDBConfig(String dblabel) throws XDException {
        return getDBConfigList().removeElement(getDBConfig(dblabel));
    }

    /**
     * Changes the password of the database's user (both come encrypted with the server's
     * key) if the old one is right.
     * @return the new password as the server keeps it
     */
    public String changeDatabasePassword(String dblabel, String encrOldPwd, String encrNewPwd) throws XDException {
        DBConfig c = dbConfig(dblabel);
        if (!AppConnectionBean.decrypt(c._password).equals(AppConnectionBean.decrypt(encrOldPwd))) {
            throw new XDException("Wrong password of the user of database " + dblabel);
        }
        c._password = ServerFiles.encrypt(AppConnectionBean.decrypt(encrNewPwd));
        return c._password;
    }

    /** The version of the database, as the catalog gives it or as set. */
    public String getDBVersionString(String dbLabel) throws XDException {
        checkDatabase(dbLabel);
        return _catalog.dbVersion;
    }

    public void setDBVersionString(String dbLabel, String versionString) throws XDException {
        checkDatabase(dbLabel);
        _catalog.dbVersion = versionString;
    }

    /** The number of sessions open. */
    public int getCurrentLoggedInUsers() {
        return _catalog.sessions.size();
    }

    /** The names of the users who have a session open, each once. */
    public Vector getDistinctUsers() {
        Vector v = new Vector();
        for (Enumeration e = _catalog.sessions.elements(); e.hasMoreElements();) {
            String name = ((Catalog.Session) e.nextElement()).user.name;
            if (!v.contains(name)) {
                v.addElement(name);
            }
        }
        return v;
    }

    // ------------------------------------------------------------------
    // Server caches
    // ------------------------------------------------------------------

    public boolean clearServerCaches(String dbLabel) throws XDException {
        return cleared(dbLabel, "all caches");
    }

    public boolean clearServerMetadataCache(String dbLabel) throws XDException {
        return cleared(dbLabel, "the metadata cache");
    }

    public boolean clearServerUOMCache(String dbLabel) throws XDException {
        return cleared(dbLabel, "the UOM cache");
    }

    public boolean clearServerTableInfoCache(String dbLabel) throws XDException {
        return cleared(dbLabel, "the table info cache");
    }

    public boolean clearServerLocaleGroupCache(String dbLabel) throws XDException {
        return cleared(dbLabel, "the locale group cache");
    }

    public boolean clearServerExcludeClassCache(String dbLabel) throws XDException {
        return cleared(dbLabel, "the exclude class cache");
    }

    public boolean clearServerReadPermissionInfoCache(String dbLabel) throws XDException {
        return cleared(dbLabel, "the read permission cache");
    }

    public boolean clearServerGroupToClassPermissionCache(String dbLabel) throws XDException {
        return cleared(dbLabel, "the group to class permission cache");
    }

    public boolean clearServerUserGroupManageInfoCache(String dbLabel) throws XDException {
        return cleared(dbLabel, "the user group cache");
    }

    public boolean clearServerCFCache(String dbLabel) throws XDException {
        return cleared(dbLabel, "the custom function cache");
    }

    public boolean clearLoginInfoCache(String dbLabel) throws XDException {
        cleared(dbLabel, "the login info cache");
        _loginCache.clear();
        return true;
    }

    /** The login of the user as set, else that of an open session of the user; null if none. */
    public LoginInfo getLoginCacheInfoForUser(String user, String dbLabel) throws XDException {
        checkDatabase(dbLabel);
        LoginInfo login = (LoginInfo) _loginCache.get(user);
        for (Enumeration e = _catalog.sessions.elements(); login == null && e.hasMoreElements();) {
            Catalog.Session s = (Catalog.Session) e.nextElement();
            login = s.user.name.equals(user) ? s.login : null;
        }
        return login;
    }

    public void setLoginCacheInfoForUser(String user, String dbLabel, LoginInfo loginInfo) throws XDException {
        checkDatabase(dbLabel);
        _loginCache.put(user, loginInfo);
    }

    public boolean clearServerEditCache(String dbLabel) throws XDException {
        return cleared(dbLabel, "the edit cache");
    }

    public boolean clearServerExpressionCache(String dbLabel) throws XDException {
        return cleared(dbLabel, "the expression cache");
    }

    public boolean clearServerViewCache(String dbLabel) throws XDException {
        return cleared(dbLabel, "the view cache");
    }

    public boolean clearServerOrganizerCache(String dbLabel) throws XDException {
        return cleared(dbLabel, "the organizer cache");
    }

    private boolean cleared(String dbLabel, String caches) throws XDException {
        checkDatabase(dbLabel);
        ServerFiles.log(XDLogFileTypeENC.INFO, "CACHE", "Cleared " + caches + " of database " + dbLabel);
        return true;
    }

    // ------------------------------------------------------------------
    // Log files, read in pages by log service session
    // ------------------------------------------------------------------

    public void initializeLogService(Long sessionId, XDLogFileTypeENC logFile, int pageSize, Date filterDate)
            throws XDException {
        endService(sessionId);
        _logs.put(sessionId, new LogPages(ServerFiles.logFile(logFile).getPath(), pageSize, filterDate));
    }

    public Vector getFirstPage(Long sessionId) throws XDException {
        return log(sessionId).page(1);
    }

    public Vector getLastPage(Long sessionId) throws XDException {
        return log(sessionId).page(log(sessionId).pageCount());
    }

    public Vector getNextPage(Long sessionId) throws XDException {
        return log(sessionId).page(log(sessionId).current() + 1);
    }

    public Vector getPreviousPage(Long sessionId) throws XDException {
        return log(sessionId).page(log(sessionId).current() - 1);
    }

    public void setPageSize(Long sessionId, int pageSize) throws XDException {
        log(sessionId).setPageSize(pageSize);
    }

    public int getPageSize(Long sessionId) throws XDException {
        return log(sessionId).pageSize();
    }

    public int getPageCount(Long sessionId) throws XDException {
        return log(sessionId).pageCount();
    }

    public int getCurPageNum(Long sessionId) throws XDException {
        return log(sessionId).current();
    }

    public Date getCurrentFilterDate(Long sessionId) throws XDException {
        return log(sessionId).filterDate();
    }

    public boolean endService(Long sessionId) {
        LogPages pages = (LogPages) _logs.remove(sessionId);
        if (pages != null) {
            pages.close();
        }
        return pages != null;
    }

    /** Empties the log file of the log service session, whose reading begins again. */
    public boolean clearLogFiles(Long sessionId) throws XDException {
        LogPages pages = log(sessionId);
        pages.close();
        ServerFiles.clear(new File(pages.fileName()));
        _logs.put(sessionId, new LogPages(pages.fileName(), pages.pageSize(), pages.filterDate()));
        return true;
    }

    /** The lines of the log file of the type. */
    public Vector getContents(Long sessionId, XDLogFileTypeENC logFileType) throws XDException {
        try {
            return new Vector(Files.readAllLines(ServerFiles.logFile(logFileType).toPath(), StandardCharsets.UTF_8));
        }
        catch (Exception e) {
            throw new XDException(e, "Can't read the log file " + ServerFiles.logFile(logFileType));
        }
    }

    /** Writes the entry to the server's info log under the tag. */
    public void writeToLog(String tag, String info) throws XDException {
        ServerFiles.log(XDLogFileTypeENC.INFO, tag, info);
    }

    /** Writes the entry to the server's info log under the administrator's name. */
    public void writeToLog(String info) throws XDException {
        ServerFiles.log(XDLogFileTypeENC.INFO, ServerFiles.setting(ServerConfig.SC_ADMINUSER), info);
    }

    private LogPages log(Long sessionId) throws XDException {
        LogPages pages = sessionId == null ? null : (LogPages) _logs.get(sessionId);
        if (pages == null) {
            throw new XDException("The log service was not initialized");
        }
        return pages;
    }

    // ------------------------------------------------------------------
    // Passwords of the users
    // ------------------------------------------------------------------

    public void changePassword(String dbLabel, String userName, String oldPassword, String newPassword)
            throws XDException {
        checkDatabase(dbLabel);
        Catalog.User u = _catalog.user(userName);
        if (!u.password.equals(oldPassword)) {
            throw new XDException("Invalid user name or password");
        }
        u.password = newPassword;
    }

    /** The password question of the user whose profile matches the details given. */
    public String getPasswordQuestion(String dbLabel, PasswordProfile pwdProfile) throws XDException {
        return profile(dbLabel, pwdProfile)[4];
    }

    /**
     * Sets the user's new password (encrypted with a client key) if the answer to the
     * password question is right.
     */
    public void resetPassword(String dbLabel, PasswordProfile pwdProfile, String answer, String encrNewPwd)
            throws XDException {
        if (!profile(dbLabel, pwdProfile)[5].equals(answer)) {
            throw new XDException("Wrong answer to the password question");
        }
        _catalog.user(pwdProfile.getUserName()).password = AppConnectionBean.decrypt(encrNewPwd);
    }

    public PasswordConstants getPasswordConstants(String dbLabel) throws XDException {
        checkDatabase(dbLabel);
        return _pwdConstants;
    }

    public void changePasswordConstants(String dbLabel, PasswordConstants pwdConstants) throws XDException {
        checkDatabase(dbLabel);
        _pwdConstants = pwdConstants;
    }

    public UserLockingConstants getUserLockingConstants(String dbLabel) throws XDException {
        checkDatabase(dbLabel);
        return _ulConstants;
    }

    public void changeUserLockingConstants(String dbLabel, UserLockingConstants ulConstants) throws XDException {
        checkDatabase(dbLabel);
        _ulConstants = ulConstants;
    }

    // the userprofile record (user, last name, first name, e-mail, question, answer) of the details
    private String[] profile(String dbLabel, PasswordProfile p) throws XDException {
        checkDatabase(dbLabel);
        try {
            for (Enumeration e = ServiceData.records("userprofile").elements(); e.hasMoreElements();) {
                String[] f = (String[]) e.nextElement();
                if (f[0].equals(p.getUserName()) && f[1].equals(p.getLastName()) && f[2].equals(p.getFirstName())
                        && f[3].equalsIgnoreCase(p.getEmailAddress())) {
                    return f;
                }
            }
        }
        catch (Exception e) {
            throw new XDException(e, "Can't read the user profiles");
        }
        throw new XDException("No user of database " + dbLabel + " matches the details given");
    }

    // the configuration of the database served
    private DBConfig dbConfig(String dbLabel) throws XDException {
        checkDatabase(dbLabel);
        if (getDBConfig(dbLabel) == null) {
            throw new XDException("No configuration of database " + dbLabel);
        }
        return getDBConfig(dbLabel);
    }

    private void checkDatabase(String dbLabel) throws XDException {
        if (!_catalog.dbLabel.equals(dbLabel)) {
            throw new XDException("Unknown database " + dbLabel);
        }
    }

    protected Catalog _catalog;
    private Hashtable _logs = new Hashtable(); // Long log service session id -> LogPages
    private Hashtable _loginCache = new Hashtable(); // user name -> LoginInfo
    private Vector _dbConfigs = null; // DBConfig
    private XDServerDebugOptions _debugOptions = new XDServerDebugOptions();
    private PasswordConstants _pwdConstants = new PasswordConstants();
    private UserLockingConstants _ulConstants = new UserLockingConstants();
}
