/*
 * Exercises the client-side class cache of XDConnectionImp against a ClassBrowserService built as
 * a dynamic proxy. Server holds the class tree as TableInfo objects and answers each browser call
 * with a new TableInfo built from the stored one. It counts every call, so tests tell cache hits
 * from server trips by comparing counts. Each test opens connections through Server.connect. It
 * then looks classes up, searches them, or shares one SharedClassCacheImp between two connections
 * and releases one.
 */
package com.i2.explore.jaguar.xdapiimp;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertNotSame;
import static org.junit.jupiter.api.Assertions.assertSame;
import static org.junit.jupiter.api.Assertions.assertTrue;

import com.i2.explore.jaguar.common.dbdata.DacDefs;
import com.i2.explore.jaguar.common.dbdata.LocaleInfo;
import com.i2.explore.jaguar.common.dbdata.LoginInfo;
import com.i2.explore.jaguar.common.dbdata.TableInfo;
import com.i2.explore.jaguar.common.dbdata.UserInfo;
import com.i2.explore.jaguar.common.ejbintf.AppConnection;
import com.i2.explore.jaguar.common.ejbintf.ClassBrowserService;
import com.i2.explore.xdapi.XDClass;
import com.i2.explore.xdapi.XDClassSearchOptions;
import com.i2.explore.xdapi.XDException;

import java.lang.reflect.Proxy;
import java.util.HashMap;
import java.util.Map;
import java.util.Vector;

import org.junit.jupiter.api.Test;

/**
 * The class cache of a connection: classes found by name are linked to their
 * parents, searches filter and sort the tree, each class is asked of the
 * server once, and a pool's shared cache gives each connection its copies.
 * The server side is a class browser over this small hierarchy:
 * <pre>
 * CLASS
 *   Fasteners (alias FST)
 *     Bolts
 *     Nuts
 *   Electrical
 *     Cables (alias WIRE)
 *     Connectors
 * </pre>
 */
class ClassCacheTest
{

    @Test
    void aClassFoundByNameIsLinkedToItsParentsWhenAsked() throws XDException
    {
        Server server = new Server();
        XDConnectionImp conn = server.connect();

        // The lookup is by table name. getParent then reaches Electrical, and isSubclassOf walks
        // up from there to the root.
        XDClass cables = conn.getXDClassByDBName("CABLES");
        assertEquals("Electrical", cables.getParent().getLabel());
        assertTrue(cables.isSubclassOf(conn.getRootXDClass()));
        // the parent's children were linked, cables among them, as one object
        assertSame(cables, children(cables.getParent())[0]);
    }

    @Test
    void searchesFilterIgnoringCaseAndSortByLabel() throws XDException
    {
        XDConnectionImp conn = new Server().connect();

        // Only children of Electrical whose labels begin with C are returned. Electrical itself
        // starts with E and is left out.
        assertEquals(labels("Cables", "Connectors"),
                labels(conn.getSortedPrefixedXDClasses(conn.getXDClassByDBName("ELECTRICAL"), "C")));
        // LE is found in Cables and Electrical regardless of case, and in no other label.
        assertEquals(labels("Cables", "Electrical"), labels(conn.getSortedMatchingXDClasses("LE")));
        // the alias may contain the text
        assertEquals(labels("Cables"), labels(conn.getMatchingXDClassesContaining("wir")));

        // unsorted, the classes come in the order of the hierarchy
        XDClassSearchOptions options = conn.getXDClassSearchOptions();
        // The starting class is included ahead of its subtree, so Fasteners precedes Bolts and
        // Nuts.
        options.setStartingXDClass(conn.getXDClassByDBName("FASTENERS"));
        assertEquals(labels("Fasteners", "Bolts", "Nuts"), labels(conn.getXDClasses(options)));
        // With an exact class-name filter, lower-case bolts still selects Bolts, so this match
        // ignores case too.
        options.setFilterBy(XDClassSearchOptions.FilterByENC.CLASSNAME);
        options.setFilterType(XDClassSearchOptions.FilterTypeENC.EXACTMATCH);
        options.setFilter("bolts");
        assertEquals(labels("Bolts"), labels(conn.getXDClasses(options)));
    }


