// A stand-in for the X-Plore server (XJS): not part of the API. The work the clients have
// the server do for them: SQL statements over the catalog, its stored procedure, its custom
// service and its server methods.
package standin;

import com.i2.explore.jaguar.common.dbdata.QueryResult;
import com.i2.explore.jaguar.common.ejbintf.EJBSessionInfo;
import com.i2.explore.xdapi.XDException;

import java.math.BigDecimal;
import java.util.Arrays;
import java.util.Enumeration;
import java.util.Vector;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

/**
 * The server-side work of a session, over the items it sees. The stand-in's SQL: a table is
 * a class (its items and those of its subclasses), a column a property, values canonical.
 * <ul>
 * <li>{@code SELECT * | PROP, ... FROM CLASS [WHERE condition AND ...]}</li>
 * <li>{@code UPDATE CLASS SET PROP = literal, ... [WHERE condition AND ...]}; only a super
 * user may change items; the changes follow the session's commit mode</li>
 * <li>a condition: {@code PROP op literal} (op = != <> < <= > >=), {@code PROP LIKE 'pattern'},
 * {@code PROP IS [NOT] NULL}; a literal: a number, 'a string' (canonical, of the property's
 * type) or NULL</li>
 * <li>the stored procedure {@code {call ITEM_COUNT(?, ?)}}: in 1 a class, out 2 the number of
 * its items</li>
 * </ul>
 * The custom service "Pricing" has the method "quote" (part number, quantity: the price of
 * that many). A server method is a class of the stand-in that implements {@link ServerMethod},
 * such as {@link InStock}.
 */
public class ServerWork {

    /** A class that the server runs for invokeServerMethod. */
    public interface ServerMethod {
        Object invoke(Catalog catalog, Catalog.Session session, Object[] args) throws XDException;
    }

    /** Server method: the part numbers of the items of a class (args[0]) that are in stock. */
    public static class InStock implements ServerMethod {
        public Object invoke(Catalog catalog, Catalog.Session session, Object[] args) throws XDException {
            if (args == null || args.length != 1 || !(args[0] instanceof String)) {
                throw new XDException("InStock takes the database name of a class");
            }
            Vector v = new Vector();
            for (Enumeration e = catalog.items(session, catalog.cls((String) args[0])).elements(); e.hasMoreElements();) {
                Catalog.Item it = (Catalog.Item) e.nextElement();
                if ("1".equals(it.values.get("IN_STOCK"))) {
                    v.addElement(it.values.get("PART_NO"));
                }
            }
            return v;
        }
    }

    public ServerWork(Catalog catalog, EJBSessionInfo info) throws XDException {
        _catalog = catalog;
        _info = info;
        _session = catalog.session(info);
    }

    // ------------------------------------------------------------------
    // SQL
    // ------------------------------------------------------------------

    /** Runs a SELECT: one column per property asked for, one row per matching item. */
    public QueryResult query(String sql) throws XDException {
        tokenize(sql);
        expect("SELECT");
        Vector names = new Vector();
        if (accept("*")) {
            names = null;
        }
        else {
            do {
                names.addElement(word());
            } while (accept(","));
        }
        expect("FROM");
        Catalog.Cls cls = _catalog.cls(word());
        Vector props = new Vector();
        if (names == null) {
            props = cls.props();
        }
        for (int i = 0; names != null && i < names.size(); i++) {
            props.addElement(prop(cls, (String) names.elementAt(i)));
        }
        Vector conditions = where(cls);
        Vector rows = new Vector();
        Vector aliases = new Vector();
        for (Enumeration e = props.elements(); e.hasMoreElements();) {
            aliases.addElement(((Catalog.Prop) e.nextElement()).dbName);
        }
        for (Enumeration e = matching(cls, conditions).elements(); e.hasMoreElements();) {
            Catalog.Item it = (Catalog.Item) e.nextElement();
            Vector row = new Vector();
            for (Enumeration p = props.elements(); p.hasMoreElements();) {
                row.addElement(it.values.get(((Catalog.Prop) p.nextElement()).dbName));
            }
            rows.addElement(row);
        }
        return Search.table(_catalog, sql, aliases, rows, null);
    }

