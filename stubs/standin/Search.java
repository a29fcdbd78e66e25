// A stand-in for the X-Plore server (XJS): not part of the API. A search over the
// catalog's items, as a field tree sent by the client describes it.
package standin;

import com.i2.explore.jaguar.common.dbdata.Field;
import com.i2.explore.jaguar.common.dbdata.LinkField;
import com.i2.explore.jaguar.common.dbdata.QueryResult;
import com.i2.explore.jaguar.common.lep.ExpParser;
import com.i2.explore.jaguar.common.lep.LEPDefs;
import com.i2.explore.jaguar.common.lep.LEPToken;
import com.i2.explore.util.DateUtils;
import com.i2.explore.xdapi.XDAutoWildCardTypeENC;
import com.i2.explore.xdapi.XDException;

import java.lang.reflect.InvocationHandler;
import java.lang.reflect.Method;
import java.lang.reflect.Proxy;
import java.math.BigDecimal;
import java.sql.ResultSet;
import java.sql.ResultSetMetaData;
import java.sql.Timestamp;
import java.sql.Types;
import java.util.Enumeration;
import java.util.Vector;

/**
 * A search of a class: the columns of the field tree (the fields with a COLUMN_ALIAS:
 * properties, the keys of pointers, the OBJ_ID field), the criteria (a field's VALUE,
 * an LEP expression parsed with the project's ExpParser, in the unit of its QUERY_UOM)
 * and the sort (IS_SORT, SORT_PRIORITY, SORT_DIR); the links of related forms (field
 * type 4: an item matches if an item related to it matches their fields), the fields of a
 * cross-class path (type 6: of the item a pointer points at) and the columns
 * of a hierarchical query. The result is a QueryResult made
 * with its ResultSet constructor, as the server makes it from a JDBC result set: one
 * column per alias plus the bottom class of each row (QueryResult.CLASS_ID_ALIAS), with
 * the SQL of the search's columns, table and criteria ({@link #sql}).
 */
public class Search {

    /** A column of the tree: the field, its property and, for a pointer's key, the pointer. */
    static class Column {
        Field field;
        String alias;
        Catalog.Prop prop;      // null for OBJ_ID
        Catalog.Prop pointer;   // the pointer property whose key prop is, or null
        boolean dummy;          // a column of a union form that gives no value (IS_DUMMY)
        Vector tokens;          // the parsed criterion, or null
        Catalog.Unit queryUnit;
    }

    public Search(Catalog catalog, Catalog.Session session, String queryClass, LinkField tree)
            throws XDException {
        _catalog = catalog;
        _session = session;
        _cls = catalog.cls(queryClass);
        _level = tree.getProperty("HIERARCHICAL_LEVEL");
        collect(tree, null);
        if ((_parent == null || _child == null) && tree.getProperty("HIERARCHICAL_QUERY_PARENT_ALIAS") != null) {
            // a count's tree keeps of a hierarchical query the base's attributes only: the columns
            // of its aliases are those of the class's form
            Search form = new Search(catalog, session, queryClass, Forms.tree(_cls, null, "V"));
            _parent = form.column(tree.getProperty("HIERARCHICAL_QUERY_PARENT_ALIAS"));
            _child = form.column(tree.getProperty("HIERARCHICAL_QUERY_CHILD_ALIAS"));
            _start = tree.getProperty("HIERARCHICAL_QUERY_PARENT_START_VALUE");
        }
    }

    /**
     * The link of a related form (field type 4): along the pointer, forward to the item
     * pointed at or backward to the items that point here, the search of its fields.
     */
    static class Join {
        Catalog.Prop pointer;
        boolean forward;
        Search search;
    }

