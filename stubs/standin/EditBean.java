// A stand-in for the X-Plore server (XJS): not part of the API. The edit service bean
// (EJBEditService): inserts, modifications and deletions of items, commit and rollback, and
// the server-side work of ServerWork.
package standin;

import com.i2.explore.jaguar.common.dbdata.EditData;
import com.i2.explore.jaguar.common.dbdata.EditOptions;
import com.i2.explore.jaguar.common.dbdata.PermissionsData;
import com.i2.explore.jaguar.common.ejbintf.EJBSessionInfo;
import com.i2.explore.util.DateUtils;
import com.i2.explore.util.ErrorInfo;
import com.i2.explore.xdapi.XDException;

import java.math.BigDecimal;
import java.util.Enumeration;
import java.util.Hashtable;
import java.util.Vector;

/**
 * The methods of EJBEditService that the stand-in serves. An edit applies the rows of
 * each EditData in turn: INSERT makes an item of the row's class, UPDATE changes the
 * values given, INSERTUPDATE updates the item of the class whose values equal the row's
 * query values or else inserts one, DELETE removes the item. A column's DB name path is
 * a property, or pointer;key for a pointer set by the key of the item pointed at. A row
 * fails when its item or class is missing, a value does not fit the property's type, a
 * required value is missing (with required value checking), a value is not one of the
 * property's valid values (with valid value checking) or the user may not edit
 * (with permission checking, only super users edit). On a failure the edit goes on
 * with the next row if the options say so; else it is aborted: the failed row FAILED,
 * the others CANCELLED, nothing applied. The changes are committed at once in auto
 * commit mode, else at executeCommit.
 */
public class EditBean {

    public EditBean(Catalog catalog) {
        _catalog = catalog;
    }

    public Vector executeEdit(EJBSessionInfo session, Vector editDataList, EditOptions editOptions)
            throws XDException {
        Catalog.Session s = _catalog.session(session);
        Hashtable changes = new Hashtable(); // Long id -> Item or DELETED, in the order made
        Vector order = new Vector();
        boolean aborted = false;
        for (Enumeration e = editDataList.elements(); e.hasMoreElements() && !aborted;) {
            EditData ed = (EditData) e.nextElement();
            for (int row = 0; row < ed.rowSize() && !aborted; row++) {
                int op = ed.getEditOperation(row);
                if (op == EditData.NOOPERATION) {
                    continue;
                }
                try {
                    Catalog.Item it = edit(s, changes, ed, row, op, editOptions);
                    Long id = new Long(it.id);
                    changes.put(id, op == EditData.DELETE ? Catalog.DELETED : (Object) it);
                    order.remove(id);
                    order.addElement(id);
                    ed.setObjectId(row, String.valueOf(it.id));
                    ed.setStatus(row, op == EditData.INSERT ? EditData.INSERTED
                            : op == EditData.DELETE ? EditData.DELETED : EditData.UPDATED);
                    if (op != EditData.DELETE && editOptions.isReturnFullData()) {
                        returnValues(s, changes, ed, row, it);
                    }
                }
                catch (XDException x) {
                    ed.setStatus(row, EditData.FAILED);
                    ed.setErrorInfo(row, new ErrorInfo(x, s.login.getLocaleInfo().getLocale()));
                    aborted = !editOptions.isContinueOnError();
                }
            }
        }
        if (aborted) {
            for (Enumeration e = editDataList.elements(); e.hasMoreElements();) {
                EditData ed = (EditData) e.nextElement();
                for (int row = 0; row < ed.rowSize(); row++) {
                    if (ed.getEditOperation(row) != EditData.NOOPERATION && ed.getStatus(row) != EditData.FAILED) {
                        ed.setStatus(row, EditData.CANCELLED);
                    }
                }
            }
            return editDataList;
        }
        for (Enumeration e = order.elements(); e.hasMoreElements();) {
            Long id = (Long) e.nextElement();
            _catalog.change(s, session, id.longValue(), changes.get(id));
        }
        return editDataList;
    }

    /** Commits the changes the session has kept. */
    public void executeCommit(EJBSessionInfo session) throws XDException {
        _catalog.commit(_catalog.session(session));
    }

    /** Drops the changes the session has kept. */
    public void executeRollback(EJBSessionInfo session) throws XDException {
        _catalog.session(session).pending.clear();
    }

    /** The transaction of a session: the session id. */
    public long getTransactionId(EJBSessionInfo session) throws XDException {
        return _catalog.session(session).id;
    }

    /** The stand-in serves one call at a time: no edit runs while another call asks to cancel it. */
    public void cancel(EJBSessionInfo session) throws XDException {
        _catalog.session(session);
    }

