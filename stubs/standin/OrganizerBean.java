// A stand-in for the X-Plore server (XJS): not part of the API. The organizer service bean
// (EJBOrganizerService): the organizer's folders and items, with their operations (saved
// queries), scripts and dashboard layouts.
package standin;

import com.i2.explore.jaguar.common.dbdata.DashboardLayoutInfo;
import com.i2.explore.jaguar.common.dbdata.OperationInfo;
import com.i2.explore.jaguar.common.dbdata.OrganizerItemInfo;
import com.i2.explore.jaguar.common.dbdata.ScriptInfo;
import com.i2.explore.jaguar.common.dbdata.UserGroupInfo;
import com.i2.explore.jaguar.common.ejbintf.EJBSessionInfo;
import com.i2.explore.xdapi.XDException;

import java.util.Enumeration;
import java.util.Hashtable;
import java.util.Vector;

/**
 * The methods of EJBOrganizerService. The organizer is a tree of items under one root
 * folder, seeded from the organizer and operation records of stubs/services.txt. An item
 * belongs to a user or a group: a session sees the items of its user and of its user's
 * groups, in display order (then in the order they were made). Asked for a client type, E or N,
 * the service gives the items of that type and of type B (both); asked for B, all items.
 * An edit (1 insert, 2 modify, 3 insert or modify, 4 delete) answers the item with its
 * status (1 inserted, 2 updated, 3 deleted); deleting a folder deletes what is in it.
 */
public class OrganizerBean {

    /** The kinds of list of getOrganizerItems. */
    static final int CHILDREN = 0, DASHBOARD_FOLDERS = 1, SAVED_QUERY_FOLDERS = 2;

    public OrganizerBean(Catalog catalog) throws Exception {
        _catalog = catalog;
        for (Enumeration e = ServiceData.records("operation").elements(); e.hasMoreElements();) {
            String[] f = (String[]) e.nextElement();
            OperationInfo op = new OperationInfo(Long.parseLong(f[0]));
            op.setClassName(_catalog.cls(f[1]).dbName);
            op.setFormName(f[2]);
            op.setPatternName(f[3]);
            _operations.put(new Long(op.getId()), op);
            _lastId = Math.max(_lastId, op.getId());
        }
        for (Enumeration e = ServiceData.records("organizer").elements(); e.hasMoreElements();) {
            String[] f = (String[]) e.nextElement();
            OrganizerItemInfo item = new OrganizerItemInfo(Long.parseLong(f[0]));
            item.setParentID(Long.parseLong(f[1]));
            item.setType(f[2]);
            item.setSubtype(f[3].length() == 0 ? null : f[3]);
            item.setName(f[4]);
            item.setOrgLabel(f[5]);
            item.setClientType(f[6]);
            item.setUserGroupID(Long.parseLong(f[7]));
            item.setOperationInfoID(f[8].length() == 0 ? 0 : Long.parseLong(f[8]));
            item.setPreferredAttachmentID(f[9].length() == 0 ? 0 : Long.parseLong(f[9]));
            item.setClassFilterID(f[10].length() == 0 ? 0 : _catalog.cls(f[10]).id);
            item.setDescription(f[11]);
            _items.put(new Long(item.getId()), item);
            _lastId = Math.max(_lastId, item.getId());
        }
    }

    public OrganizerItemInfo getRootOrganizerItem(EJBSessionInfo session) throws XDException {
        Catalog.Session s = _catalog.session(session);
        for (Enumeration e = sorted(_items.elements()).elements(); e.hasMoreElements();) {
            OrganizerItemInfo item = (OrganizerItemInfo) e.nextElement();
            if (item.getParentID() == 0 && sees(s, item)) {
                return answer(item, 0);
            }
        }
        throw new XDException("The organizer has no root folder");
    }

    public OrganizerItemInfo getOrganizerItem(EJBSessionInfo session, long itemId) throws XDException {
        return answer(item(_catalog.session(session), itemId), 0);
    }