    // the columns of the tree: fields of properties and their criteria; links of related forms
    private void collect(LinkField parent, Catalog.Prop pointer) throws XDException {
        for (Enumeration e = parent.getChildren(); e.hasMoreElements();) {
            Field f = (Field) e.nextElement();
            int type = f.getFieldType();
            if (type == 4) {
                Join j = new Join();
                j.pointer = _catalog.cls(f.getProperty("OWNER_TABLE")).prop(f.getProperty("NAME"));
                j.forward = "forward".equals(f.getProperty("DIRECTION"));
                j.search = new Search(_catalog, _session, ((LinkField) f).getCurrentTableName(), (LinkField) f);
                _joins.addElement(j);
                continue;
            }
            if (type == 6) {
                // a cross-class path (forward): its fields are those of the item the pointer points at
                collect((LinkField) f, _catalog.cls(f.getProperty("OWNER_TABLE")).prop(f.getProperty("NAME")));
                continue;
            }
            if (type != 2 && type != 3) {
                continue;
            }
            Column c = new Column();
            c.field = f;
            c.alias = f.getProperty("COLUMN_ALIAS");
            String name = f.getProperty("NAME");
            c.dummy = f.isSetTrue("IS_DUMMY");
            if (!"OBJ_ID".equals(name) && !c.dummy) {
                Catalog.Cls owner = pointer == null ? _cls : pointer.target;
                c.prop = owner.prop(name);
                if (c.prop == null) {
                    throw new XDException("No property " + name + " in class " + owner.dbName);
                }
                c.pointer = pointer;
            }
            String uom = f.getProperty("QUERY_UOM");
            c.queryUnit = uom == null ? null : _catalog.unit(uom);
            String value = f.getProperty("VALUE");
            if (f.getProperty("TYPE") == null && c.prop != null) {
                f.addProperty("TYPE", String.valueOf(c.prop.type)); // an ad-hoc field: the property's type
            }
            if (value != null && value.length() > 0) {
                c.tokens = new Criterion().parse(f, value);
            }
            if (type == 3 && c.alias != null && !_aliases.contains(c.alias)) {
                _aliases.addElement(c.alias);
                _columns.addElement(c);
            }
            if (c.tokens != null) {
                _criteria.addElement(c);
            }
            if (f.isSetTrue("HIERARCHICAL_QUERY_PARENT_COLUMN")) {
                _parent = c;
                _start = f.getProperty("HIERARCHICAL_QUERY_PARENT_START_VALUE");
            }
            if (f.isSetTrue("HIERARCHICAL_QUERY_CHILD_COLUMN")) {
                _child = c;
            }
            if (f.isLink() && c.prop != null && c.prop.type == 'p') {
                collect((LinkField) f, c.prop);
            }
        }
    }

    /**
     * The matching items, sorted; of a hierarchical query, the items of the hierarchy in
     * its order, siblings sorted.
     */
    public Vector items() throws XDException {
        Vector found = new Vector();
        Vector all = _catalog.items(_session, _cls);
        sort(all);
        if (_parent != null && _child != null) {
            connect(all, _start, 1, _level == null ? Integer.MAX_VALUE : Integer.parseInt(_level), found, new Vector());
            return found;
        }
        for (Enumeration e = all.elements(); e.hasMoreElements();) {
            Catalog.Item it = (Catalog.Item) e.nextElement();
            if (matches(it)) {
                found.addElement(it);
            }
        }
        return found;
    }

    /**
     * A hierarchical query (Oracle's START WITH parent = start CONNECT BY PRIOR child =
     * parent): the items whose parent column has the value, at the level, each followed
     * by the items below it down to the last level; the criteria select among them.
     */
    private void connect(Vector all, String parentValue, int level, int last, Vector found, Vector path)
            throws XDException {
        for (Enumeration e = all.elements(); level <= last && e.hasMoreElements();) {
            Catalog.Item it = (Catalog.Item) e.nextElement();
            String p = value(_parent, it);
            if (p == null || compare(_parent, p, parentValue) != 0 || path.contains(it)) {
                continue;
            }
            if (matches(it)) {
                found.addElement(it);
            }
            String c = value(_child, it);
            if (c != null) {
                path.addElement(it);
                connect(all, c, level + 1, last, found, path);
                path.removeElement(it);
            }
        }
    }

    private boolean matches(Catalog.Item it) throws XDException {
        for (Enumeration e = _criteria.elements(); e.hasMoreElements();) {
            Column c = (Column) e.nextElement();
            _pos = 0;
            if (!or(c, it)) {
                return false;
            }
        }
        for (Enumeration e = _joins.elements(); e.hasMoreElements();) {
            if (!related((Join) e.nextElement(), it)) {
                return false;
            }
        }
        return true;
    }

