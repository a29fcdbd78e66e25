// A stand-in for the X-Plore server (XJS): not part of the API. The system service
// bean (EJBSystemService): versions, locale map, active group, log writing.
package standin;

import com.i2.explore.jaguar.common.dbdata.MetamodelLocaleMap;
import com.i2.explore.jaguar.common.dbdata.UserGroupInfo;
import com.i2.explore.jaguar.common.ejbintf.EJBSessionInfo;
import com.i2.explore.xdapi.XDException;
import com.i2.explore.xdapi.XDLogFileTypeENC;

import java.util.Vector;

/**
 * The methods of EJBSystemService that the stand-in serves. The metamodel locale map
 * holds the locale groups of the catalog; no metamodel text of the catalog is
 * localized, so it has no columns. Log entries go to the server's info log, user log
 * entries to a user log file of the server (see ServerFiles).
 */
public class SystemBean {

    public SystemBean(Catalog catalog) {
        _catalog = catalog;
    }

    public String getServerVersion(EJBSessionInfo session) throws XDException {
        _catalog.session(session);
        return _catalog.serverVersion;
    }

    public Vector getDBLabels(EJBSessionInfo session) throws XDException {
        Vector v = new Vector();
        v.addElement(_catalog.dbLabel);
        return v;
    }

    public MetamodelLocaleMap getMetamodelLocaleMap(EJBSessionInfo session) throws XDException {
        _catalog.session(session);
        return new MetamodelLocaleMap(new Vector(), _catalog.localeGroups);
    }

    /** Makes one of the groups of the session's user its active group. */
    public void setActiveGroup(EJBSessionInfo session, UserGroupInfo activeGroup) throws XDException {
        Catalog.Session s = _catalog.session(session);
        UserGroupInfo group = group(s.user, activeGroup.getGroupId());
        if (group == null) {
            throw new XDException("User " + s.user.name + " is not a member of group " + activeGroup.getName());
        }
        s.login.setUserActiveGroup(group);
    }

    /** The group of the id among the user's groups, or null. */
    private static UserGroupInfo group(Catalog.User user, long groupId) {
        for (int i = 0; i < user.groups.size(); i++) {
            if (((UserGroupInfo) user.groups.elementAt(i)).getGroupId() == groupId) {
                return (UserGroupInfo) user.groups.elementAt(i);
            }
        }
        return null;
    }

    /** Writes the message to the server's info log under the logger's name. */
    public void writeToLog(EJBSessionInfo session, String logger, String msg) throws XDException {
        _catalog.session(session);
        ServerFiles.log(XDLogFileTypeENC.INFO, logger, msg);
    }

    /** Writes the message to the server's info log under the session user's name. */
    public void writeToLog(EJBSessionInfo session, String msg) throws XDException {
        ServerFiles.log(XDLogFileTypeENC.INFO, _catalog.session(session).user.name, msg);
    }

    /** Writes the fields to the server's user log file of the name given (format). */
    public void writeToUserLog(EJBSessionInfo session, String format, Vector fieldsVec, String separator)
            throws XDException {
        _catalog.session(session);
        ServerFiles.userLog(format, fieldsVec, separator);
    }

    /** No pattern variables are defined in the catalog. */
    public Vector getPatternVariables(EJBSessionInfo session) throws XDException {
        _catalog.session(session);
        return new Vector();
    }

    protected Catalog _catalog;
}
