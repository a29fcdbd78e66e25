// A stand-in for the X-Plore server (XJS): not part of the API. The catalog it serves,
// loaded from its plain data file, and the sessions of the clients logged in.
package standin;

import com.i2.explore.jaguar.common.config.ServerConfig;
import com.i2.explore.jaguar.common.dbdata.DacDefs;
import com.i2.explore.jaguar.common.dbdata.LocaleGroup;
import com.i2.explore.jaguar.common.dbdata.LocaleInfo;
import com.i2.explore.jaguar.common.dbdata.LoginInfo;
import com.i2.explore.jaguar.common.dbdata.MetamodelColumnInfo;
import com.i2.explore.jaguar.common.dbdata.MetamodelLocaleMap;
import com.i2.explore.jaguar.common.dbdata.TableInfo;
import com.i2.explore.jaguar.common.dbdata.UserGroupInfo;
import com.i2.explore.jaguar.common.dbdata.UserInfo;
import com.i2.explore.jaguar.common.ejbintf.EJBSessionInfo;
import com.i2.explore.xdapi.XDException;

import java.io.BufferedReader;
import java.io.FileInputStream;
import java.io.InputStreamReader;
import java.util.Enumeration;
import java.util.Hashtable;
import java.util.Vector;

/**
 * The catalog of the stand-in: classes in a hierarchy with their properties, items,
 * users and groups, units and their conversions, a locale. It is read from a data file
 * of lines {@code KIND|field|field|...} (see stubs/catalog.txt, which names the fields
 * of each kind); '#' starts a comment line. Each session of a logged-in client keeps
 * the edits it has not committed yet.
 */
public class Catalog {

    /** A class: its database name, permanent name, display label, parent, own properties. */
    public static class Cls {
        public long id;
        public String dbName, name, label;
        public Cls parent;
        public Vector children = new Vector();
        public Vector ownProps = new Vector();
        public Vector aliases = new Vector(); // its other names (String)

        /** The properties of the class: those of its ancestors, then its own. */
        public Vector props() {
            Vector all = parent == null ? new Vector() : parent.props();
            all.addAll(ownProps);
            return all;
        }

        public Prop prop(String dbName) {
            for (Enumeration e = props().elements(); e.hasMoreElements();) {
                Prop p = (Prop) e.nextElement();
                if (p.dbName.equals(dbName)) {
                    return p;
                }
            }
            return null;
        }

        /** true if this class is cls or below it. */
        public boolean isA(Cls cls) {
            for (Cls c = this; c != null; c = c.parent) {
                if (c == cls) {
                    return true;
                }
            }
            return false;
        }

        public TableInfo tableInfo() {
            TableInfo ti = new TableInfo(dbName);
            ti.setId(id);
            ti.setLabel(name);
            ti.setDisplayLabel(label);
            ti.setType(TableInfo.OBJECT_TABLE);
            ti.setFamily(TableInfo.APPLICATION);
            ti.setDisplayOrder(parent == null ? 0 : parent.children.indexOf(this));
            for (int i = 0; i < children.size(); i++) {
                ti.incrementChildCount();
            }
            return ti;
        }
    }

    /**
     * A property: type is the column type code (c string, g integer, r float, d date,
     * m timestamp, q boolean); unit is its storage unit, or null; target is the class a
     * pointer property (type p) points at; precision the digits a float keeps after the point.
     */
    public static class Prop {
        public long id;
        public Cls owner;
        public String dbName, label;
        public char type;
        public Unit unit;
        public Cls target;
        public boolean required;
        public int order;
        public int precision;
        /** the kind of its valid values (E enumerated, R range, P pattern; 0 none) and their records */
        public char vvType;
        public Vector validValues = new Vector(); // String[]: the fields after the kind
    }

    /** An item: its class and its values, canonical strings by property database name. */
    public static class Item {
        public long id;
        public Cls cls;
        public Hashtable values = new Hashtable();

        public Item copy() {
            Item i = new Item();
            i.id = id;
            i.cls = cls;
            i.values = (Hashtable) values.clone();
            return i;
        }
    }