    // whether an item related to it along the join matches the join's search
    private boolean related(Join j, Catalog.Item it) throws XDException {
        if (j.forward) {
            String target = (String) it.values.get(j.pointer.dbName);
            Catalog.Item other = target == null ? null : _catalog.item(_session, Long.parseLong(target));
            return other != null && other.cls.isA(j.search._cls) && j.search.matches(other);
        }
        for (Enumeration e = _catalog.items(_session, j.search._cls).elements(); e.hasMoreElements();) {
            Catalog.Item other = (Catalog.Item) e.nextElement();
            if (String.valueOf(it.id).equals(other.values.get(j.pointer.dbName)) && j.search.matches(other)) {
                return true;
            }
        }
        return false;
    }

    // ------------------------------------------------------------------
    // The criteria: expr := and ('|' and)*; and := not ('&' not)*;
    // not := '!' not | '(' expr ')' | [comparison] literal [':' literal]
    // ------------------------------------------------------------------

    private boolean or(Column c, Catalog.Item it) throws XDException {
        boolean r = and(c, it);
        while (isOp(c, "|")) {
            _pos++;
            r = and(c, it) | r;
        }
        return r;
    }

    private boolean and(Column c, Catalog.Item it) throws XDException {
        boolean r = not(c, it);
        while (isOp(c, "&")) {
            _pos++;
            r = not(c, it) & r;
        }
        return r;
    }

    private boolean not(Column c, Catalog.Item it) throws XDException {
        if (isOp(c, "!")) {
            _pos++;
            return !not(c, it);
        }
        if (isOp(c, "(")) {
            _pos++;
            boolean r = or(c, it);
            _pos++; // ')'
            return r;
        }
        String op = "=";
        LEPToken t = (LEPToken) c.tokens.elementAt(_pos);
        if (t.getType() == LEPDefs.OPERATOR) {
            op = t.getValue();
            _pos++;
        }
        LEPToken lit = (LEPToken) c.tokens.elementAt(_pos++);
        String value = value(c, it);
        if (isOp(c, ":")) {
            _pos++;
            LEPToken high = (LEPToken) c.tokens.elementAt(_pos++);
            return value != null && compare(c, value, literal(c, lit)) >= 0
                    && compare(c, value, literal(c, high)) <= 0;
        }
        if (lit.getSubType() == LEPDefs.OPND_REGEXP) {
            if (lit.getValue().equals("IS NULL")) {
                return value == null;
            }
            if (lit.getValue().equals("IS NOT NULL")) {
                return value != null;
            }
            return value != null && like(value, lit.getValue());
        }
        if (value == null) {
            return false;
        }
        int cmp = compare(c, value, literal(c, lit));
        return op.equals("=") ? cmp == 0 : op.equals("!=") ? cmp != 0 : op.equals("<") ? cmp < 0
                : op.equals("<=") ? cmp <= 0 : op.equals(">") ? cmp > 0 : cmp >= 0;
    }

    private boolean isOp(Column c, String op) {
        if (_pos >= c.tokens.size()) {
            return false;
        }
        LEPToken t = (LEPToken) c.tokens.elementAt(_pos);
        return t.getType() == LEPDefs.OPERATOR && t.getValue().equals(op);
    }

    // compares a value of the column with a canonical literal
    private static int compare(Column c, String value, String literal) {
        return compare(c.prop == null ? 'g' : c.prop.type, value, literal);
    }

    /** Compares two canonical values of a property type. */
    static int compare(char type, String value, String literal) {
        if (type == 'g' || type == 'r' || type == 'p') {
            return new BigDecimal(value).compareTo(new BigDecimal(literal));
        }
        if (type == 'd' || type == 'm') {
            // a date compares by its day, a timestamp by its second
            int n = Math.min(value.length(), literal.length());
            return value.substring(0, n).compareTo(literal.substring(0, n));
        }
        return value.compareTo(literal);
    }

    /** An SQL LIKE pattern: % any characters, _ one, \ escapes. */
    static boolean like(String value, String pattern) {
        StringBuilder re = new StringBuilder();
        for (int i = 0; i < pattern.length(); i++) {
            char ch = pattern.charAt(i);
            if (ch == '\\' && i + 1 < pattern.length()) {
                re.append(java.util.regex.Pattern.quote(String.valueOf(pattern.charAt(++i))));
            }
            else if (ch == '%') {
                re.append(".*");
            }
            else if (ch == '_') {
                re.append('.');
            }
            else {
                re.append(java.util.regex.Pattern.quote(String.valueOf(ch)));
            }
        }
        return value.matches(re.toString());
    }