    /** Each row (PermissionsData) may be inserted, updated and deleted if the user is a super user. */
    public Vector checkEditPermissions(EJBSessionInfo session, Vector permissionDatas) throws XDException {
        int p = _catalog.session(session).user.superUser ? PermissionsData.GRANTED : PermissionsData.DENIED;
        for (Enumeration e = permissionDatas.elements(); e.hasMoreElements();) {
            for (Enumeration r = ((PermissionsData) e.nextElement()).getRowDatasVector().elements(); r.hasMoreElements();) {
                ((PermissionsData.RowData) r.nextElement()).setPermissions(p, p, p);
            }
        }
        return permissionDatas;
    }

    /** The value after the last one the sequence gave (at first, that of its sequence record). */
    public long getNextSequenceValue(EJBSessionInfo session, String label) throws XDException {
        _catalog.session(session);
        if (_sequences == null) {
            _sequences = new Hashtable();
            try {
                for (Enumeration e = ServiceData.records("sequence").elements(); e.hasMoreElements();) {
                    String[] f = (String[]) e.nextElement();
                    _sequences.put(f[0], new Long(f[1]));
                }
            }
            catch (Exception e) {
                throw new XDException(e, "Can't read the sequences of " + ServiceData.FILE);
            }
        }
        Long last = (Long) _sequences.get(label);
        if (last == null) {
            throw new XDException("No sequence " + label);
        }
        _sequences.put(label, new Long(last.longValue() + 1));
        return last.longValue() + 1;
    }

    /** An SQL UPDATE over the catalog (see ServerWork); the number of items changed. */
    public int executeStatementUpdate(EJBSessionInfo session, String sql) throws XDException {
        return new ServerWork(_catalog, session).update(sql);
    }

    /** A call of the stand-in's stored procedure (see ServerWork). */
    public Vector executeCallableStatement(EJBSessionInfo session, String sql, Vector inValues, Vector outTypes)
            throws XDException {
        return new ServerWork(_catalog, session).call(sql, inValues, outTypes);
    }

    public Object invokeCustomService(EJBSessionInfo session, String serviceName, String methodName, Object[] args)
            throws XDException {
        return new ServerWork(_catalog, session).customService(serviceName, methodName, args);
    }

    public Object invokeServerMethod(EJBSessionInfo session, String className, Object[] args) throws XDException {
        return new ServerWork(_catalog, session).serverMethod(className, args);
    }

    // the item as the row makes it
    private Catalog.Item edit(Catalog.Session s, Hashtable changes, EditData ed, int row, int op,
            EditOptions options) throws XDException {
        Catalog.Item it;
        if (op == EditData.INSERT) {
            it = insert(ed.getClassId(row));
        }
        else if (op == EditData.INSERTUPDATE) {
            String classId = ed.getClassId(row) != null ? ed.getClassId(row) : ed.getQueryClassId(row);
            it = find(s, changes, ed, row, classId);
            if (it == null) {
                it = insert(classId);
                op = EditData.INSERT;
            }
        }
        else if (op == EditData.UPDATE || op == EditData.DELETE) {
            it = item(s, changes, ed.getObjectId(row));
        }
        else {
            throw new XDException("Edit operation " + op + " not supported by the stand-in");
        }
        if (options.isPermissionChecking() && !s.user.superUser) {
            throw new XDException("User " + s.user.name + " may not edit items of class " + it.cls.label);
        }
        if (op == EditData.DELETE) {
            return it;
        }
        for (int col = 0; col < ed.columnSize(); col++) {
            if (ed.isValueSpecified(row, col)) {
                set(s, changes, it, ed.getEditColumnInfo(col).getDBNamePath(),
                        ed.isNull(row, col) ? null : ed.getValue(row, col), options.isValidValueChecking());
            }
        }
        if (options.isRequiredValueChecking()) {
            for (Enumeration e = it.cls.props().elements(); e.hasMoreElements();) {
                Catalog.Prop p = (Catalog.Prop) e.nextElement();
                if (p.required && it.values.get(p.dbName) == null) {
                    throw new XDException("A value is required for " + p.label);
                }
            }
        }
        return it;
    }

    private Catalog.Item insert(String classId) throws XDException {
        Catalog.Cls cls = classId == null ? null : _catalog.clsById(Long.parseLong(classId));
        if (cls == null) {
            throw new XDException("No class " + classId + " to insert an item into");
        }
        Catalog.Item it = new Catalog.Item();
        it.id = _catalog.newItemId();
        it.cls = cls;
        return it;
    }

    // a copy of the item of the id, as the session and this edit see it
    private Catalog.Item item(Catalog.Session s, Hashtable changes, String id) throws XDException {
        Object it = id == null ? null : changes.get(new Long(id));
        if (it == null && id != null) {
            it = _catalog.item(s, Long.parseLong(id));
        }
        if (it == null || it == Catalog.DELETED) {
            throw new XDException("No item " + id + " in database " + _catalog.dbLabel);
        }
        return ((Catalog.Item) it).copy();
    }

