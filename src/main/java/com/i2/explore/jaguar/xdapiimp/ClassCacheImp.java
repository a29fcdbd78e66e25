package com.i2.explore.jaguar.xdapiimp;

import com.i2.explore.jaguar.common.dbdata.LinkField;
import com.i2.explore.jaguar.common.dbdata.QueryOptions;
import com.i2.explore.jaguar.common.dbdata.TableInfo;
import com.i2.explore.xdapi.XDException;

import java.util.Enumeration;
import java.util.Hashtable;
import java.util.Vector;

/**
 * The class cache of one connection. Classes are brought from the server
 * (ClassBrowserService) as they are asked for: the root, the children of a
 * class, the parent of a class, a class by name. Each class is made once
 * (one XDClassImp per class ID) and linked into the tree as its parent or
 * its children become known, so that walks of the hierarchy reach the
 * server only for the parts not yet seen.
 * The load* methods are the only ones that fetch classes; a subclass may
 * take them from elsewhere (see SharedClassCacheImp).
 */
class ClassCacheImp implements ClassCache {

    ClassCacheImp() {
    }

    public synchronized XDClassImp getRoot(XDBaseConnectionImp conn) throws XDException {
        startLookup();
        return root(conn);
    }

    public synchronized void getAll(XDBaseConnectionImp conn, XDClassImp startingClass) throws XDException {
        startLookup();
        walk(conn, register(startingClass), new APITreeVisitor() {
            public boolean visit(XDClassImp node) {
                return true;
            }
        });
    }

    public synchronized XDClassImp[] getBasedOnOptions(XDBaseConnectionImp conn, XDClassSearchOptionsImp options)
            throws XDException {
        startLookup();
        XDClassImp start = (XDClassImp) options.getStartingXDClass();
        if (start == null) {
            start = startingClass(conn);
        }
        else {
            start = register(start);
        }
        QSortVisitor visitor = new QSortVisitor(options, options.getLocale());
        walk(conn, start, visitor);
        return visitor.getSortedArray();
    }

    public synchronized XDClassImp getByDbName(XDBaseConnectionImp conn, String dbName) throws XDException {
        startLookup();
        return byDbName(conn, dbName);
    }

    public synchronized XDClassImp getByName(XDBaseConnectionImp conn, String name) throws XDException {
        startLookup();
        return byName(conn, name);
    }

    public synchronized int getNumberOfClasses(XDBaseConnectionImp conn, XDClassImp startingClass) throws XDException {
        startLookup();
        final int[] count = new int[1];
        walk(conn, register(startingClass), new APITreeVisitor() {
            public boolean visit(XDClassImp node) {
                count[0]++;
                return true;
            }
        });
        return count[0];
    }

    public synchronized XDClassImp[] getChildren(XDBaseConnectionImp conn, XDClassImp parent) throws XDException {
        int childCount = parent.getChildCount();
        if (childCount == 0) {
            return new XDClassImp[0];
        }
        Long id = new Long(parent.getObjectIDValue());
        Integer loaded = (Integer) _childrenLoaded.get(id);
        // (re)link when not loaded yet, or when the parent given is not the object they were linked to
        if (loaded == null || (loaded.intValue() > 0 && parent.getChild(0) == null)) {
            XDClassImp[] children = loadChildren(conn, parent);
            int n = Math.min(children.length, childCount);
            for (int i = 0; i < n; i++) {
                parent.setChild(children[i], i);
            }
            loaded = new Integer(n);
            _childrenLoaded.put(id, loaded);
        }
        XDClassImp[] retval = new XDClassImp[loaded.intValue()];
        for (int i = 0; i < retval.length; i++) {
            retval[i] = parent.getChild(i);
        }
        return retval;
    }

    public synchronized void getParents(XDBaseConnectionImp conn, XDClassImp cls) throws XDException {
        XDClassImp current = cls;
        while (current.getParentRef() == null && !isRootClass(current)) {
            XDClassImp parent = loadParent(conn, current);
            if (parent == null) {
                // the top of a hierarchy that does not hang below the root
                _tops.put(new Long(current.getObjectIDValue()), current);
                break;
            }
            // linking all the children of the parent links this class too,
            // when it is the cached one; otherwise link it on its own
            getChildren(conn, parent);
            if (current.getParentRef() == null) {
                current.setParent(parent);
            }
            current = parent;
        }
    }