    /**
     * The children of the folder parentId (kind 0), the dashboard folders (kind 1: folders
     * of subtype Dashboard) or the folders of saved queries (kind 2: subtype Saved Query)
     * for the client type, in display order.
     */
    public Vector getOrganizerItems(EJBSessionInfo session, String parentId, String clientType, int itemKind)
            throws XDException {
        Catalog.Session s = _catalog.session(session);
        long parent = 0;
        if (itemKind == CHILDREN) {
            parent = item(s, Long.parseLong(parentId)).getId();
        }
        else if (itemKind != DASHBOARD_FOLDERS && itemKind != SAVED_QUERY_FOLDERS) {
            throw new XDException("Unknown kind of organizer items " + itemKind);
        }
        Vector v = new Vector();
        for (Enumeration e = sorted(_items.elements()).elements(); e.hasMoreElements();) {
            OrganizerItemInfo item = (OrganizerItemInfo) e.nextElement();
            if (!sees(s, item) || !forClient(item, clientType)) {
                continue;
            }
            boolean wanted;
            if (itemKind == CHILDREN) {
                wanted = item.getParentID() == parent;
            }
            else {
                wanted = "Folder".equals(item.getType()) && (itemKind == DASHBOARD_FOLDERS
                        ? "Dashboard".equals(item.getSubtype()) : "Saved Query".equals(item.getSubtype()));
            }
            if (wanted) {
                v.addElement(answer(item, 0));
            }
        }
        return v;
    }

    /**
     * The tools of a class (by name) for the client type: the items whose class filter is
     * the class or one above it.
     */
    public Vector getToolItems(EJBSessionInfo session, String clientType, String classFilter) throws XDException {
        Catalog.Session s = _catalog.session(session);
        Catalog.Cls cls = null;
        for (Enumeration e = _catalog.classList.elements(); e.hasMoreElements();) {
            Catalog.Cls c = (Catalog.Cls) e.nextElement();
            if (c.name.equals(classFilter)) {
                cls = c;
            }
        }
        if (cls == null) {
            throw new XDException("No class " + classFilter);
        }
        Vector v = new Vector();
        for (Enumeration e = sorted(_items.elements()).elements(); e.hasMoreElements();) {
            OrganizerItemInfo item = (OrganizerItemInfo) e.nextElement();
            Catalog.Cls filter = item.getClassFilterID() == 0 ? null : _catalog.clsById(item.getClassFilterID());
            if (filter != null && cls.isA(filter) && sees(s, item) && forClient(item, clientType)) {
                v.addElement(answer(item, 0));
            }
        }
        return v;
    }

    public OperationInfo getOperationInfo(EJBSessionInfo session, long operationId) throws XDException {
        _catalog.session(session);
        OperationInfo op = (OperationInfo) _operations.get(new Long(operationId));
        if (op == null) {
            throw new XDException("No operation " + operationId);
        }
        return op;
    }

    public ScriptInfo getScriptInfo(EJBSessionInfo session, long scriptId) throws XDException {
        _catalog.session(session);
        ScriptInfo script = (ScriptInfo) _scripts.get(new Long(scriptId));
        if (script == null) {
            throw new XDException("No script " + scriptId);
        }
        return script;
    }

    public OrganizerItemInfo commitOrganizerItemToDB(EJBSessionInfo session, OrganizerItemInfo organizerItem,
            int editOp) throws XDException {
        Catalog.Session s = _catalog.session(session);
        long id = organizerItem.getId();
        if (editOp == 3) {
            editOp = id != 0 && _items.containsKey(new Long(id)) ? 2 : 1;
        }
        if (editOp == 4) {
            OrganizerItemInfo item = item(s, id);
            if (item.getParentID() == 0) {
                throw new XDException("The root folder of the organizer can't be deleted");
            }
            delete(item);
            return answer(item, 3);
        }
        if (editOp != 1 && editOp != 2) {
            throw new XDException("Unknown edit operation " + editOp);
        }
        if (editOp == 2) {
            OrganizerItemInfo old = item(s, id);
            if (old.getParentID() != organizerItem.getParentID()) {
                checkParent(s, organizerItem, id);
            }
        }
        else {
            checkParent(s, organizerItem, 0);
            id = ++_lastId;
        }
        OrganizerItemInfo item = copy(organizerItem, id);
        if (item.getClientType() == null) {
            item.setClientType("B"); // an item that comes without a client type is for all clients
        }
        _items.put(new Long(id), item);
        return answer(item, editOp);
    }