    // the item of the class whose values equal the row's query values, or null
    private Catalog.Item find(Catalog.Session s, Hashtable changes, EditData ed, int row, String classId)
            throws XDException {
        Catalog.Cls cls = classId == null ? null : _catalog.clsById(Long.parseLong(classId));
        if (cls == null) {
            throw new XDException("No class " + classId + " to look up an item in");
        }
        for (Enumeration e = _catalog.items(s, cls).elements(); e.hasMoreElements();) {
            Catalog.Item it = (Catalog.Item) e.nextElement();
            Object changed = changes.get(new Long(it.id));
            if (changed == Catalog.DELETED) {
                continue;
            }
            it = changed == null ? it.copy() : ((Catalog.Item) changed).copy();
            boolean same = true;
            for (int col = 0; col < ed.columnSize() && same; col++) {
                if (ed.isQueryValueSpecified(row, col)) {
                    String path = ed.getEditColumnInfo(col).getDBNamePath();
                    Object v = ed.isQueryValueNull(row, col) ? null : ed.getQueryValue(row, col);
                    same = v == null ? it.values.get(path) == null : v.equals(it.values.get(path));
                }
            }
            if (same) {
                return it;
            }
        }
        return null;
    }

    // sets the value of a column (property, or pointer;key) of the item; checkValid: refuses a
    // value that is not one of the property's valid values
    private void set(Catalog.Session s, Hashtable changes, Catalog.Item it, String path, String value,
            boolean checkValid) throws XDException {
        int semi = path.indexOf(';');
        Catalog.Prop p = it.cls.prop(semi < 0 ? path : path.substring(0, semi));
        if (p == null) {
            throw new XDException("No property " + path + " in class " + it.cls.label);
        }
        if (value == null) {
            it.values.remove(p.dbName);
            return;
        }
        if (semi >= 0) {
            Catalog.Prop key = p.target.prop(path.substring(semi + 1));
            for (Enumeration e = _catalog.items(s, p.target).elements(); e.hasMoreElements();) {
                Catalog.Item target = (Catalog.Item) e.nextElement();
                if (value.equals(target.values.get(key.dbName))) {
                    it.values.put(p.dbName, String.valueOf(target.id));
                    return;
                }
            }
            throw new XDException("No " + p.target.label + " with " + key.label + " " + value);
        }
        if (!fits(p.type, value)) {
            throw new XDException("The value " + value + " does not fit property " + p.label);
        }
        if (checkValid && !valid(p, value)) {
            throw new XDException("The value " + value + " is not a valid value of " + p.label);
        }
        if (p.type == 'p') {
            item(s, changes, value);
        }
        it.values.put(p.dbName, value);
    }

    /** Whether a canonical value fits a property type. */
    static boolean fits(char type, String value) {
        try {
            switch (type) {
            case 'g':
            case 'p':
                Long.parseLong(value);
                break;
            case 'r':
                new BigDecimal(value);
                break;
            case 'd':
            case 'm':
                DateUtils.parseCanonicalDate(value, type == 'm');
                break;
            case 'q':
                if (!value.equals("1") && !value.equals("0")) {
                    throw new NumberFormatException(value);
                }
                break;
            default:
                break;
            }
            return true;
        }
        catch (Exception e) {
            return false;
        }
    }

    // whether the value is one of the property's valid values: enumerated, in the range, of a pattern
    private static boolean valid(Catalog.Prop p, String value) {
        boolean ok = p.vvType == 0;
        for (Enumeration e = p.validValues.elements(); e.hasMoreElements();) {
            String[] vv = (String[]) e.nextElement();
            ok |= p.vvType == 'E' ? vv[0].equals(value) : p.vvType == 'P' ? value.matches(vv[4])
                    : Search.compare(p.type, value, vv[0]) >= 0 && Search.compare(p.type, value, vv[1]) <= 0;
        }
        return ok;
    }

    // gives the client the values of the item as stored
    private void returnValues(Catalog.Session s, Hashtable changes, EditData ed, int row, Catalog.Item it)
            throws XDException {
        for (int col = 0; col < ed.columnSize(); col++) {
            String path = ed.getEditColumnInfo(col).getDBNamePath();
            int semi = path.indexOf(';');
            Catalog.Prop p = it.cls.prop(semi < 0 ? path : path.substring(0, semi));
            String v = p == null ? null : (String) it.values.get(p.dbName);
            if (v != null && semi >= 0) {
                v = (String) item(s, changes, v).values.get(path.substring(semi + 1));
            }
            if (v == null) {
                ed.setNullValue(row, col);
            }
            else {
                ed.setValue(row, col, v);
            }
        }
    }

    protected Catalog _catalog;
    private Hashtable _sequences = null; // sequence name -> Long, the last value given
}