    public synchronized boolean isRoot(XDBaseConnectionImp conn, XDClassImp cls) throws XDException {
        getParents(conn, cls);
        return cls.getParentRef() == null;
    }

    public synchronized XDClassImp[] getBottomClasses(XDBaseConnectionImp conn, LinkField fieldTree,
            String queryClass, int start, int count, int queryTimeout) throws XDException {
        startLookup();
        Vector names = null;
        try {
            QueryOptions options = new QueryOptions();
            options.setQueryTimeout(queryTimeout);
            names = conn.getQueryService().getBottomClasses(queryClass, fieldTree, start, count, options);
        }
        catch (XDException e) {
            throw ExceptionFactory.convertRemoteException("getBottomXDClasses:", e);
        }
        Vector classes = new Vector();
        if (names != null) {
            Enumeration en = names.elements();
            while (en.hasMoreElements()) {
                XDClassImp cls = byDbName(conn, (String) en.nextElement());
                if (cls != null) {
                    classes.addElement(cls);
                }
            }
        }
        XDClassImp[] retval = new XDClassImp[classes.size()];
        classes.copyInto(retval);
        return retval;
    }

    public synchronized void setCaching(boolean mode) {
        _caching = mode;
    }

    public synchronized void kill() {
        _root = null;
        _byId = new Hashtable();
        _byDbName = new Hashtable();
        _byName = new Hashtable();
        _childrenLoaded = new Hashtable();
        _tops = new Hashtable();
    }

    // ------------------------------------------------------------------
    // Fetching the classes; a subclass may take them from elsewhere.
    // Each returns the cached XDClassImp of a class (see register/classFor).
    // ------------------------------------------------------------------

    /** Fetches the root class. */
    protected XDClassImp loadRoot(XDBaseConnectionImp conn) throws XDException {
        try {
            return classFor(conn, conn.getClassBrowserService().getRootTable());
        }
        catch (XDException e) {
            throw ExceptionFactory.convertRemoteException("getRootXDClass:", e);
        }
    }

    /** Fetches the children of the class, in their display order. */
    protected XDClassImp[] loadChildren(XDBaseConnectionImp conn, XDClassImp parent) throws XDException {
        Vector tables = null;
        try {
            tables = conn.getClassBrowserService().getChildTables(parent.getObjectIDValue());
        }
        catch (XDException e) {
            throw ExceptionFactory.convertRemoteException("getChildren:", e);
        }
        if (tables == null) {
            return new XDClassImp[0];
        }
        XDClassImp[] children = new XDClassImp[tables.size()];
        for (int i = 0; i < children.length; i++) {
            children[i] = classFor(conn, (TableInfo) tables.elementAt(i));
        }
        return children;
    }

    /** Fetches the parent of the class; null if it has none. */
    protected XDClassImp loadParent(XDBaseConnectionImp conn, XDClassImp cls) throws XDException {
        try {
            return classFor(conn, conn.getClassBrowserService().getParentTable(cls.getObjectIDValue()));
        }
        catch (XDException e) {
            throw ExceptionFactory.convertRemoteException("getParent:", e);
        }
    }

    /** Fetches the class of a database name; null if there is none. */
    protected XDClassImp loadByDbName(XDBaseConnectionImp conn, String dbName) throws XDException {
        try {
            return classFor(conn, conn.getClassBrowserService().getTableByName(dbName));
        }
        catch (XDException e) {
            throw ExceptionFactory.convertRemoteException("getXDClassByDBName:", e);
        }
    }

    /** Fetches the class of a (permanent) name; null if there is none. */
    protected XDClassImp loadByName(XDBaseConnectionImp conn, String name) throws XDException {
        try {
            return classFor(conn, conn.getClassBrowserService().getTableByLabel(name));
        }
        catch (XDException e) {
            throw ExceptionFactory.convertRemoteException("getXDClassByName:", e);
        }
    }