    public OperationInfo commitOperationInfoToDB(EJBSessionInfo session, OperationInfo operationInfo, int editOp)
            throws XDException {
        _catalog.session(session);
        if (operationInfo.getClassName() != null) {
            _catalog.cls(operationInfo.getClassName());
        }
        long id = idFor(_operations, operationInfo.getId(), editOp, "operation");
        OperationInfo kept = operation(operationInfo, id);
        OperationInfo answer = operation(kept, id);
        answer.setStatus(keep(_operations, id, kept, editOp));
        return answer;
    }

    public ScriptInfo commitScriptInfoToDB(EJBSessionInfo session, ScriptInfo scriptInfo, int editOp)
            throws XDException {
        _catalog.session(session);
        long id = idFor(_scripts, scriptInfo.getId(), editOp, "script");
        ScriptInfo kept = script(scriptInfo, id);
        ScriptInfo answer = script(kept, id);
        answer.setStatus(keep(_scripts, id, kept, editOp));
        return answer;
    }

    public DashboardLayoutInfo commitDashboardLayoutInfoToDB(EJBSessionInfo session,
            DashboardLayoutInfo dashboardLayoutInfo, int editOp) throws XDException {
        _catalog.session(session);
        long id = idFor(_layouts, dashboardLayoutInfo.getId(), editOp, "dashboard layout");
        DashboardLayoutInfo kept = layout(dashboardLayoutInfo, id);
        DashboardLayoutInfo answer = layout(kept, id);
        answer.setStatus(keep(_layouts, id, kept, editOp));
        return answer;
    }

    // ------------------------------------------------------------------

    // the id that an edit of an operation, script or layout keeps: a new one for an insert
    private long idFor(Hashtable table, long id, int editOp, String what) throws XDException {
        boolean known = id != 0 && table.containsKey(new Long(id));
        if (editOp == 1 || (editOp == 3 && !known)) {
            return ++_lastId;
        }
        if (editOp != 2 && editOp != 3 && editOp != 4) {
            throw new XDException("Unknown edit operation " + editOp);
        }
        if (!known) {
            throw new XDException("No " + what + " " + id);
        }
        return id;
    }

    // keeps the edited operation, script or layout, or drops it for a delete; the status
    private static int keep(Hashtable table, long id, Object info, int editOp) {
        if (editOp == 4) {
            table.remove(new Long(id));
            return 3;
        }
        int status = table.containsKey(new Long(id)) ? 2 : 1;
        table.put(new Long(id), info);
        return status;
    }

    private static OperationInfo operation(OperationInfo from, long id) {
        OperationInfo to = new OperationInfo(id);
        to.setClassName(from.getClassName());
        to.setFormName(from.getFormName());
        to.setPatternName(from.getPatternName());
        return to;
    }

    private static ScriptInfo script(ScriptInfo from, long id) {
        ScriptInfo to = new ScriptInfo(id);
        to.setName(from.getName());
        to.setScript(from.getScript());
        return to;
    }

    private static DashboardLayoutInfo layout(DashboardLayoutInfo from, long id) {
        DashboardLayoutInfo to = new DashboardLayoutInfo(id);
        to.setLayout(from.getLayout());
        return to;
    }

    // the item of the id that the session sees
    private OrganizerItemInfo item(Catalog.Session s, long id) throws XDException {
        OrganizerItemInfo item = (OrganizerItemInfo) _items.get(new Long(id));
        if (item == null || !sees(s, item)) {
            throw new XDException("No organizer item " + id);
        }
        return item;
    }

    // the parent of a new or moved item must be a folder the session sees, not the item
    // itself or one below it
    private void checkParent(Catalog.Session s, OrganizerItemInfo item, long id) throws XDException {
        if (item.getParentID() == 0) {
            throw new XDException("An organizer item needs a parent folder");
        }
        OrganizerItemInfo parent = item(s, item.getParentID());
        if (!"Folder".equals(parent.getType())) {
            throw new XDException("The organizer item " + parent.getId() + " is not a folder");
        }
        for (OrganizerItemInfo p = parent; p != null; p = (OrganizerItemInfo) _items.get(new Long(p.getParentID()))) {
            if (p.getId() == id) {
                throw new XDException("An organizer folder can't go into itself");
            }
        }
    }

