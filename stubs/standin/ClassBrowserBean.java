// A stand-in for the X-Plore server (XJS): not part of the API. The class browser bean
// (EJBClassBrowserService): the class hierarchy of the catalog.
package standin;

import com.i2.explore.jaguar.common.dbdata.ClassLevelEditPermissions;
import com.i2.explore.jaguar.common.dbdata.TableInfo;
import com.i2.explore.jaguar.common.ejbintf.EJBSessionInfo;
import com.i2.explore.xdapi.XDException;

import java.util.Enumeration;
import java.util.Vector;

/**
 * The methods of EJBClassBrowserService: classes by id, name and label, their parent,
 * children and alias names. A super user may edit every class, other users may only read.
 */
public class ClassBrowserBean {

    public ClassBrowserBean(Catalog catalog) {
        _catalog = catalog;
    }

    public TableInfo getRootTable(EJBSessionInfo session) throws XDException {
        _catalog.session(session);
        return _catalog.root.tableInfo();
    }

    public TableInfo getTableById(EJBSessionInfo session, long classId) throws XDException {
        _catalog.session(session);
        Catalog.Cls c = _catalog.clsById(classId);
        return c == null ? null : c.tableInfo();
    }

    public TableInfo getParentTable(EJBSessionInfo session, long classId) throws XDException {
        _catalog.session(session);
        Catalog.Cls c = _catalog.clsById(classId);
        return c == null || c.parent == null ? null : c.parent.tableInfo();
    }

    public Vector getChildTables(EJBSessionInfo session, long classId) throws XDException {
        _catalog.session(session);
        Vector v = new Vector();
        Catalog.Cls c = _catalog.clsById(classId);
        for (int i = 0; c != null && i < c.children.size(); i++) {
            v.addElement(((Catalog.Cls) c.children.elementAt(i)).tableInfo());
        }
        return v;
    }

    public TableInfo getTableByName(EJBSessionInfo session, String dbName) throws XDException {
        _catalog.session(session);
        Catalog.Cls c = (Catalog.Cls) _catalog.classes.get(dbName);
        return c == null ? null : c.tableInfo();
    }

    /** The class of a permanent name (TableInfo's label). */
    public TableInfo getTableByLabel(EJBSessionInfo session, String label) throws XDException {
        _catalog.session(session);
        Catalog.Cls c = byName(label);
        return c == null ? null : c.tableInfo();
    }

    /** The alias names of the class of a permanent name, as the catalog gives them. */
    public Vector getAliasNames(EJBSessionInfo session, String label) throws XDException {
        _catalog.session(session);
        Catalog.Cls c = byName(label);
        return c == null ? new Vector() : new Vector(c.aliases);
    }

    // the class of a permanent name, or null
    private Catalog.Cls byName(String label) {
        for (Enumeration e = _catalog.classList.elements(); e.hasMoreElements();) {
            Catalog.Cls c = (Catalog.Cls) e.nextElement();
            if (c.name.equals(label)) {
                return c;
            }
        }
        return null;
    }

    public boolean hasReadPermissions(EJBSessionInfo session, long classId) throws XDException {
        return _catalog.clsById(classId) != null && _catalog.session(session) != null;
    }

    public ClassLevelEditPermissions getClassLevelEditPermissions(EJBSessionInfo session, long classId)
            throws XDException {
        boolean edit = _catalog.session(session).user.superUser && _catalog.clsById(classId) != null;
        return new ClassLevelEditPermissions(edit, edit, edit);
    }

    protected Catalog _catalog;
}