    @Test
    void eachClassIsAskedOfTheServerOnceWhileCachingIsOn() throws XDException
    {
        Server server = new Server();
        XDConnectionImp conn = server.connect();

        // The first full load sets the baseline number of server calls.
        conn.getXDClassHierarchy();
        int calls = server.calls();
        // A second hierarchy load, a sorted listing and a parent path all come from the cache, so
        // the count must not move.
        conn.getXDClassHierarchy();
        conn.getSortedXDClasses();
        conn.getXDClassByDBName("NUTS").getParentPath();
        assertEquals(calls, server.calls());

        // After invalidation the same load repeats exactly the same server calls, which doubles
        // the count.
        conn.invalidateClientClassCache();
        conn.getXDClassHierarchy();
        assertEquals(2 * calls, server.calls());

        // With caching off, each lookup builds a new class object, so two lookups of BOLTS give
        // different instances.
        conn.setMetamodelCaching(false);
        XDClass bolts = conn.getXDClassByDBName("BOLTS");
        assertNotSame(bolts, conn.getXDClassByDBName("BOLTS"));
    }

    @Test
    void aSharedCacheGivesEachConnectionItsOwnCopies() throws XDException
    {
        Server server = new Server();
        SharedClassCacheImp shared = new SharedClassCacheImp();
        XDConnectionImp conn1 = server.connect();
        XDConnectionImp conn2 = server.connect();
        // The package-visible _classCache field is replaced so both connections use one shared
        // cache.
        conn1._classCache = shared;
        conn2._classCache = shared;

        XDClass bolts1 = conn1.getXDClassByDBName("BOLTS");
        int calls = server.calls();
        // conn2's lookup is answered from what conn1 loaded, without any server call.
        XDClass bolts2 = conn2.getXDClassByDBName("BOLTS");
        assertEquals(calls, server.calls());
        // Each connection gets its own object for the same class, and this one is bound to conn2.
        assertNotSame(bolts1, bolts2);
        assertSame(conn2, ((XDClassImp) bolts2).getConnection());
        // The copy is linked into conn2's own tree. Its parent path starts at the root, whose
        // display label is CLASS, and it is the first child of conn2's Fasteners.
        assertEquals(labels("CLASS", "Fasteners", "Bolts"), labels(bolts2.getParentPath()));
        assertSame(bolts2, children(conn2.getXDClassByName("FASTENERS"))[0]);
        // conn1's tree keeps both children, in index order.
        assertEquals(labels("Bolts", "Nuts"), labels(children(conn1.getXDClassByName("FASTENERS"))));

        // Releasing conn1 drops its copies, so its next lookup yields a new object.
        shared.release(conn1);
        assertNotSame(bolts1, conn1.getXDClassByDBName("BOLTS"));
    }

    // ------------------------------------------------------------------

    private static Vector labels(String... labels)
    {
        // Builds the expected list. Vector equality compares elements in order, so every assertion
        // also checks ordering.
        Vector v = new Vector();
        for (String label : labels) {
            v.add(label);
        }
        return v;
    }

    private static Vector labels(XDClass[] classes) throws XDException
    {
        // Collects the labels in the array's order for comparison with an expected Vector.
        Vector v = new Vector();
        for (XDClass c : classes) {
            v.add(c.getLabel());
        }
        return v;
    }

    // (getChildren is on XDClassImp only)
    private static XDClass[] children(XDClass c) throws XDException
    {
        // The cast throws ClassCastException for any XDClass that is not an XDClassImp.
        return ((XDClassImp) c).getChildren();
    }

    /**
     * The server side of the test: a class browser over the hierarchy, counting its calls.
     */
    private static class Server
    {
        /**
         * Ids run from 300 to 306, from the root down to the leaves. Children get their index in
         * the order they are passed.
         */
        Server()
        {
            TableInfo root = table(300, "CLASS", "CLASS", "");
            TableInfo fasteners = table(301, "FASTENERS", "Fasteners", "FST");
            TableInfo electrical = table(302, "ELECTRICAL", "Electrical", "");
            children(root, fasteners, electrical);
            children(fasteners, table(303, "BOLTS", "Bolts", ""), table(304, "NUTS", "Nuts", ""));
            children(electrical, table(305, "CABLES", "Cables", "WIRE"), table(306, "CONNECTORS", "Connectors", ""));
            _root = root;
        }