    /** Runs an UPDATE; the number of items changed. */
    public int update(String sql) throws XDException {
        tokenize(sql);
        expect("UPDATE");
        Catalog.Cls cls = _catalog.cls(word());
        expect("SET");
        Vector props = new Vector();
        Vector values = new Vector();
        do {
            Catalog.Prop p = prop(cls, word());
            expect("=");
            props.addElement(p);
            values.addElement(literal(p));
        } while (accept(","));
        Vector conditions = where(cls);
        if (!_session.user.superUser) {
            throw new XDException("User " + _session.user.name + " may not edit items of class " + cls.label);
        }
        Vector items = matching(cls, conditions);
        for (Enumeration e = items.elements(); e.hasMoreElements();) {
            Catalog.Item it = ((Catalog.Item) e.nextElement()).copy();
            for (int i = 0; i < props.size(); i++) {
                String dbName = ((Catalog.Prop) props.elementAt(i)).dbName;
                if (values.elementAt(i) == null) {
                    it.values.remove(dbName);
                }
                else {
                    it.values.put(dbName, values.elementAt(i));
                }
            }
            _catalog.change(_session, _info, it.id, it);
        }
        return items.size();
    }

    /**
     * Calls a stored procedure; the values of its parameters, those of the out parameters
     * set (outTypes holds the SQL type of an out parameter, null for an in parameter).
     */
    public Vector call(String sql, Vector inValues, Vector outTypes) throws XDException {
        tokenize(sql);
        accept("{");
        expect("CALL");
        String name = word();
        int count = 0;
        expect("(");
        if (!accept(")")) {
            do {
                expect("?");
                count++;
            } while (accept(","));
            expect(")");
        }
        accept("}");
        end();
        if (!name.equalsIgnoreCase("ITEM_COUNT")) {
            throw new XDException("No stored procedure " + name);
        }
        if (count != 2 || parameter(outTypes, 1) != null || parameter(outTypes, 2) == null) {
            throw new XDException("ITEM_COUNT takes a class (in) and gives the number of its items (out)");
        }
        Catalog.Cls cls = _catalog.cls((String) parameter(inValues, 1));
        Vector out = new Vector();
        out.setSize(count);
        out.setElementAt(String.valueOf(_catalog.items(_session, cls).size()), 1);
        return out;
    }

    private static Object parameter(Vector v, int n) {
        return v == null || v.size() < n ? null : v.elementAt(n - 1);
    }

    // ------------------------------------------------------------------
    // The custom service and the server methods
    // ------------------------------------------------------------------

    public Object customService(String serviceName, String methodName, Object[] args) throws XDException {
        if (!"Pricing".equals(serviceName)) {
            throw new XDException("No custom service " + serviceName);
        }
        if (!"quote".equals(methodName)) {
            throw new XDException("No method " + methodName + " in the custom service " + serviceName);
        }
        if (args == null || args.length != 2 || !(args[0] instanceof String) || !(args[1] instanceof Integer)) {
            throw new XDException("Pricing.quote takes a part number and a quantity");
        }
        for (Enumeration e = _catalog.items(_session, _catalog.root).elements(); e.hasMoreElements();) {
            Catalog.Item it = (Catalog.Item) e.nextElement();
            if (args[0].equals(it.values.get("PART_NO")) && it.values.get("PRICE") != null) {
                return new BigDecimal((String) it.values.get("PRICE")).multiply(new BigDecimal(((Integer) args[1])
                        .intValue())).toPlainString();
            }
        }
        throw new XDException("No price of part " + args[0]);
    }

    public Object serverMethod(String className, Object[] args) throws XDException {
        Class c;
        try {
            c = Class.forName(className);
        }
        catch (ClassNotFoundException e) {
            throw new XDException("No server class " + className);
        }
        if (!ServerMethod.class.isAssignableFrom(c)) {
            throw new XDException(className + " is not a server method");
        }
        try {
            return ((ServerMethod) c.getConstructor().newInstance()).invoke(_catalog, _session, args);
        }
        catch (ReflectiveOperationException e) {
            throw new XDException(e, "Can't run " + className);
        }
    }

    // ------------------------------------------------------------------
    // The parts of a statement
    // ------------------------------------------------------------------

    private static final Pattern TOKEN = Pattern.compile(
            "\\s*('(?:[^']|'')*'|-?[0-9]+(?:\\.[0-9]+)?|[A-Za-z_][A-Za-z0-9_]*|<=|>=|<>|!=|[=<>,()*?{}])");

    private void tokenize(String sql) throws XDException {
        _tokens = new Vector();
        _pos = 0;
        String text = sql.replaceAll("\\s+$", "");
        Matcher m = TOKEN.matcher(text);
        int at = 0;
        while (at < text.length()) {
            if (!m.find(at) || m.start() != at) {
                throw new XDException("SQL not understood by the stand-in at: " + text.substring(at));
            }
            _tokens.addElement(m.group(1));
            at = m.end();
        }
    }