    /**
     * A literal of the column's criterion in the property's storage unit, when the criterion is
     * in another unit; rounded as number() rounds, which drops the noise of the conversion.
     */
    private String literal(Column c, LEPToken t) throws XDException {
        if (c.queryUnit == null || c.queryUnit == c.prop.unit) {
            return t.getValue();
        }
        return number(_catalog.convert(Double.parseDouble(t.getValue()), c.queryUnit, c.prop.unit));
    }

    /**
     * The canonical value of a column for an item (a pointer's key: the value of the item
     * pointed at), in the property's storage unit.
     */
    String value(Column c, Catalog.Item it) throws XDException {
        if (c.dummy) {
            return null;
        }
        if (c.prop == null) {
            return String.valueOf(it.id);
        }
        Catalog.Item owner = it;
        if (c.pointer != null) {
            String target = (String) it.values.get(c.pointer.dbName);
            owner = target == null ? null : _catalog.item(_session, Long.parseLong(target));
        }
        return owner == null ? null : (String) owner.values.get(c.prop.dbName);
    }

    static String number(double d) {
        return new BigDecimal(d).round(new java.math.MathContext(12)).stripTrailingZeros().toPlainString();
    }

    private void sort(Vector items) {
        final Vector keys = new Vector();
        for (Enumeration e = _columns.elements(); e.hasMoreElements();) {
            Column c = (Column) e.nextElement();
            if (c.field.isSetTrue("IS_SORT") && c.field.getProperty("SORT_PRIORITY") != null) {
                int at = 0;
                int prio = Integer.parseInt(c.field.getProperty("SORT_PRIORITY"));
                while (at < keys.size() && Integer.parseInt(
                        ((Column) keys.elementAt(at)).field.getProperty("SORT_PRIORITY")) <= prio) {
                    at++;
                }
                keys.insertElementAt(c, at);
            }
        }
        items.sort((a, b) -> {
            for (int i = 0; i < keys.size(); i++) {
                Column c = (Column) keys.elementAt(i);
                try {
                    String va = value(c, (Catalog.Item) a);
                    String vb = value(c, (Catalog.Item) b);
                    int cmp = va == null ? (vb == null ? 0 : 1) : vb == null ? -1 : compare(c, va, vb);
                    if (cmp != 0) {
                        return "D".equals(c.field.getProperty("SORT_DIR")) ? -cmp : cmp;
                    }
                }
                catch (XDException e) {
                    throw new IllegalStateException(e);
                }
            }
            return 0;
        });
    }

    // ------------------------------------------------------------------
    // The result
    // ------------------------------------------------------------------

    /** The rows of the items from startRow on, at most batchSize (all if -1). */
    public QueryResult result(Vector items, int startRow, int batchSize) throws XDException {
        Vector rows = new Vector();
        for (Enumeration e = items.elements(); e.hasMoreElements();) {
            rows.addElement(row(_aliases, (Catalog.Item) e.nextElement()));
        }
        return page(rows, startRow, batchSize);
    }

    // the row of an item in the columns of the aliases: null where this search has no
    // such column; last the bottom class
    private Vector row(Vector aliases, Catalog.Item it) throws XDException {
        Vector row = new Vector();
        for (Enumeration e = aliases.elements(); e.hasMoreElements();) {
            Column c = column((String) e.nextElement());
            row.addElement(c == null ? null : value(c, it));
        }
        row.addElement(new Long(it.cls.id));
        return row;
    }

    /**
     * A union query: the rows of this search, then those of the searches of the other
     * trees (union forms), in this one's columns by alias; unless unionAll, a row that
     * came before is left out.
     */
    public Vector union(Vector otherTrees, boolean unionAll) throws XDException {
        Vector searches = new Vector();
        searches.addElement(this);
        for (Enumeration e = otherTrees.elements(); e.hasMoreElements();) {
            LinkField tree = (LinkField) e.nextElement();
            searches.addElement(new Search(_catalog, _session, tree.getCurrentTableName(), tree));
        }
        Vector rows = new Vector();
        for (Enumeration e = searches.elements(); e.hasMoreElements();) {
            Search search = (Search) e.nextElement();
            for (Enumeration i = search.items().elements(); i.hasMoreElements();) {
                Vector row = search.row(_aliases, (Catalog.Item) i.nextElement());
                if (unionAll || !rows.contains(row)) {
                    rows.addElement(row);
                }
            }
        }
        return rows;
    }

