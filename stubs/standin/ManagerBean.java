// A stand-in for the X-Plore server (XJS): not part of the API. The manager service
// bean (EJBManagerService): what the server says of itself, its sessions, its
// administration and the passwords of the users.
package standin;

import com.i2.explore.jaguar.common.config.DBConfig;
import com.i2.explore.jaguar.common.config.ServerConfig;
import com.i2.explore.jaguar.common.dbdata.PasswordProfile;
import com.i2.explore.jaguar.common.ejbintf.EJBClientCache;
import com.i2.explore.jaguar.common.ejbintf.EJBSessionInfo;
import com.i2.explore.srmsecure.SRMSecure;
import com.i2.explore.xdapi.XDException;
import com.i2.explore.xdapi.XDLicenseInfo;
import com.i2.explore.xdapi.XDLogFileTypeENC;
import com.i2.explore.xdapi.XDServerInfo;

import java.net.InetAddress;
import java.util.Date;
import java.util.Enumeration;
import java.util.Hashtable;
import java.util.Vector;

/**
 * The methods of EJBManagerService that the stand-in serves: the cluster information
 * (the server version of the catalog, the cluster mode of the settings), the sessions
 * by id, the administrator's login (ADMIN_USER and ADMIN_PASSWORD of the settings),
 * the server's information, configuration, databases and logged-in users, the log
 * files read in pages, the clearing of server caches, and the users' passwords
 * (change, and reset with the password question of the user's profile).
 * <p>
 * The stand-in keeps no server caches (it computes each answer from the catalog), so
 * clearing one drops nothing: it checks the database and logs the clearing. Its
 * licence information grants nothing.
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

    /** The time-out of the session, in minutes, as its client's last call carried it. */
    public int getSessionTimeOut(long sessionId) throws XDException {
        Catalog.Session s = (Catalog.Session) _catalog.sessions.get(new Long(sessionId));
        if (s == null) {
            throw new XDException("No open session " + sessionId);
        }
        return s.timeout;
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
        String[] f = dbRecord(dbLabel);
        try {
            return SRMSecure.encrypt(f[2], key);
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

    /** The configuration of each database, from the dbconfig records of the settings. */
    public Vector getDBConfigList() throws XDException {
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
        return v;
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
        return cleared(dbLabel, "the login info cache");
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

    // the dbconfig record of the database
    private String[] dbRecord(String dbLabel) throws XDException {
        checkDatabase(dbLabel);
        try {
            for (Enumeration e = ServiceData.records("dbconfig").elements(); e.hasMoreElements();) {
                String[] f = (String[]) e.nextElement();
                if (f[0].equals(dbLabel)) {
                    return f;
                }
            }
        }
        catch (Exception e) {
            throw new XDException(e, "Can't read the database configurations");
        }
        throw new XDException("No configuration of database " + dbLabel);
    }

    private void checkDatabase(String dbLabel) throws XDException {
        if (!_catalog.dbLabel.equals(dbLabel)) {
            throw new XDException("Unknown database " + dbLabel);
        }
    }

    protected Catalog _catalog;
    private Hashtable _logs = new Hashtable(); // Long log service session id -> LogPages
}
