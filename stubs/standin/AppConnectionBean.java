// A stand-in for the X-Plore server (XJS): not part of the API. The application
// connection bean (EJBAppConnection): log in and out, switch the user profile.
package standin;

import com.i2.explore.jaguar.common.dbdata.LoginInfo;
import com.i2.explore.jaguar.common.dbdata.UserGroupInfo;
import com.i2.explore.jaguar.common.dbdata.UserInfo;
import com.i2.explore.jaguar.common.ejbintf.EJBSessionInfo;
import com.i2.explore.jaguar.common.text.Password;
import com.i2.explore.srmsecure.SRMSecure;
import com.i2.explore.xdapi.XDException;
import com.i2.explore.xdapi.XDLogFileTypeENC;

import java.util.Hashtable;

/**
 * The methods of EJBAppConnection that the stand-in serves: a login checks the user's
 * password (plain, encrypted with a product key or with common.text.Password), SSO
 * cookie or nothing (auto login) and opens a session; logout closes it. A refused login
 * is written to the server's error log. A session may work as another user's profile
 * until it is reset to the user who logged in. A user's password changes if the old one
 * is given.
 */
public class AppConnectionBean {

    public AppConnectionBean(Catalog catalog) {
        _catalog = catalog;
    }

    public EJBSessionInfo login(String dblabel, String user, String password, boolean forceDedicatedConn)
            throws XDException {
        checkDatabase(dblabel);
        Catalog.User u = _catalog.user(user);
        if (!u.password.equals(password)) {
            ServerFiles.log(XDLogFileTypeENC.ERROR, "LOGIN", "Login of " + user + " to " + dblabel + " refused");
            throw new XDException("Invalid user name or password");
        }
        return _catalog.open(u);
    }

    /**
     * The password comes encrypted with a product key (prefixed {1xjs}, {1srm}, {1exu})
     * or with common.text.Password.
     */
    public EJBSessionInfo loginWithEncryptPassword(String dblabel, String user, String encryptedPassword)
            throws XDException {
        return login(dblabel, user, decrypt(encryptedPassword), false);
    }

    public EJBSessionInfo loginWithSSOCookie(String dblabel, String user, String cookie) throws XDException {
        checkDatabase(dblabel);
        Catalog.User u = _catalog.user(user);
        if (!u.ssoCookie.equals(cookie)) {
            throw new XDException("Invalid single sign-on cookie for user " + user);
        }
        return _catalog.open(u);
    }

    public EJBSessionInfo autoLogin(String dblabel, String user) throws XDException {
        checkDatabase(dblabel);
        return _catalog.open(_catalog.user(user));
    }

    public void logout(EJBSessionInfo sessionInfo) throws XDException {
        _catalog.sessions.remove(new Long(_catalog.session(sessionInfo).id));
        _loginUsers.remove(new Long(sessionInfo.getSessionId()));
    }

    /** The session works as the named user's profile from now on. */
    public EJBSessionInfo switchUserProfile(EJBSessionInfo sessionInfo, String userName) throws XDException {
        Catalog.Session s = _catalog.session(sessionInfo);
        Catalog.User u = _catalog.user(userName);
        if (!_loginUsers.containsKey(new Long(s.id))) {
            _loginUsers.put(new Long(s.id), s.user);
        }
        return profile(s, sessionInfo, u);
    }

    /** The session works as the user who logged in again. */
    public EJBSessionInfo resetUserProfile(EJBSessionInfo sessionInfo) throws XDException {
        Catalog.Session s = _catalog.session(sessionInfo);
        Catalog.User u = (Catalog.User) _loginUsers.remove(new Long(s.id));
        return profile(s, sessionInfo, u == null ? s.user : u);
    }

    /** Takes the groups of the session's user anew. */
    public void invalidateUserGroups(EJBSessionInfo sessionInfo) throws XDException {
        Catalog.Session s = _catalog.session(sessionInfo);
        s.login.setUserGroups(s.user.groups);
    }

    public UserInfo validateUser(long sessionId, String userName, String password) throws XDException {
        Catalog.User u = _catalog.user(userName);
        if (!u.password.equals(password)) {
            throw new XDException("Invalid user name or password");
        }
        return new UserInfo(u.id, u.name, u.superUser);
    }

    /** Changes the user's password if the old one is right. */
    public void changePassword(EJBSessionInfo sessionInfo, String dblabel, String user, String oldPasswd,
            String newPasswd) throws XDException {
        _catalog.session(sessionInfo);
        checkDatabase(dblabel);
        validateUser(sessionInfo.getSessionId(), user, oldPasswd);
        _catalog.user(user).password = newPasswd;
    }

    // the session as the user's profile: its login names the user, with the user's groups
    // (the first active), and keeps the locale and modes; the client's settings stay
    private EJBSessionInfo profile(Catalog.Session s, EJBSessionInfo sessionInfo, Catalog.User u) {
        LoginInfo old = s.login;
        s.user = u;
        s.login = new LoginInfo(new UserInfo(u.id, u.name, u.superUser), old.getLocaleInfo(), old.getDBLabel(),
                old.getDBVendor(), old.getDBVersionString(), old.getServerVersionString(), old.getCommitMode(),
                old.getConnectionMode());
        s.login.setUserGroups(u.groups);
        if (u.groups.size() > 0) {
            s.login.setUserActiveGroup((UserGroupInfo) u.groups.elementAt(0));
        }
        EJBSessionInfo info = _catalog.info(s);
        info.setCommitMode(sessionInfo.getCommitMode());
        info.setTimeout(sessionInfo.getTimeout());
        return info;
    }

    private void checkDatabase(String dblabel) throws XDException {
        if (!_catalog.dbLabel.equals(dblabel)) {
            throw new XDException("Unknown database " + dblabel);
        }
    }

    // the plain password of an encrypted one
    static String decrypt(String encrypted) throws XDException {
        int end = encrypted.startsWith("{1") ? encrypted.indexOf('}') : -1;
        String key = end < 0 ? null : key(encrypted.substring(0, end + 1));
        if (key != null) {
            try {
                return SRMSecure.decrypt(encrypted, key);
            }
            catch (Exception e) {
                throw new XDException(e, "Can't decrypt the password");
            }
        }
        return Password.decryptPassword(encrypted);
    }

    /**
     * The product key of a prefix of encrypted texts ({1xjs} the server's, {1srm}, {1exu}),
     * or null.
     */
    static String key(String prefix) throws XDException {
        try {
            java.lang.reflect.Field f = SRMSecure.class.getDeclaredField("KEYS");
            f.setAccessible(true);
            String[][] keys = (String[][]) f.get(null);
            for (int i = 0; i < keys.length; i++) {
                if (prefix.equals(keys[i][1])) {
                    return keys[i][0];
                }
            }
            return null;
        }
        catch (Exception e) {
            throw new XDException(e, "Can't read the product keys");
        }
    }

    private Catalog _catalog;
    private Hashtable _loginUsers = new Hashtable(); // Long session id -> the User who logged in, while switched
}
