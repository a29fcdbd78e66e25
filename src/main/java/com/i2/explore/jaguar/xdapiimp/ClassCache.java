package com.i2.explore.jaguar.xdapiimp;

import com.i2.explore.jaguar.common.dbdata.LinkField;
import com.i2.explore.xdapi.XDException;

/**
 * The cache of the class hierarchy of a connection. The classes (XDClassImp)
 * are brought from the server as they are asked for and linked into one tree:
 * a class keeps its parent and the children loaded so far. A connection has
 * its own cache (ClassCacheImp); the connections of a pool share one
 * (SharedClassCacheImp), which gives each connection its own copies of the
 * classes.
 */
interface ClassCache {

    /**
     * Returns the root class of the hierarchy (CLASS).
     */
    XDClassImp getRoot(XDBaseConnectionImp conn) throws XDException;

    /**
     * Loads the whole subtree below the given class.
     */
    void getAll(XDBaseConnectionImp conn, XDClassImp startingClass) throws XDException;

    /**
     * Returns the classes at and below the starting class of the options that
     * pass their filter, in the order they ask for.
     */
    XDClassImp[] getBasedOnOptions(XDBaseConnectionImp conn, XDClassSearchOptionsImp options) throws XDException;

    /**
     * Returns the class of the given database name, or null if there is none.
     */
    XDClassImp getByDbName(XDBaseConnectionImp conn, String dbName) throws XDException;

    /**
     * Returns the class of the given (permanent) name, or null if there is none.
     */
    XDClassImp getByName(XDBaseConnectionImp conn, String name) throws XDException;

    /**
     * Returns the number of classes at and below the given class.
     */
    int getNumberOfClasses(XDBaseConnectionImp conn, XDClassImp startingClass) throws XDException;

    /**
     * Returns the children of the class, in their display order, linking them to it.
     */
    XDClassImp[] getChildren(XDBaseConnectionImp conn, XDClassImp parent) throws XDException;

    /**
     * Links the class to its parent, and so on up to the root of its hierarchy.
     */
    void getParents(XDBaseConnectionImp conn, XDClassImp cls) throws XDException;

    /**
     * Returns true if the class has no parent: it is the root of its hierarchy.
     */
    boolean isRoot(XDBaseConnectionImp conn, XDClassImp cls) throws XDException;

    /**
     * Returns the bottom classes (classes without subclasses) that hold items
     * meeting the conditions of the field tree of a form.
     * @param fieldTree the trimmed field tree of the form
     * @param queryClass the database name of the class the form queries
     * @param start the index of the first bottom class to return
     * @param count how many to return; -1 for all from start
     * @param queryTimeout the query time out in seconds; 0 for none
     */
    XDClassImp[] getBottomClasses(XDBaseConnectionImp conn, LinkField fieldTree, String queryClass,
            int start, int count, int queryTimeout) throws XDException;

    /**
     * Turns caching on or off: when off, each lookup brings the classes from the server anew.
     */
    void setCaching(boolean mode);

    /**
     * Drops every class cached.
     */
    void kill();
}
