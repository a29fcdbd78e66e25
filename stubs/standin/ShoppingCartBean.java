// A stand-in for the X-Plore server (XJS): not part of the API. The shopping cart service
// bean (EJBShoppingCartService): the carts of the users and the items in them.
package standin;

import com.i2.explore.jaguar.common.dbdata.LinkField;
import com.i2.explore.jaguar.common.dbdata.QueryOptions;
import com.i2.explore.jaguar.common.dbdata.QueryResult;
import com.i2.explore.jaguar.common.dbdata.ShoppingCart;
import com.i2.explore.jaguar.common.dbdata.ShoppingCartGroup;
import com.i2.explore.jaguar.common.dbdata.UserInfo;
import com.i2.explore.jaguar.common.dbdata.ViewInfo;
import com.i2.explore.jaguar.common.ejbintf.EJBSessionInfo;
import com.i2.explore.xdapi.XDException;

import java.util.Enumeration;
import java.util.Hashtable;
import java.util.Vector;

/**
 * The methods of EJBShoppingCartService. There is a cart group for each class right below
 * the root of the catalog: items of that class or below go into it, shown with the class's
 * preferred search form. A user has carts by name; each cart holds, per group, the ids of
 * its items (the stand-in keeps no suppliers), listed as a query of the class lists them. Cart names
 * come from the client escaped as search values; the stand-in matches them literally.
 */
public class ShoppingCartBean {

    /** A cart: the ids (Long) of its items by group id. */
    static class Cart {
        long id;
        String name;
        Hashtable items = new Hashtable();     // Long group id -> Vector of Long item ids

        Vector items(long group) {
            Vector v = (Vector) items.get(new Long(group));
            if (v == null) {
                v = new Vector();
                items.put(new Long(group), v);
            }
            return v;
        }

        int size() {
            int n = 0;
            for (Enumeration e = items.elements(); e.hasMoreElements();) {
                n += ((Vector) e.nextElement()).size();
            }
            return n;
        }
    }

    public ShoppingCartBean(Catalog catalog) {
        _catalog = catalog;
    }

    public Vector getShoppingCartGroups(EJBSessionInfo session) throws XDException {
        _catalog.session(session);
        Vector v = new Vector();
        for (Enumeration e = _catalog.root.children.elements(); e.hasMoreElements();) {
            Catalog.Cls cls = (Catalog.Cls) e.nextElement();
            v.addElement(new ShoppingCartGroup(cls.id, cls.label, cls.dbName,
                    new ViewInfo(Forms.tree(cls, null, "V"))));
        }
        return v;
    }

    /** The user's cart of the name; an empty one is made if there is none. */
    public ShoppingCart getShoppingCartForUser(EJBSessionInfo session, String cartName, UserInfo user)
            throws XDException {
        _catalog.session(session);
        return info(cart(user.getId(), cartName, true));
    }

    public Vector getShoppingCartsForUser(EJBSessionInfo session, UserInfo user) throws XDException {
        _catalog.session(session);
        Vector v = new Vector();
        Vector carts = carts(user.getId());
        for (Enumeration e = carts.elements(); e.hasMoreElements();) {
            v.addElement(info((Cart) e.nextElement()));
        }
        return v;
    }

    /** Adds the items to the group of the session user's cart, each once. */
    public void addItemsToCart(EJBSessionInfo session, String cartName, Vector objectIds, Vector supplierIds,
            ShoppingCartGroup group) throws XDException {
        Catalog.Session s = _catalog.session(session);
        Cart cart = cart(s.user.id, cartName, false);
        Vector ids = checkItems(s, objectIds, group);
        Vector in = cart.items(group.getId());
        for (int i = 0; i < ids.size(); i++) {
            Long id = (Long) ids.elementAt(i);
            if (!in.contains(id)) {
                in.addElement(id);
            }
        }
    }

    public void removeItemsFromCart(EJBSessionInfo session, String cartName, Vector objectIds,
            ShoppingCartGroup group) throws XDException {
        Catalog.Session s = _catalog.session(session);
        Cart cart = cart(s.user.id, cartName, false);
        Vector in = cart.items(group.getId());
        for (Enumeration e = objectIds.elements(); e.hasMoreElements();) {
            Long id = new Long((String) e.nextElement());
            if (!in.removeElement(id)) {
                throw new XDException("Item " + id + " is not in the cart " + cart.name);
            }
        }
    }