    /** A unit: value in the base unit of its dimension = value * factor + offset. */
    public static class Unit {
        public long id;
        public String dimension, symbol, name;
    }

    /** A conversion: to = from * factor + offset. */
    public static class Conversion {
        public long id;
        public Unit from, to;
        public double factor, offset;
    }

    public static class User {
        public long id;
        public String name, password, ssoCookie;
        public boolean superUser;
        public Vector groups = new Vector(); // UserGroupInfo
    }

    /**
     * A client session: its user, its login, the edits it has not committed, its time-out
     * in minutes (the server's SESSION_IDLE_TIME at first, then as the client's calls carry it)
     * and the time of its last call.
     */
    public static class Session {
        public long id;
        public int timeout;
        public long lastCall = System.currentTimeMillis();
        public User user;
        public LoginInfo login;
        /** uncommitted edits: item id to the item as edited, or to DELETED */
        public Hashtable pending = new Hashtable();
    }

    /** Marks a deleted item among the pending edits of a session. */
    public static final Object DELETED = "DELETED";

    public String serverVersion, dbLabel, dbName, dbVendor, dbVersion;
    public LocaleInfo locale;
    public Vector localeGroups = new Vector();   // LocaleGroup
    public MetamodelLocaleMap metamodelLocaleMap = new MetamodelLocaleMap(new Vector(), localeGroups);
    public Hashtable classes = new Hashtable();  // dbName -> Cls
    public Vector classList = new Vector();      // Cls, in file order
    public Cls root;
    public Hashtable items = new Hashtable();    // Long id -> Item
    public Hashtable users = new Hashtable();    // name -> User
    public Hashtable groups = new Hashtable();   // Long id -> UserGroupInfo
    public Vector units = new Vector();          // Unit
    public Vector conversions = new Vector();    // Conversion
    public Hashtable sessions = new Hashtable(); // Long id -> Session
    private long _nextSession = 1;
    private long _nextItem = 1;

    /** Loads the catalog from the data file. */
    public static Catalog load(String file) throws Exception {
        Catalog c = new Catalog();
        BufferedReader in = new BufferedReader(new InputStreamReader(new FileInputStream(file), "UTF-8"));
        try {
            String line;
            while ((line = in.readLine()) != null) {
                line = line.trim();
                if (line.length() > 0 && !line.startsWith("#")) {
                    c.read(line.split("\\|", -1));
                }
            }
        }
        finally {
            in.close();
        }
        return c;
    }

