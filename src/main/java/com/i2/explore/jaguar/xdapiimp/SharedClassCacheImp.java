package com.i2.explore.jaguar.xdapiimp;

import com.i2.explore.jaguar.common.dbdata.LinkField;
import com.i2.explore.xdapi.XDException;

import java.util.Enumeration;
import java.util.Hashtable;

/**
 * The class cache shared by the connections of a connection pool. One master
 * cache brings the classes from the server, through whichever connection asks
 * first, so that the pool asks the server for each class only once. Each
 * connection gets its own copies of the classes (an XDClassImp belongs to the
 * connection it was made for), kept in a cache of its own that takes its
 * classes from the master cache instead of from the server.
 */
class SharedClassCacheImp implements ClassCache {

    SharedClassCacheImp() {
    }

    public XDClassImp getRoot(XDBaseConnectionImp conn) throws XDException {
        return local(conn).getRoot(conn);
    }

    public void getAll(XDBaseConnectionImp conn, XDClassImp startingClass) throws XDException {
        local(conn).getAll(conn, startingClass);
    }

    public XDClassImp[] getBasedOnOptions(XDBaseConnectionImp conn, XDClassSearchOptionsImp options)
            throws XDException {
        return local(conn).getBasedOnOptions(conn, options);
    }

    public XDClassImp getByDbName(XDBaseConnectionImp conn, String dbName) throws XDException {
        return local(conn).getByDbName(conn, dbName);
    }

    public XDClassImp getByName(XDBaseConnectionImp conn, String name) throws XDException {
        return local(conn).getByName(conn, name);
    }

    public int getNumberOfClasses(XDBaseConnectionImp conn, XDClassImp startingClass) throws XDException {
        return local(conn).getNumberOfClasses(conn, startingClass);
    }

    public XDClassImp[] getChildren(XDBaseConnectionImp conn, XDClassImp parent) throws XDException {
        return local(conn).getChildren(conn, parent);
    }

    public void getParents(XDBaseConnectionImp conn, XDClassImp cls) throws XDException {
        local(conn).getParents(conn, cls);
    }

    public boolean isRoot(XDBaseConnectionImp conn, XDClassImp cls) throws XDException {
        return local(conn).isRoot(conn, cls);
    }

    public XDClassImp[] getBottomClasses(XDBaseConnectionImp conn, LinkField fieldTree, String queryClass,
            int start, int count, int queryTimeout) throws XDException {
        return local(conn).getBottomClasses(conn, fieldTree, queryClass, start, count, queryTimeout);
    }

    public synchronized void setCaching(boolean mode) {
        _caching = mode;
        _master.setCaching(mode);
        Enumeration en = _locals.elements();
        while (en.hasMoreElements()) {
            ((ClassCache) en.nextElement()).setCaching(mode);
        }
    }

    public synchronized void kill() {
        _master.kill();
        _locals.clear();
    }

    /**
     * Drops the copies of the classes made for a connection, when the
     * connection goes back to the pool.
     */
    synchronized void release(XDBaseConnectionImp conn) {
        _locals.remove(conn);
    }

    // the cache of the copies of the classes for the connection
    private synchronized ClassCacheImp local(XDBaseConnectionImp conn) {
        ClassCacheImp cache = (ClassCacheImp) _locals.get(conn);
        if (cache == null) {
            cache = new LocalCache(_master);
            cache.setCaching(_caching);
            _locals.put(conn, cache);
        }
        return cache;
    }

    /**
     * The classes of one connection: copies, made for the connection, of the
     * classes of the master cache.
     */
    static class LocalCache extends ClassCacheImp {

        LocalCache(ClassCacheImp master) {
            _master = master;
        }

        protected XDClassImp loadRoot(XDBaseConnectionImp conn) throws XDException {
            return copyOf(conn, _master.getRoot(conn));
        }

        protected XDClassImp[] loadChildren(XDBaseConnectionImp conn, XDClassImp parent) throws XDException {
            XDClassImp[] masterChildren = _master.getChildren(conn, masterOf(conn, parent));
            XDClassImp[] children = new XDClassImp[masterChildren.length];
            for (int i = 0; i < children.length; i++) {
                children[i] = copyOf(conn, masterChildren[i]);
            }
            return children;
        }

        protected XDClassImp loadParent(XDBaseConnectionImp conn, XDClassImp cls) throws XDException {
            XDClassImp masterClass = masterOf(conn, cls);
            _master.getParents(conn, masterClass);
            return copyOf(conn, masterClass.getParentRef());
        }

        protected XDClassImp loadByDbName(XDBaseConnectionImp conn, String dbName) throws XDException {
            return copyOf(conn, _master.getByDbName(conn, dbName));
        }

        protected XDClassImp loadByName(XDBaseConnectionImp conn, String name) throws XDException {
            return copyOf(conn, _master.getByName(conn, name));
        }

        // the copy for the connection of a class of the master cache
        private XDClassImp copyOf(XDBaseConnectionImp conn, XDClassImp masterClass) throws XDException {
            if (masterClass == null) {
                return null;
            }
            XDClassImp known = lookup(masterClass.getObjectIDValue());
            if (known != null) {
                return known;
            }
            return register(masterClass.cloneXDClassForSharedClassCache(conn));
        }

        // the class of the master cache that a class of this cache is a copy of
        private XDClassImp masterOf(XDBaseConnectionImp conn, XDClassImp cls) throws XDException {
            XDClassImp masterClass = _master.lookup(cls.getObjectIDValue());
            if (masterClass == null) {
                String dbName = cls.getDBName();
                if (dbName != null && dbName.length() > 0) {
                    masterClass = _master.getByDbName(conn, dbName);
                }
                else {
                    masterClass = _master.getByName(conn, cls.getName());
                }
            }
            if (masterClass == null) {
                throw new XDException("Class " + cls.getName() + " is not in the shared class cache");
            }
            return masterClass;
        }

        private ClassCacheImp _master;
    }

    // instance variables
    private boolean _caching = true;
    private ClassCacheImp _master = new ClassCacheImp();
    private Hashtable _locals = new Hashtable();   // XDBaseConnectionImp -> LocalCache
}