    private String next() {
        return _pos < _tokens.size() ? (String) _tokens.elementAt(_pos) : "";
    }

    private boolean accept(String token) {
        if (next().equalsIgnoreCase(token)) {
            _pos++;
            return true;
        }
        return false;
    }

    private void expect(String token) throws XDException {
        if (!accept(token)) {
            throw new XDException("SQL: " + token + " expected at " + (next().length() == 0 ? "the end" : next()));
        }
    }

    private void end() throws XDException {
        if (_pos < _tokens.size()) {
            throw new XDException("SQL: unexpected " + next());
        }
    }

    private String word() throws XDException {
        String w = next();
        if (w.length() == 0 || !Character.isLetter(w.charAt(0)) && w.charAt(0) != '_') {
            throw new XDException("SQL: a name expected at " + (w.length() == 0 ? "the end" : w));
        }
        _pos++;
        return w;
    }

    private static Catalog.Prop prop(Catalog.Cls cls, String name) throws XDException {
        Catalog.Prop p = cls.prop(name);
        if (p == null) {
            throw new XDException("No property " + name + " in class " + cls.dbName);
        }
        return p;
    }

    // a literal for the property: canonical, or null for NULL
    private String literal(Catalog.Prop p) throws XDException {
        String t = next();
        _pos++;
        if (t.equalsIgnoreCase("NULL")) {
            return null;
        }
        String v = t;
        if (t.startsWith("'")) {
            v = t.substring(1, t.length() - 1).replace("''", "'");
        }
        else if (!t.matches("-?[0-9]+(\\.[0-9]+)?")) {
            throw new XDException("SQL: a value for " + p.dbName + " expected at " + (t.length() == 0 ? "the end" : t));
        }
        else if ("grpq".indexOf(p.type) < 0) {
            throw new XDException("SQL: " + p.dbName + " takes a quoted value, not " + t);
        }
        if (!EditBean.fits(p.type, v)) {
            throw new XDException("SQL: the value " + t + " does not fit property " + p.dbName);
        }
        return v;
    }

    // the conditions of a WHERE clause: { prop, operator, literal }
    private Vector where(Catalog.Cls cls) throws XDException {
        Vector v = new Vector();
        if (accept("WHERE")) {
            do {
                Catalog.Prop p = prop(cls, word());
                String op;
                String value = null;
                if (accept("IS")) {
                    op = accept("NOT") ? "IS NOT NULL" : "IS NULL";
                    expect("NULL");
                }
                else {
                    op = next().toUpperCase();
                    if (!Arrays.asList("=", "!=", "<>", "<", "<=", ">", ">=", "LIKE").contains(op)) {
                        throw new XDException("SQL: a comparison expected at " + next());
                    }
                    _pos++;
                    value = literal(p);
                }
                v.addElement(new Object[] { p, op, value });
            } while (accept("AND"));
        }
        end();
        return v;
    }

    // the items of the class that meet all the conditions
    private Vector matching(Catalog.Cls cls, Vector conditions) {
        Vector found = new Vector();
        for (Enumeration e = _catalog.items(_session, cls).elements(); e.hasMoreElements();) {
            Catalog.Item it = (Catalog.Item) e.nextElement();
            boolean all = true;
            for (Enumeration c = conditions.elements(); c.hasMoreElements() && all;) {
                Object[] cond = (Object[]) c.nextElement();
                all = meets((String) it.values.get(((Catalog.Prop) cond[0]).dbName), (Catalog.Prop) cond[0],
                        (String) cond[1], (String) cond[2]);
            }
            if (all) {
                found.addElement(it);
            }
        }
        return found;
    }

    private static boolean meets(String value, Catalog.Prop p, String op, String literal) {
        if (op.equals("IS NULL")) {
            return value == null;
        }
        if (op.equals("IS NOT NULL")) {
            return value != null;
        }
        if (value == null || literal == null) {
            return false; // a comparison with NULL is not true
        }
        if (op.equals("LIKE")) {
            return Search.like(value, literal);
        }
        int cmp = Search.compare(p.type, value, literal);
        return op.equals("=") ? cmp == 0 : op.equals("<") ? cmp < 0 : op.equals("<=") ? cmp <= 0
                : op.equals(">") ? cmp > 0 : op.equals(">=") ? cmp >= 0 : cmp != 0;
    }

    private final Catalog _catalog;
    private final EJBSessionInfo _info;
    private final Catalog.Session _session;
    private Vector _tokens;
    private int _pos;
}