    private void delete(OrganizerItemInfo item) {
        _items.remove(new Long(item.getId()));
        for (Enumeration e = new Vector(_items.values()).elements(); e.hasMoreElements();) {
            OrganizerItemInfo child = (OrganizerItemInfo) e.nextElement();
            if (child.getParentID() == item.getId()) {
                delete(child);
            }
        }
    }

    // does the session see the item: its user's or of one of its user's groups
    private static boolean sees(Catalog.Session s, OrganizerItemInfo item) {
        if (item.getUserID() == s.user.id) {
            return true;
        }
        for (Enumeration e = s.user.groups.elements(); e.hasMoreElements();) {
            if (((UserGroupInfo) e.nextElement()).getGroupId() == item.getUserGroupID()) {
                return true;
            }
        }
        return false;
    }

    private static boolean forClient(OrganizerItemInfo item, String clientType) {
        return "B".equals(clientType) || "B".equals(item.getClientType()) || clientType.equals(item.getClientType());
    }

    // the items by display order, then id
    private static Vector sorted(Enumeration items) {
        Vector v = new Vector();
        while (items.hasMoreElements()) {
            v.addElement(items.nextElement());
        }
        v.sort((a, b) -> {
            OrganizerItemInfo x = (OrganizerItemInfo) a, y = (OrganizerItemInfo) b;
            return x.getDisplayOrder() != y.getDisplayOrder() ? Integer.compare(x.getDisplayOrder(), y.getDisplayOrder())
                    : Long.compare(x.getId(), y.getId());
        });
        return v;
    }

    // the item as the client gets it: with the status of an edit and its dashboard layout
    // as kept
    private OrganizerItemInfo answer(OrganizerItemInfo item, int status) {
        OrganizerItemInfo answer = copy(item, item.getId());
        DashboardLayoutInfo layout = item.getDashboardLayoutInfo();
        if (layout != null && layout.getId() != 0) {
            answer.setDashboardLayoutInfo((DashboardLayoutInfo) _layouts.get(new Long(layout.getId())));
        }
        answer.setStatus(status);
        return answer;
    }

    // a copy of the item under the id
    private OrganizerItemInfo copy(OrganizerItemInfo from, long id) {
        OrganizerItemInfo to = new OrganizerItemInfo(id);
        to.setOrgLabel(from.getLabel(_catalog.locale));
        to.setDescription(from.getDescription(_catalog.locale));
        to.setLocalizedTexts(from.getLocalizedLabel(), from.getLocalizedDesc());
        to.setName(from.getName());
        to.setType(from.getType());
        to.setSubtype(from.getSubtype());
        to.setDisplayOrder(from.getDisplayOrder());
        to.setLevel(from.getLevel());
        to.setTag(from.getTag());
        to.setAction(from.getAction());
        to.setUrl(from.getUrl());
        to.setBigIcon(from.getBigIcon());
        to.setSmallIcon(from.getSmallIcon());
        to.setClientType(from.getClientType());
        to.setPreferredOrganizerView(from.getPreferredOrganizerView());
        to.setSeparatorFollowing(from.isSeparatorFollowing());
        to.setReuseWindows(from.isReuseWindows());
        to.setParentID(from.getParentID());
        to.setOperationInfoID(from.getOperationInfoID());
        to.setClassReferenceID(from.getClassReferenceID());
        to.setClassFilterID(from.getClassFilterID());
        to.setGenericItemReferenceID(from.getGenericItemReferenceID());
        to.setPreferredAttachmentID(from.getPreferredAttachmentID());
        to.setShortcutOrganizerItemID(from.getShortcutOrganizerItemID());
        to.setDashboardLayoutInfo(from.getDashboardLayoutInfo());
        to.setScriptInfoID(from.getScriptInfoID());
        to.setUserID(from.getUserID());
        to.setUserGroupID(from.getUserGroupID());
        return to;
    }

    protected Catalog _catalog;
    private Hashtable _items = new Hashtable();      // Long id -> OrganizerItemInfo
    private Hashtable _operations = new Hashtable(); // Long id -> OperationInfo
    private Hashtable _scripts = new Hashtable();    // Long id -> ScriptInfo
    private Hashtable _layouts = new Hashtable();    // Long id -> DashboardLayoutInfo
    private long _lastId = 0;
}