    // ------------------------------------------------------------------
    // The cache itself
    // ------------------------------------------------------------------

    /**
     * Returns the cached class for the class information, made if it was not
     * cached yet (a cached class takes what the information adds, such as an
     * alias name).
     */
    protected XDClassImp classFor(XDBaseConnectionImp conn, TableInfo ti) throws XDException {
        if (ti == null) {
            return null;
        }
        XDClassImp known = lookup(ti.getId());
        if (known != null) {
            if (ti.getAliasName() != null) {
                known.upgrade(ti);
            }
            return known;
        }
        return register(new XDClassImp(ti, conn));
    }

    /**
     * Returns the cached class of the same ID as the given one; if there is
     * none, the given class becomes the cached one.
     */
    protected XDClassImp register(XDClassImp cls) throws XDException {
        Long id = new Long(cls.getObjectIDValue());
        XDClassImp known = (XDClassImp) _byId.get(id);
        if (known != null) {
            return known;
        }
        _byId.put(id, cls);
        String dbName = cls.getDBName();
        if (dbName != null && dbName.length() > 0) {
            _byDbName.put(dbName, cls);
        }
        String name = cls.getName();
        if (name != null && name.length() > 0) {
            _byName.put(name, cls);
        }
        return cls;
    }

    /** Returns the cached class of the ID, or null. */
    protected XDClassImp lookup(long id) {
        return (XDClassImp) _byId.get(new Long(id));
    }

    private XDClassImp root(XDBaseConnectionImp conn) throws XDException {
        if (_root == null) {
            _root = loadRoot(conn);
        }
        return _root;
    }

    private XDClassImp byDbName(XDBaseConnectionImp conn, String dbName) throws XDException {
        if (dbName == null) {
            return null;
        }
        XDClassImp cls = (XDClassImp) _byDbName.get(dbName);
        if (cls == null) {
            cls = loadByDbName(conn, dbName);
        }
        return cls;
    }

    private XDClassImp byName(XDBaseConnectionImp conn, String name) throws XDException {
        if (name == null) {
            return null;
        }
        XDClassImp cls = (XDClassImp) _byName.get(name);
        if (cls == null) {
            cls = loadByName(conn, name);
        }
        return cls;
    }

    // the starting class of the login, or the root if it has none
    private XDClassImp startingClass(XDBaseConnectionImp conn) throws XDException {
        String name = conn.getLoginInfo().getStartingClass();
        XDClassImp start = null;
        if (name != null && name.length() > 0) {
            start = byName(conn, name);
        }
        if (start == null) {
            start = root(conn);
        }
        return start;
    }

    private boolean isRootClass(XDClassImp cls) {
        long id = cls.getObjectIDValue();
        if (_root != null && _root.getObjectIDValue() == id) {
            return true;
        }
        return _tops.containsKey(new Long(id));
    }

    // walks the subtree of node, parents before children, until the visitor says stop
    private boolean walk(XDBaseConnectionImp conn, XDClassImp node, APITreeVisitor visitor) throws XDException {
        if (!visitor.visit(node)) {
            return false;
        }
        XDClassImp[] children = getChildren(conn, node);
        for (int i = 0; i < children.length; i++) {
            if (children[i] != null && !walk(conn, children[i], visitor)) {
                return false;
            }
        }
        return true;
    }

    // with caching off, every lookup starts from an empty cache
    private void startLookup() {
        if (!_caching) {
            kill();
        }
    }

    // instance variables
    private boolean _caching = true;
    private XDClassImp _root = null;
    private Hashtable _byId = new Hashtable();          // Long class ID -> XDClassImp
    private Hashtable _byDbName = new Hashtable();      // database name -> XDClassImp
    private Hashtable _byName = new Hashtable();        // permanent name -> XDClassImp
    private Hashtable _childrenLoaded = new Hashtable(); // Long class ID -> Integer number of children linked
    private Hashtable _tops = new Hashtable();          // Long class ID -> XDClassImp without parent
}
