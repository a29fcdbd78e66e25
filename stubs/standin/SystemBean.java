// A stand-in for the X-Plore server (XJS): not part of the API. The system service
// bean (EJBSystemService): versions, locale map, active group, log writing, pattern
// variables, sessions.
package standin;

import com.i2.explore.jaguar.common.core.FunctionalityFlags;
import com.i2.explore.jaguar.common.dbdata.MetamodelLocaleMap;
import com.i2.explore.jaguar.common.dbdata.PatternVarDef;
import com.i2.explore.jaguar.common.dbdata.UserGroupInfo;
import com.i2.explore.jaguar.common.ejbintf.EJBSessionInfo;
import com.i2.explore.xdapi.XDCallerException;
import com.i2.explore.xdapi.XDException;
import com.i2.explore.xdapi.XDInternalException;
import com.i2.explore.xdapi.XDLogFileTypeENC;

import java.rmi.RemoteException;
import java.util.Enumeration;
import java.util.Hashtable;
import java.util.Iterator;
import java.util.Vector;

/**
 * The methods of EJBSystemService that the stand-in serves. The metamodel locale map
 * is the catalog's (its locale groups; a search pattern's label is its only column). Log entries go to the server's info log, user log
 * entries to a user log file of the server (see ServerFiles). The pattern variables are
 * those of the patternvar records of stubs/services.txt, as set and cleared since.
 * <p>
 * The stand-in runs no custom functions, agents or notifier and serves one database
 * from its data: switching these modes, refreshing the database list and clearing the
 * custom function cache change nothing (the clearing is logged).
 * </p>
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
        return _catalog.metamodelLocaleMap;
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

    /** The pattern variables (PatternVarDef). */
    public Vector getPatternVariables(EJBSessionInfo session) throws XDException {
        _catalog.session(session);
        return patternVars();
    }

    /** Sets a pattern variable of all users, groups and classes from "{NAME}=value". */
    public void setPatternVariable(EJBSessionInfo session, String namevalue) throws XDException {
        String name = namevalue.substring(0, namevalue.indexOf('='));
        clearPatternVariable(session, name);
        long id = 0;
        for (Enumeration e = patternVars().elements(); e.hasMoreElements();) {
            id = Math.max(id, ((PatternVarDef) e.nextElement()).getId());
        }
        patternVars().addElement(new PatternVarDef(id + 1, name, namevalue.substring(name.length() + 1), 0, 0, 0));
    }

    /** Drops the pattern variables of the name. */
    public void clearPatternVariable(EJBSessionInfo session, String key) throws XDException {
        _catalog.session(session);
        for (Iterator i = patternVars().iterator(); i.hasNext();) {
            if (((PatternVarDef) i.next()).getName().equals(key)) {
                i.remove();
            }
        }
    }

    /** The pattern variables of all users, groups and classes, from name to value (see Search). */
    static Hashtable globalPatternVars() throws XDException {
        Hashtable vars = new Hashtable();
        for (Enumeration e = patternVars().elements(); e.hasMoreElements();) {
            PatternVarDef v = (PatternVarDef) e.nextElement();
            if (v.getMember(PatternVarDef.USER_ID_IDX).equals(0L) && v.getMember(PatternVarDef.GROUP_ID_IDX).equals(0L)
                    && v.getMember(PatternVarDef.CLASS_ID_IDX).equals(0L)) {
                vars.put(v.getName(), v.getPatternValue());
            }
        }
        return vars;
    }

    private static Vector patternVars() throws XDException {
        if (_patternVars == null) {
            _patternVars = new Vector();
            try {
                for (Enumeration e = ServiceData.records("patternvar").elements(); e.hasMoreElements();) {
                    String[] f = (String[]) e.nextElement();
                    _patternVars.addElement(new PatternVarDef(Long.parseLong(f[0]), f[1], f[2], Long.parseLong(f[3]),
                            Long.parseLong(f[4]), Long.parseLong(f[5])));
                }
            }
            catch (Exception e) {
                throw new XDException(e, "Can't read the pattern variables of " + ServiceData.FILE);
            }
        }
        return _patternVars;
    }

    /** Empties the server's log file of the type named (ERROR or INFO). */
    public void clearLogFile(EJBSessionInfo session, String sType) throws XDException {
        _catalog.session(session);
        ServerFiles.clear(ServerFiles.logFile(XDLogFileTypeENC.valueOf(sType)));
    }

    /** Closes the sessions idle longer than their time-out (none if it is not positive). */
    public void checkForExpiredSessions(EJBSessionInfo session) throws XDException {
        _catalog.session(session);
        for (Iterator i = _catalog.sessions.values().iterator(); i.hasNext();) {
            Catalog.Session s = (Catalog.Session) i.next();
            if (s.timeout > 0 && System.currentTimeMillis() - s.lastCall > s.timeout * 60000L) {
                i.remove();
            }
        }
    }

    /** The labels of the databases served, each with its database name. */
    public Hashtable getActiveDBLabels(EJBSessionInfo session) throws XDException {
        _catalog.session(session);
        Hashtable labels = new Hashtable();
        labels.put(_catalog.dbLabel, _catalog.dbName);
        return labels;
    }

    public FunctionalityFlags getShowFlags(EJBSessionInfo session) throws XDException {
        _catalog.session(session);
        return _showFlags;
    }

    public void setShowFlags(EJBSessionInfo session, FunctionalityFlags flags) throws XDException {
        _catalog.session(session);
        _showFlags = flags;
    }

    /**
     * Throws the exception the type code asks for, with the data as its message: 1 a
     * caller error, 2 an internal error, 3 a remote failure, any other an XDException.
     */
    public void exceptionForTest(EJBSessionInfo session, int typeCode, String data)
            throws XDException, RemoteException {
        _catalog.session(session);
        switch (typeCode) {
        case 1:
            throw new XDCallerException(data);
        case 2:
            throw new XDInternalException(data);
        case 3:
            throw new RemoteException(data);
        default:
            throw new XDException(data);
        }
    }

    public void clearCustomFunctionCache(EJBSessionInfo session) throws XDException {
        _catalog.session(session);
        ServerFiles.log(XDLogFileTypeENC.INFO, "CACHE", "Cleared the custom function cache of database "
                + _catalog.dbLabel);
    }

    public void disableCustomFunctions(EJBSessionInfo session) throws XDException {
        _catalog.session(session);
    }

    public void enableCustomFunctions(EJBSessionInfo session) throws XDException {
        _catalog.session(session);
    }

    public void setBaseConfigurationAccessChecking(EJBSessionInfo session, boolean mode) throws XDException {
        _catalog.session(session);
    }

    public void setNotifierRequired(EJBSessionInfo session, boolean bNotifierRequired) throws XDException {
        _catalog.session(session);
    }

    public void refreshDBConfigList(EJBSessionInfo session) throws XDException {
        _catalog.session(session);
    }

    protected Catalog _catalog;
    private static Vector _patternVars = null; // PatternVarDef
    private FunctionalityFlags _showFlags = new FunctionalityFlags();
}