    /** The rows (of this search's columns) from startRow on, at most batchSize (all if -1). */
    public QueryResult page(Vector all, int startRow, int batchSize) throws XDException {
        Vector rows = new Vector(all.subList(Math.min(Math.max(startRow, 0), all.size()), all.size()));
        int[] types = new int[_columns.size() + 1];
        Vector names = new Vector(_aliases);
        for (int i = 0; i < _columns.size(); i++) {
            Column c = (Column) _columns.elementAt(i);
            types[i] = sqlType(c.prop == null ? 'g' : c.prop.type);
        }
        types[_columns.size()] = Types.BIGINT;
        names.addElement(QueryResult.CLASS_ID_ALIAS);
        return build(_catalog, sql(), names, types, rows, batchSize);
    }

    /**
     * The SQL of the search: its columns by alias from its class's table, joined to the
     * tables of the pointers whose keys it shows, where the criteria hold.
     */
    String sql() throws XDException {
        StringBuffer sql = new StringBuffer("SELECT ");
        StringBuffer from = new StringBuffer(" FROM " + _cls.dbName);
        Vector joined = new Vector();
        for (int i = 0; i < _columns.size(); i++) {
            Column c = (Column) _columns.elementAt(i);
            sql.append(i == 0 ? "" : ", ").append(sqlColumn(c)).append(" AS ").append(c.alias);
            if (c.pointer != null && !joined.contains(c.pointer)) {
                joined.addElement(c.pointer);
                from.append(" LEFT OUTER JOIN " + c.pointer.target.dbName + " " + c.pointer.dbName + " ON "
                        + c.pointer.dbName + ".OBJ_ID = " + _cls.dbName + "." + c.pointer.dbName);
            }
        }
        sql.append(from);
        for (int i = 0; i < _criteria.size(); i++) {
            sql.append(i == 0 ? " WHERE (" : " AND (").append(sqlCriterion((Column) _criteria.elementAt(i))).append(")");
        }
        return sql.toString();
    }

    // the criterion of a column in SQL, token by token as matches() reads it, in storage units
    private String sqlCriterion(Column c) throws XDException {
        StringBuffer sql = new StringBuffer();
        String op = "=";
        for (int i = 0; i < c.tokens.size(); i++) {
            LEPToken t = (LEPToken) c.tokens.elementAt(i);
            String v = t.getValue();
            if (t.getType() == LEPDefs.OPERATOR) {
                if ("|&!()".indexOf(v) < 0) {
                    op = v.equals("!=") ? "<>" : v; // a comparison, for the literal that follows
                }
                else {
                    sql.append(v.equals("|") ? " OR " : v.equals("&") ? " AND " : v.equals("!") ? "NOT " : v);
                }
                continue;
            }
            sql.append(sqlColumn(c));
            if (i + 2 < c.tokens.size() && ":".equals(((LEPToken) c.tokens.elementAt(i + 1)).getValue())) {
                i += 2;
                sql.append(" BETWEEN " + sqlLiteral(c, literal(c, t)) + " AND " + sqlLiteral(c, literal(c, (LEPToken) c.tokens.elementAt(i))));
            }
            else if (t.getSubType() == LEPDefs.OPND_REGEXP) {
                sql.append(v.startsWith("IS ") ? " " + v : " LIKE '" + v.replace("'", "''") + "'");
            }
            else {
                sql.append(" " + op + " " + sqlLiteral(c, literal(c, t)));
            }
            op = "=";
        }
        return sql.toString();
    }

    // the column in SQL: the property, qualified by its pointer for a pointer's key
    private static String sqlColumn(Column c) {
        return c.dummy ? "NULL" : c.prop == null ? "OBJ_ID" : (c.pointer == null ? "" : c.pointer.dbName + ".")
                + c.prop.dbName;
    }

    // a canonical value in SQL: quoted but for numbers
    private static String sqlLiteral(Column c, String value) {
        char type = c.prop == null ? 'g' : c.prop.type;
        return "grpq".indexOf(type) >= 0 ? value : "'" + value.replace("'", "''") + "'";
    }