    private void read(String[] f) throws Exception {
        String kind = f[0];
        if (kind.equals("server")) {
            serverVersion = f[1];
        }
        else if (kind.equals("database")) {
            dbLabel = f[1];
            dbName = f[2];
            dbVendor = f[3];
            dbVersion = f[4];
        }
        else if (kind.equals("locale")) {
            locale = new LocaleInfo(Long.parseLong(f[1]), f[2], f[3], f[4].charAt(0), f[5].charAt(0), f[6], f[7],
                    f[8], f[9], f[10]);
        }
        else if (kind.equals("localegroup")) {
            localeGroups.addElement(new LocaleGroup(Long.parseLong(f[1]), f[2], f[3], f[4]));
            // a database with locale groups: the locale maps the metamodel texts for its group; a
            // search pattern's label has one column, the composite (canonical) text
            Vector columns = new Vector();
            columns.addElement(new MetamodelColumnInfo(MetamodelColumnInfo.Type.SEARCH_PATTERN_LABEL,
                    MetamodelColumnInfo.COMPOSITE_LOCALE_GROUP_ID, 0));
            metamodelLocaleMap = new MetamodelLocaleMap(columns, localeGroups);
            locale.setMetamodelMapping(new LocaleInfo.MetamodelMap(metamodelLocaleMap, locale.getLocaleGroupId()));
        }
        else if (kind.equals("group")) {
            groups.put(new Long(f[1]), new UserGroupInfo(Long.parseLong(f[1]), f[2]));
        }
        else if (kind.equals("user")) {
            User u = new User();
            u.id = Long.parseLong(f[1]);
            u.name = f[2];
            u.password = f[3];
            u.superUser = f[4].equals("yes");
            String[] g = f[5].split(",");
            for (int i = 0; i < g.length; i++) {
                u.groups.addElement(groups.get(new Long(g[i].trim())));
            }
            u.ssoCookie = f[6];
            users.put(u.name, u);
        }
        else if (kind.equals("unit")) {
            Unit u = new Unit();
            u.id = Long.parseLong(f[1]);
            u.dimension = f[2];
            u.symbol = f[3];
            u.name = f[4];
            units.addElement(u);
        }
        else if (kind.equals("conversion")) {
            Conversion cv = new Conversion();
            cv.id = conversions.size() + 1;
            cv.from = unit(f[1]);
            cv.to = unit(f[2]);
            cv.factor = Double.parseDouble(f[3]);
            cv.offset = f.length > 4 && f[4].length() > 0 ? Double.parseDouble(f[4]) : 0;
            conversions.addElement(cv);
        }
        else if (kind.equals("class")) {
            Cls cls = new Cls();
            cls.id = Long.parseLong(f[1]);
            cls.dbName = f[2];
            cls.name = f[3];
            cls.label = f[4];
            if (f[5].equals("-")) {
                root = cls;
            }
            else {
                cls.parent = cls(f[5]);
                cls.parent.children.addElement(cls);
            }
            classes.put(cls.dbName, cls);
            classList.addElement(cls);
        }
        else if (kind.equals("classalias")) {
            cls(f[1]).aliases.addElement(f[2]);
        }
        else if (kind.equals("property")) {
            Prop p = new Prop();
            p.id = Long.parseLong(f[1]);
            p.owner = cls(f[2]);
            p.dbName = f[3];
            p.label = f[4];
            p.type = f[5].charAt(0);
            if (p.type == 'p') {
                p.target = cls(f[6]);
            }
            else if (f[6].length() > 0) {
                p.unit = unit(f[6]);
            }
            p.required = f.length > 7 && f[7].equals("required");
            p.precision = f.length > 8 ? Integer.parseInt(f[8]) : 0;
            p.owner.ownProps.addElement(p);
            p.order = p.owner.props().size();
        }
        else if (kind.equals("validvalue")) {
            Prop p = cls(f[1]).prop(f[2]);
            p.vvType = f[3].charAt(0);
            String[] vv = new String[f.length - 4];
            System.arraycopy(f, 4, vv, 0, vv.length);
            p.validValues.addElement(vv);
        }
        else if (kind.equals("item")) {
            Item item = new Item();
            item.id = Long.parseLong(f[1]);
            item.cls = cls(f[2]);
            for (int i = 3; i < f.length; i++) {
                int eq = f[i].indexOf('=');
                item.values.put(f[i].substring(0, eq), f[i].substring(eq + 1));
            }
            items.put(new Long(item.id), item);
            _nextItem = Math.max(_nextItem, item.id + 1);
        }
        else {
            throw new Exception("unknown line kind " + kind);
        }
    }

    public Cls cls(String dbName) throws XDException {
        Cls c = (Cls) classes.get(dbName);
        if (c == null) {
            throw new XDException("No class " + dbName + " in database " + dbLabel);
        }
        return c;
    }

    public Cls clsById(long id) {
        for (Enumeration e = classList.elements(); e.hasMoreElements();) {
            Cls c = (Cls) e.nextElement();
            if (c.id == id) {
                return c;
            }
        }
        return null;
    }

    public Unit unit(String symbolOrId) {
        for (Enumeration e = units.elements(); e.hasMoreElements();) {
            Unit u = (Unit) e.nextElement();
            if (u.symbol.equals(symbolOrId) || String.valueOf(u.id).equals(symbolOrId)) {
                return u;
            }
        }
        return null;
    }

    public Conversion conversion(Unit from, Unit to) {
        for (Enumeration e = conversions.elements(); e.hasMoreElements();) {
            Conversion cv = (Conversion) e.nextElement();
            if (cv.from == from && cv.to == to) {
                return cv;
            }
        }
        return null;
    }

