// A stand-in for the X-Plore server (XJS): not part of the API. The application
// connection bean (EJBAppConnection): log in and out.
package standin;

import com.i2.explore.jaguar.common.dbdata.UserInfo;
import com.i2.explore.jaguar.common.ejbintf.EJBSessionInfo;
import com.i2.explore.jaguar.common.text.Password;
import com.i2.explore.srmsecure.SRMSecure;
import com.i2.explore.xdapi.XDException;

/**
 * The methods of EJBAppConnection that the stand-in serves: a login checks the user's
 * password (plain, encrypted with a product key or with common.text.Password), SSO
 * cookie or nothing (auto login) and opens a session; logout closes it.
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
    }

    public UserInfo validateUser(long sessionId, String userName, String password) throws XDException {
        Catalog.User u = _catalog.user(userName);
        if (!u.password.equals(password)) {
            throw new XDException("Invalid user name or password");
        }
        return new UserInfo(u.id, u.name, u.superUser);
    }

    private void checkDatabase(String dblabel) throws XDException {
        if (!_catalog.dbLabel.equals(dblabel)) {
            throw new XDException("Unknown database " + dblabel);
        }
    }

    // the plain password of an encrypted one
    static String decrypt(String encrypted) throws XDException {
        if (encrypted.startsWith("{1")) {
            try {
                java.lang.reflect.Field f = SRMSecure.class.getDeclaredField("KEYS");
                f.setAccessible(true);
                String[][] keys = (String[][]) f.get(null);
                for (int i = 0; i < keys.length; i++) {
                    if (encrypted.startsWith(keys[i][1])) {
                        return SRMSecure.decrypt(encrypted, keys[i][0]);
                    }
                }
            }
            catch (Exception e) {
                throw new XDException(e, "Can't decrypt the password");
            }
        }
        return Password.decryptPassword(encrypted);
    }

    private Catalog _catalog;
}