    /**
     * A QueryResult of rows of canonical values (a Vector per row), whose columns have the
     * aliases; all the rows make one page. With a class, the rows are items of that class.
     */
    static QueryResult table(Catalog catalog, String sql, Vector aliases, Vector rows, Catalog.Cls cls)
            throws XDException {
        Vector names = new Vector(aliases);
        int[] types = new int[names.size() + (cls == null ? 0 : 1)];
        java.util.Arrays.fill(types, Types.VARCHAR);
        if (cls != null) {
            names.addElement(QueryResult.CLASS_ID_ALIAS);
            types[types.length - 1] = Types.BIGINT;
            for (Enumeration e = rows.elements(); e.hasMoreElements();) {
                ((Vector) e.nextElement()).addElement(new Long(cls.id));
            }
        }
        return build(catalog, sql, names, types, rows, Math.max(rows.size(), 1));
    }

    // the QueryResult, made with its ResultSet constructor over the rows as a ResultSet
    private static QueryResult build(final Catalog catalog, String sql, final Vector names, final int[] types,
            final Vector rows, int batchSize) throws XDException {
        ResultSetMetaData md = (ResultSetMetaData) proxy(ResultSetMetaData.class, (m, a) -> {
            if (m.getName().equals("getColumnCount")) {
                return new Integer(names.size());
            }
            int col = ((Integer) a[0]).intValue() - 1;
            return m.getName().equals("getColumnName") ? names.elementAt(col) : (Object) new Integer(types[col]);
        });
        final int[] at = { -1 };
        ResultSet rs = (ResultSet) proxy(ResultSet.class, (m, a) -> {
            if (m.getName().equals("next")) {
                return Boolean.valueOf(++at[0] < rows.size());
            }
            Object v = ((Vector) rows.elementAt(at[0])).elementAt(((Integer) a[0]).intValue() - 1);
            if (m.getName().equals("getTimestamp")) {
                return v == null ? null : new Timestamp(DateUtils.parseCanonicalDate((String) v,
                        ((String) v).length() > 10).getTime());
            }
            if (m.getName().equals("getLong")) {
                return v; // the bottom class
            }
            return v == null ? null : v.toString();
        });
        try {
            QueryResult qr = new QueryResult(sql, rs, md, batchSize, id -> {
                Catalog.Cls c = catalog.clsById(id);
                return c == null ? null : c.tableInfo();
            });
            return qr;
        }
        catch (Exception e) {
            throw new XDException(e, "Can't make the query result: " + e);
        }
    }

    private static int sqlType(char type) {
        switch (type) {
        case 'g':
        case 'p':
            return Types.BIGINT;
        case 'r':
            return Types.DOUBLE;
        case 'd':
            return Types.DATE;
        case 'm':
            return Types.TIMESTAMP;
        default:
            return Types.VARCHAR;
        }
    }

    interface Handler {
        Object call(Method m, Object[] args) throws Exception;
    }

    private static Object proxy(Class type, final Handler h) {
        return Proxy.newProxyInstance(type.getClassLoader(), new Class[] { type }, new InvocationHandler() {
            public Object invoke(Object p, Method m, Object[] args) throws Throwable {
                return h.call(m, args);
            }
        });
    }

    /** Parses a search value with the project's expression parser into its tokens. */
    class Criterion extends ExpParser {
        Criterion() throws XDException {
            super(null, _session.login);
            // the pattern variables: the global ones, and the session's own
            _ptrnVariables = SystemBean.globalPatternVars();
            _ptrnVariables.putAll(_session.login.getPtrnVarTable());
        }

        Vector parse(Field f, String expression) throws XDException {
            init(f, expression);
            identifyLexicalTokens();
            convertToCanonical();
            createTokens(XDAutoWildCardTypeENC.getXDAutoWildCardType(f.getProperty("AUTO_WILDCARD_TYPE")));
            validateExpression();
            return new Vector(_tokenStack);
        }
    }

    /** The columns of the result, in tree order. */
    Vector columns() {
        return _columns;
    }

    /** The column of the alias, or null. */
    Column column(String alias) {
        int at = _aliases.indexOf(alias);
        return at < 0 ? null : (Column) _columns.elementAt(at);
    }

    protected Catalog _catalog;
    protected Catalog.Session _session;
    protected Catalog.Cls _cls;
    private Vector _columns = new Vector();
    private Vector _aliases = new Vector();
    private Vector _criteria = new Vector();
    private Vector _joins = new Vector();
    private Column _parent, _child;   // the columns of a hierarchical query, its start value and level
    private String _start, _level;
    private int _pos;
}