        XDConnectionImp connect() throws XDException
        {
            // Only the login info, the class browser and the session id are answered; the
            // connection is built from these.
            LocaleInfo locale = new LocaleInfo(0, "en", "US", '.', ',', "TRUE", "FALSE", "MM/dd/yyyy", "MM/dd/yyyy",
                    "MM/dd/yyyy HH:mm:ss");
            LoginInfo login = new LoginInfo(new UserInfo(7, "jo", false), locale, "DB", DacDefs.DB_VENDOR_ORACLE, "1",
                    "9.1.9", DacDefs.AUTO, DacDefs.DEDICATED);
            // Every call is counted before the switch chooses an answer, unsupported ones
            // included.
            ClassBrowserService browser = (ClassBrowserService) Proxy.newProxyInstance(getClass().getClassLoader(),
                    new Class[] {ClassBrowserService.class}, (proxy, method, args) -> {
                        _calls++;
                        switch (method.getName()) {
                        case "getRootTable":
                            // Each answer is a new TableInfo built from the stored one, so the
                            // client never holds the server's own objects.
                            return new TableInfo(_root);
                        case "getChildTables":
                            Vector children = new Vector();
                            // args[0] is the parent's id, and find walks the tree for it.
                            TableInfo parent = find((Long) args[0], null);
                            for (Object child : parent.getChildren()) {
                                children.add(new TableInfo((TableInfo) child));
                            }
                            return children;
                        case "getParentTable":
                            TableInfo t = find((Long) args[0], null);
                            return t.getParent() == null ? null : new TableInfo(t.getParent());
                        case "getTableByName":
                            // Name and label lookups both search by table name. Labels equal the
                            // table names here, so both find the same table, and an unknown name
                            // answers null.
                            TableInfo byName = find(null, (String) args[0]);
                            return byName == null ? null : new TableInfo(byName);
                        case "getTableByLabel":
                            TableInfo byLabel = find(null, (String) args[0]);
                            return byLabel == null ? null : new TableInfo(byLabel);
                        default:
                            throw new UnsupportedOperationException(method.getName());
                        }
                    });
            // hashCode and equals follow proxy identity. Any other method, toString included,
            // throws.
            AppConnection app = (AppConnection) Proxy.newProxyInstance(getClass().getClassLoader(),
                    new Class[] {AppConnection.class}, (proxy, method, args) -> {
                        switch (method.getName()) {
                        case "getLoginInfo":
                            return login;
                        case "getClassBrowserService":
                            return browser;
                        case "getSessionId":
                            return 1L;
                        case "hashCode":
                            return System.identityHashCode(proxy);
                        case "equals":
                            return proxy == args[0];
                        default:
                            throw new UnsupportedOperationException(method.getName());
                        }
                    });
            return new XDConnectionImp(app, null, null);
        }

        int calls()
        {
            return _calls;
        }

        // by ID, or by database name (the names are also the permanent names here)
        private TableInfo find(Long id, String name)
        {
            // Breadth-first walk from the root. It matches the id when one is given, otherwise the
            // table name, and returns null when nothing matches.
            Vector todo = new Vector();
            todo.add(_root);
            while (!todo.isEmpty()) {
                TableInfo t = (TableInfo) todo.remove(0);
                // The Long id unboxes for the comparison; a null id skips straight to the name
                // test.
                if ((id != null && t.getId() == id) || (name != null && name.equals(t.getTableName()))) {
                    return t;
                }
                if (t.getChildren() != null) {
                    todo.addAll(t.getChildren());
                }
            }
            return null;
        }

        private static TableInfo table(long id, String name, String displayLabel, String alias)
        {
            // The table name doubles as the label, while the display label is what the tests
            // compare.
            TableInfo t = new TableInfo(name);
            t.setId(id);
            t.setLabel(name);
            t.setDisplayLabel(displayLabel);
            t.setAliasName(alias);
            return t;
        }

        private static void children(TableInfo parent, TableInfo... children)
        {
            Vector v = new Vector();
            for (int i = 0; i < children.length; i++) {
                // The index records the child's position under its parent.
                children[i].setIndex(i);
                v.add(children[i]);
            }
            parent.setChildren(v);
        }

        private final TableInfo _root;
        /**
         * Counts every browser call across all connections made by this server. The shared-cache
         * test relies on this to see that conn2 caused no calls.
         */
        private int _calls = 0;
    }
}