    /** Converts a value between two units, through a conversion or its inverse. */
    public double convert(double value, Unit from, Unit to) throws XDException {
        if (from == to || from == null || to == null) {
            return value;
        }
        Conversion cv = conversion(from, to);
        if (cv != null) {
            return value * cv.factor + cv.offset;
        }
        cv = conversion(to, from);
        if (cv != null) {
            return (value - cv.offset) / cv.factor;
        }
        throw new XDException("No conversion from " + from.symbol + " to " + to.symbol);
    }

    // ------------------------------------------------------------------
    // Sessions
    // ------------------------------------------------------------------

    /** Opens a session for the user. */
    public EJBSessionInfo open(User user) throws XDException {
        Session s = new Session();
        s.id = _nextSession++;
        s.timeout = Integer.parseInt(ServerFiles.setting(ServerConfig.SC_SESSION_IDLE_TIME));
        s.user = user;
        s.login = new LoginInfo(new UserInfo(user.id, user.name, user.superUser), locale, dbLabel, dbVendor,
                dbVersion, serverVersion, DacDefs.AUTO, DacDefs.SHARED);
        s.login.setUserGroups(user.groups);
        if (user.groups.size() > 0) {
            s.login.setUserActiveGroup((UserGroupInfo) user.groups.elementAt(0));
        }
        sessions.put(new Long(s.id), s);
        return info(s);
    }

    /** The session information of a session, as the client gets it. */
    public EJBSessionInfo info(Session s) {
        return new EJBSessionInfo(s.id, dbLabel, dbName, s.login, s.timeout);
    }

    /** The session of a call; fails if the session was closed. */
    public Session session(EJBSessionInfo info) throws XDException {
        Session s = info == null ? null : (Session) sessions.get(new Long(info.getSessionId()));
        if (s == null) {
            throw new XDException("No open session " + (info == null ? "" : String.valueOf(info.getSessionId())));
        }
        s.timeout = info.getTimeout();
        s.lastCall = System.currentTimeMillis();
        return s;
    }

    public User user(String name) throws XDException {
        User u = (User) users.get(name);
        if (u == null) {
            throw new XDException("Invalid user name or password");
        }
        return u;
    }

    // ------------------------------------------------------------------
    // Items, as a session sees them
    // ------------------------------------------------------------------

    /** The items of a class and its subclasses that the session sees, by id. */
    public Vector items(Session s, Cls cls) {
        Vector v = new Vector();
        Hashtable seen = new Hashtable();
        for (Enumeration e = s.pending.keys(); e.hasMoreElements();) {
            Object id = e.nextElement();
            seen.put(id, id);
            Object it = s.pending.get(id);
            if (it != DELETED && ((Item) it).cls.isA(cls)) {
                v.addElement(it);
            }
        }
        for (Enumeration e = items.elements(); e.hasMoreElements();) {
            Item it = (Item) e.nextElement();
            if (!seen.containsKey(new Long(it.id)) && it.cls.isA(cls)) {
                v.addElement(it);
            }
        }
        v.sort((a, b) -> Long.compare(((Item) a).id, ((Item) b).id));
        return v;
    }

    /** The item of the id that the session sees, or null. */
    public Item item(Session s, long id) {
        Object it = s.pending.get(new Long(id));
        if (it == null) {
            it = items.get(new Long(id));
        }
        return it == DELETED ? null : (Item) it;
    }

    public long newItemId() {
        return _nextItem++;
    }

    /** Records an edit: at once in auto commit mode, else until commit or rollback. */
    public void change(Session s, EJBSessionInfo info, long id, Object itemOrDeleted) {
        if (DacDefs.MANUAL.equals(info.getCommitMode())) {
            s.pending.put(new Long(id), itemOrDeleted);
        }
        else {
            apply(id, itemOrDeleted);
        }
    }

    public void commit(Session s) {
        for (Enumeration e = s.pending.keys(); e.hasMoreElements();) {
            Long id = (Long) e.nextElement();
            apply(id.longValue(), s.pending.get(id));
        }
        s.pending.clear();
    }

    private void apply(long id, Object itemOrDeleted) {
        if (itemOrDeleted == DELETED) {
            items.remove(new Long(id));
        }
        else {
            items.put(new Long(id), itemOrDeleted);
        }
    }
}
