// A stand-in for the X-Plore server (XJS): not part of the API. The user service bean
// (EJBUserService): users and groups.
package standin;

import com.i2.explore.jaguar.common.dbdata.LocaleInfo;
import com.i2.explore.jaguar.common.dbdata.UserGroupInfo;
import com.i2.explore.jaguar.common.dbdata.UserInfo;
import com.i2.explore.jaguar.common.ejbintf.EJBSessionInfo;
import com.i2.explore.xdapi.XDException;

import java.util.Enumeration;
import java.util.Vector;

/**
 * The methods of EJBUserService that the stand-in serves, from the users and groups of
 * the catalog.
 */
public class UserBean {

    public UserBean(Catalog catalog) {
        _catalog = catalog;
    }

    public UserInfo getUserInfo(EJBSessionInfo session, long userId) throws XDException {
        _catalog.session(session);
        Catalog.User u = byId(userId);
        return u == null ? null : new UserInfo(u.id, u.name, u.superUser);
    }

    public UserGroupInfo getGroup(EJBSessionInfo session, long groupId) throws XDException {
        _catalog.session(session);
        return (UserGroupInfo) _catalog.groups.get(new Long(groupId));
    }

    public Vector getAllGroups(EJBSessionInfo session, long userId) throws XDException {
        _catalog.session(session);
        Catalog.User u = byId(userId);
        return u == null ? new Vector() : (Vector) u.groups.clone();
    }

    /** Sets the locale of the session. */
    public void setLocale(EJBSessionInfo session, LocaleInfo localeInfo) throws XDException {
        _catalog.session(session).login.setLocaleInfo(localeInfo);
    }

    protected Catalog.User byId(long id) {
        for (Enumeration e = _catalog.users.elements(); e.hasMoreElements();) {
            Catalog.User u = (Catalog.User) e.nextElement();
            if (u.id == id) {
                return u;
            }
        }
        return null;
    }

    protected Catalog _catalog;
}