    /** Puts the items in the group of the cart of the name (made if need be) instead of those it had. */
    public void saveItemsToNewCart(EJBSessionInfo session, String cartName, Vector objectIds,
            ShoppingCartGroup group) throws XDException {
        Catalog.Session s = _catalog.session(session);
        Vector ids = checkItems(s, objectIds, group);
        Vector in = cart(s.user.id, cartName, true).items(group.getId());
        in.removeAllElements();
        for (Enumeration e = ids.elements(); e.hasMoreElements();) {
            Object id = e.nextElement();
            if (!in.contains(id)) {
                in.addElement(id);
            }
        }
    }

    /** Adds the items to the group of the cart of the name, made if need be. */
    public void saveItemsToCart(EJBSessionInfo session, String cartName, Vector objectIds, ShoppingCartGroup group)
            throws XDException {
        Catalog.Session s = _catalog.session(session);
        Vector ids = checkItems(s, objectIds, group);
        Vector in = cart(s.user.id, cartName, true).items(group.getId());
        for (Enumeration e = ids.elements(); e.hasMoreElements();) {
            Object id = e.nextElement();
            if (!in.contains(id)) {
                in.addElement(id);
            }
        }
    }

    /**
     * A page of the items of the group of the session user's cart, with the columns of the
     * field tree the client sends (the group's view), as a query of the group's class
     * gives them.
     */
    public QueryResult getCartItems(EJBSessionInfo session, String cartName, ShoppingCartGroup group,
            LinkField fieldTree, int startRow, int batchSize, QueryOptions options) throws XDException {
        Catalog.Session s = _catalog.session(session);
        Vector in = cart(s.user.id, cartName, false).items(group.getId());
        Search search = new Search(_catalog, s, group.getCatalogClassName(), fieldTree);
        Vector found = new Vector();
        for (Enumeration e = search.items().elements(); e.hasMoreElements();) {
            Catalog.Item it = (Catalog.Item) e.nextElement();
            if (in.contains(new Long(it.id))) {
                found.addElement(it);
            }
        }
        return search.result(found, startRow, batchSize);
    }

    // the items of the ids, which must be of the group's class or below it
    private Vector checkItems(Catalog.Session s, Vector objectIds, ShoppingCartGroup group) throws XDException {
        Catalog.Cls cls = _catalog.cls(group.getCatalogClassName());
        Vector ids = new Vector();
        for (Enumeration e = objectIds.elements(); e.hasMoreElements();) {
            String oid = (String) e.nextElement();
            Catalog.Item it = _catalog.item(s, Long.parseLong(oid));
            if (it == null) {
                throw new XDException("No item " + oid);
            }
            if (!it.cls.isA(cls)) {
                throw new XDException("Item " + oid + " is not one of the " + group.getLabel());
            }
            ids.addElement(new Long(it.id));
        }
        return ids;
    }

    // the user's carts, in the order they were made
    private Vector carts(long user) {
        Vector v = (Vector) _carts.get(new Long(user));
        if (v == null) {
            v = new Vector();
            _carts.put(new Long(user), v);
        }
        return v;
    }

    // the user's cart of the name as the client sends it (escaped), made if asked for
    private Cart cart(long user, String escapedName, boolean make) throws XDException {
        String name = unescape(escapedName);
        Vector carts = carts(user);
        for (Enumeration e = carts.elements(); e.hasMoreElements();) {
            Cart c = (Cart) e.nextElement();
            if (c.name.equals(name)) {
                return c;
            }
        }
        if (!make) {
            throw new XDException("No shopping cart " + name);
        }
        Cart c = new Cart();
        c.id = ++_lastCart;
        c.name = name;
        carts.addElement(c);
        return c;
    }

    private static ShoppingCart info(Cart c) {
        return new ShoppingCart(c.id, c.name, null, null, c.size());
    }

    /** A search value taken literally: a backslash escapes the character after it. */
    static String unescape(String value) {
        StringBuffer buf = new StringBuffer(value.length());
        for (int i = 0; i < value.length(); i++) {
            char c = value.charAt(i);
            if (c == '\\' && i + 1 < value.length()) {
                c = value.charAt(++i);
            }
            buf.append(c);
        }
        return buf.toString();
    }

    protected Catalog _catalog;
    private Hashtable _carts = new Hashtable(); // Long user id -> Vector of Cart
    private long _lastCart = 0;
}
