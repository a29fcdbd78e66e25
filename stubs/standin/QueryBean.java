// A stand-in for the X-Plore server (XJS): not part of the API. The query service bean
// (EJBQueryService): forms, searches (union queries too), counts, search patterns, valid
// values, SQL queries.
package standin;

import com.i2.explore.jaguar.common.dbdata.DacDefs;
import com.i2.explore.jaguar.common.dbdata.Field;
import com.i2.explore.jaguar.common.dbdata.FormOptions;
import com.i2.explore.jaguar.common.dbdata.LinkField;
import com.i2.explore.jaguar.common.dbdata.NoteTypeInfo;
import com.i2.explore.jaguar.common.dbdata.PatternVVInfo;
import com.i2.explore.jaguar.common.dbdata.QueryOptions;
import com.i2.explore.jaguar.common.dbdata.QueryResult;
import com.i2.explore.jaguar.common.dbdata.TableInfo;
import com.i2.explore.jaguar.common.ejbintf.EJBSessionInfo;
import com.i2.explore.jaguar.common.ejbintf.EvvQueryInfo;
import com.i2.explore.util.ValuePair;
import com.i2.explore.xdapi.XDException;

import java.util.Arrays;
import java.util.Enumeration;
import java.util.Hashtable;
import java.util.Properties;
import java.util.Vector;

/**
 * The methods of EJBQueryService that the stand-in serves. A form's field tree is the
 * one saved for it (see MMEditBean), else the one Forms makes. The stand-in serves one
 * call at a time, so no query runs while another call asks to cancel it.
 */
public class QueryBean {

    public QueryBean(Catalog catalog) {
        _catalog = catalog;
    }

    /** The views of the class's forms that were not deleted. */
    public Vector getTableViews(EJBSessionInfo session, String classDBName, String viewType) throws XDException {
        _catalog.session(session);
        Catalog.Cls cls = _catalog.cls(classDBName);
        Vector views = Forms.views(cls, viewType);
        for (int i = Forms.NAMES.length - 1; i >= 0; i--) {
            if (MMEditBean.form(cls, Forms.NAMES[i], viewType) == null) {
                views.removeElementAt(i);
            }
        }
        return views;
    }

    public LinkField getQueryFieldTree(EJBSessionInfo session, String baseTable, String ownerClassName,
            String formName, FormOptions formOptions) throws XDException {
        _catalog.session(session);
        return MMEditBean.form(_catalog.cls(ownerClassName), formName, "V");
    }

    public LinkField getEditFieldTree(EJBSessionInfo session, String ownerClassName, String formName,
            FormOptions formOptions) throws XDException {
        _catalog.session(session);
        return MMEditBean.form(_catalog.cls(ownerClassName), formName, "O");
    }

    public LinkField getPropPreferredFieldTree(EJBSessionInfo session, String ownerClassName,
            FormOptions formOptions) throws XDException {
        _catalog.session(session);
        return MMEditBean.form(_catalog.cls(ownerClassName), null, "V");
    }

    /** The field of the property of the id, for a search form ("S") or a result form. */
    public Field getSingleProperty(EJBSessionInfo session, long propertyID, String formType, FormOptions formOptions)
            throws XDException {
        _catalog.session(session);
        for (Enumeration e = _catalog.classList.elements(); e.hasMoreElements();) {
            for (Enumeration p = ((Catalog.Cls) e.nextElement()).ownProps.elements(); p.hasMoreElements();) {
                Catalog.Prop prop = (Catalog.Prop) p.nextElement();
                if (prop.id == propertyID) {
                    return Forms.field(prop, formType.equals("S") ? 2 : 3);
                }
            }
        }
        return null;
    }

    /**
     * The bottom classes (database names) of the items the tree's query matches, each once
     * in the order of the items, from startRow on, at most count (all if -1).
     */
    public Vector getBottomClasses(EJBSessionInfo session, String queryClass, LinkField fieldTree, int startRow,
            int count, QueryOptions options) throws XDException {
        Vector names = new Vector();
        for (Enumeration e = new Search(_catalog, _catalog.session(session), queryClass, fieldTree).items()
                .elements(); e.hasMoreElements();) {
            String name = ((Catalog.Item) e.nextElement()).cls.dbName;
            if (!names.contains(name)) {
                names.addElement(name);
            }
        }
        int from = Math.min(startRow, names.size());
        return new Vector(names.subList(from, count < 0 ? names.size() : Math.min(from + count, names.size())));
    }

    /** The class of the item of the id, if it is one of the locator class; else null. */
    public String getBottomClassName(EJBSessionInfo session, String locatorClass, String objectId)
            throws XDException {
        Catalog.Item it = _catalog.item(_catalog.session(session), Long.parseLong(objectId));
        return it == null || !it.cls.isA(_catalog.cls(locatorClass)) ? null : it.cls.dbName;
    }

    /** The system alias table (see ServerFiles). */
    public Properties getAliasTable(EJBSessionInfo session) throws XDException {
        _catalog.session(session);
        return ServerFiles.aliases();
    }

    /** The note types of the notetype records of stubs/services.txt (NoteTypeInfo). */
    public Vector getNoteTypes(EJBSessionInfo session) throws XDException {
        _catalog.session(session);
        Vector v = new Vector();
        try {
            for (Enumeration e = ServiceData.records("notetype").elements(); e.hasMoreElements();) {
                String[] f = (String[]) e.nextElement();
                v.addElement(new NoteTypeInfo(Long.parseLong(f[0]), f[1], f[2]));
            }
        }
        catch (Exception e) {
            throw new XDException(e, "Can't read the note types of " + ServiceData.FILE);
        }
        return v;
    }

    /** The session works in the new connection mode (DEDICATED or SHARED). */
    public void setConnectionMode(EJBSessionInfo session, String newMode, String currentMode) throws XDException {
        _catalog.session(session).login.setConnectionMode(DacDefs.DEDICATED.equals(newMode));
    }

    public void cancel(EJBSessionInfo session) throws XDException {
        _catalog.session(session);
    }

    public QueryResult executeQuery(EJBSessionInfo session, String queryClass, LinkField fieldTree, int startRow,
            int batchSize, QueryOptions options, int queryId) throws XDException {
        Search search = new Search(_catalog, _catalog.session(session), queryClass, fieldTree);
        QueryResult qr = search.result(search.items(), startRow, batchSize);
        qr.setQueryId(queryId > 0 ? queryId : ++_lastQueryId);
        _unions.remove(new Integer(qr.getQueryId()));
        return qr;
    }

    /**
     * A further page of a query: the query of the tree (with the union forms of its
     * query id, for a union query) is run again from startRow on.
     */
    public QueryResult fetchPage(EJBSessionInfo session, String queryClass, String sql, int startRow, int batchSize,
            QueryOptions options, LinkField baseField, int queryId) throws XDException {
        Object[] union = (Object[]) _unions.get(new Integer(queryId));
        if (union != null) {
            return executeUnionQuery(session, queryClass, baseField, (Vector) union[0], startRow, batchSize, options,
                    queryId, ((Boolean) union[1]).booleanValue());
        }
        return executeQuery(session, queryClass, baseField, startRow, batchSize, options, queryId);
    }

    /**
     * A union query: the rows of the tree's query, then those of the other trees (the union
     * forms, their columns matched by alias); without unionAll, no row twice.
     */
    public QueryResult executeUnionQuery(EJBSessionInfo session, String queryClass, LinkField fieldTree,
            Vector otherBaseFields, int startRow, int batchSize, QueryOptions options, int queryId,
            boolean unionAll) throws XDException {
        Search search = new Search(_catalog, _catalog.session(session), queryClass, fieldTree);
        QueryResult qr = search.page(search.union(otherBaseFields, unionAll), startRow, batchSize);
        qr.setQueryId(queryId > 0 ? queryId : ++_lastQueryId);
        _unions.put(new Integer(qr.getQueryId()), new Object[] { otherBaseFields, Boolean.valueOf(unionAll) });
        return qr;
    }

    public int getUnionCount(EJBSessionInfo session, String queryClass, LinkField fieldTree, Vector otherBaseFields,
            QueryOptions options, boolean unionAll) throws XDException {
        Search search = new Search(_catalog, _catalog.session(session), queryClass, fieldTree);
        return search.union(otherBaseFields, unionAll).size();
    }

    public int getCount(EJBSessionInfo session, String queryClass, LinkField fieldTree, QueryOptions options)
            throws XDException {
        return new Search(_catalog, _catalog.session(session), queryClass, fieldTree).items().size();
    }

    /** The rows of the items whose ids (ValuePairs OBJ_ID = id) are given. */
    public QueryResult getIndividualRows(EJBSessionInfo session, String queryClass, LinkField fieldTree, Vector ids,
            QueryOptions options) throws XDException {
        Search search = new Search(_catalog, _catalog.session(session), queryClass, fieldTree);
        Vector wanted = new Vector();
        for (Enumeration e = ids.elements(); e.hasMoreElements();) {
            wanted.addElement(((ValuePair) e.nextElement()).value);
        }
        Vector found = new Vector();
        for (Enumeration e = search.items().elements(); e.hasMoreElements();) {
            Catalog.Item it = (Catalog.Item) e.nextElement();
            if (wanted.contains(String.valueOf(it.id))) {
                found.addElement(it);
            }
        }
        return search.result(found, 0, Math.max(found.size(), 1));
    }

    /**
     * The aggregates of the fields marked IS_AGGREGATE over the matching items, by
     * FUNCTION_alias (SUM, AVG, MIN, MAX, COUNT); an item without a value counts as 0
     * if replaceNullsWithZeros, else it is left out.
     */
    public Hashtable computeAggregateValues(EJBSessionInfo session, String queryClass, LinkField aggregateField,
            QueryOptions options, boolean replaceNullsWithZeros) throws XDException {
        Search search = new Search(_catalog, _catalog.session(session), queryClass, aggregateField);
        Vector items = search.items();
        Hashtable table = new Hashtable();
        for (Enumeration e = search.columns().elements(); e.hasMoreElements();) {
            Search.Column c = (Search.Column) e.nextElement();
            if (!c.field.isSetTrue("IS_AGGREGATE")) {
                continue;
            }
            double sum = 0, min = Double.MAX_VALUE, max = -Double.MAX_VALUE;
            int count = 0;
            for (Enumeration i = items.elements(); i.hasMoreElements();) {
                String v = search.value(c, (Catalog.Item) i.nextElement());
                if (v == null && !replaceNullsWithZeros) {
                    continue;
                }
                double d = v == null ? 0 : Double.parseDouble(v);
                sum += d;
                min = Math.min(min, d);
                max = Math.max(max, d);
                count++;
            }
            table.put("SUM_" + c.alias, Search.number(sum));
            table.put("COUNT_" + c.alias, String.valueOf(count));
            if (count > 0) {
                table.put("AVG_" + c.alias, Search.number(sum / count));
                table.put("MIN_" + c.alias, Search.number(min));
                table.put("MAX_" + c.alias, Search.number(max));
            }
        }
        return table;
    }

    /** The stand-in keeps no state of a query between calls but the union forms of a union query. */
    public void removeQueryId(EJBSessionInfo session, int queryId) throws XDException {
        _unions.remove(new Integer(queryId));
    }

    /**
     * The pointers out of the class (direction forward, to the class pointed at) and into
     * it (direction backward, from the class that points), as link fields.
     */
    public Vector getRelatedInfo(EJBSessionInfo session, String className) throws XDException {
        _catalog.session(session);
        Catalog.Cls cls = _catalog.cls(className);
        Vector v = new Vector();
        for (Enumeration e = _catalog.classList.elements(); e.hasMoreElements();) {
            Catalog.Cls other = (Catalog.Cls) e.nextElement();
            for (Enumeration p = other.ownProps.elements(); p.hasMoreElements();) {
                Catalog.Prop prop = (Catalog.Prop) p.nextElement();
                if (prop.type != 'p') {
                    continue;
                }
                if (cls.isA(prop.owner)) {
                    v.addElement(link(prop, "forward", prop.target, cls));
                }
                if (prop.target == cls) {
                    v.addElement(link(prop, "backward", prop.owner, cls));
                }
            }
        }
        return v;
    }

    private static LinkField link(Catalog.Prop prop, String direction, Catalog.Cls to, Catalog.Cls from)
            throws XDException {
        LinkField lf = (LinkField) Forms.field(prop, 3);
        try {
            lf.removeAllChildren();
        }
        catch (Exception e) {
            throw new XDException(e);
        }
        lf.addProperty("DIRECTION", direction);
        lf.setCurrentTableName(to.dbName);
        lf.addProperty("PREVIOUS_TABLE", from.dbName);
        lf.addProperty("TABLE_GROUP", TableInfo.APPLICATION);
        return lf;
    }

    /** The search patterns saved for a form of the class (see MMEditBean). */
    public Vector getPatterns(EJBSessionInfo session, String className, String formName, String formType,
            String patternType) throws XDException {
        _catalog.session(session);
        return MMEditBean.patterns(_catalog.cls(className), formName, formType, patternType);
    }

    // ------------------------------------------------------------------
    // Valid values: the validvalue records of the catalog, or the values the items have
    // ------------------------------------------------------------------

    /**
     * The enumerated valid values of the column's property, in the order of the catalog:
     * the value and, as asked for, the description; the property must be one of the base
     * table's. The stand-in has no internal names or graphics of values: those columns
     * stay empty.
     */
    public QueryResult getEnumValidValues(EJBSessionInfo session, EvvQueryInfo evvQueryInfo) throws XDException {
        _catalog.session(session);
        Catalog.Prop p = prop(evvQueryInfo.getBaseTable(), evvQueryInfo.getColumnName());
        Vector rows = new Vector();
        if (p.vvType == 'E') {
            for (Enumeration e = p.validValues.elements(); e.hasMoreElements();) {
                String[] vv = (String[]) e.nextElement();
                rows.addElement(evvRow(evvQueryInfo, vv[0], vv[1]));
            }
        }
        return Search.table(_catalog, "SELECT EVV " + p.dbName, evvAliases(evvQueryInfo), rows, null);
    }

    /**
     * The distinct values that the items matched by the tree have in the column, sorted,
     * with their descriptions where they are enumerated valid values. The items are of the
     * tree's class (the base table is the column's, another one for a pointer's key).
     */
    public QueryResult getQualifiedEnumValidValues(EJBSessionInfo session, EvvQueryInfo evvQueryInfo,
            LinkField baseField) throws XDException {
        Search search = new Search(_catalog, _catalog.session(session), baseField.getCurrentTableName(), baseField);
        Search.Column c = search.column(evvQueryInfo.getValueAlias());
        final char type = c.prop.type;
        Vector values = new Vector();
        for (Enumeration e = search.items().elements(); e.hasMoreElements();) {
            String v = search.value(c, (Catalog.Item) e.nextElement());
            if (v != null && !values.contains(v)) {
                values.addElement(v);
            }
        }
        values.sort((a, b) -> Search.compare(type, (String) a, (String) b));
        Vector rows = new Vector();
        for (Enumeration e = values.elements(); e.hasMoreElements();) {
            String v = (String) e.nextElement();
            String description = null;
            for (Enumeration d = c.prop.validValues.elements(); d.hasMoreElements();) {
                String[] vv = (String[]) d.nextElement();
                if (c.prop.vvType == 'E' && vv[0].equals(v)) {
                    description = vv[1];
                }
            }
            rows.addElement(evvRow(evvQueryInfo, v, description));
        }
        return Search.table(_catalog, "SELECT DISTINCT " + c.prop.dbName, evvAliases(evvQueryInfo), rows, null);
    }

    // the columns asked for by an EVV query
    private static Vector evvAliases(EvvQueryInfo info) {
        String[] all = { info.getValueAlias(), info.getDescriptionAlias(), info.getInternalNameAlias(),
                info.getGraphicsIdAlias(), info.getGraphicsTypeAlias() };
        Vector v = new Vector();
        for (int i = 0; i < all.length; i++) {
            if (all[i] != null) {
                v.addElement(all[i]);
            }
        }
        return v;
    }

    private static Vector evvRow(EvvQueryInfo info, String value, String description) {
        Vector row = new Vector();
        row.addElement(value);
        if (info.getDescriptionAlias() != null) {
            row.addElement(description);
        }
        while (row.size() < evvAliases(info).size()) {
            row.addElement(null);
        }
        return row;
    }

    /**
     * An enumerated valid value of the column's property in the other locale: the same value,
     * as no valid value of the catalog is localized; null if it is none of the property's.
     */
    public String translateEnumValidValue(EJBSessionInfo session, EvvQueryInfo evvQueryInfo, String evvValue,
            boolean isEvvValueCanonical) throws XDException {
        _catalog.session(session);
        Catalog.Prop p = prop(evvQueryInfo.getBaseTable(), evvQueryInfo.getColumnName());
        for (Enumeration e = p.validValues.elements(); p.vvType == 'E' && e.hasMoreElements();) {
            if (((String[]) e.nextElement())[0].equals(evvValue)) {
                return evvValue;
            }
        }
        return null;
    }

    /** The range of valid values of the column's property: one row of minimum and maximum, or none. */
    public QueryResult getRangeValidValues(EJBSessionInfo session, String baseTable, String columnName,
            String columnOwnerTable, String columnAlias) throws XDException {
        _catalog.session(session);
        Catalog.Prop p = prop(baseTable, columnName);
        Vector rows = new Vector();
        if (p.vvType == 'R') {
            String[] vv = (String[]) p.validValues.elementAt(0);
            rows.addElement(new Vector(Arrays.asList(vv[0], vv[1])));
        }
        return Search.table(_catalog, "SELECT RANGE " + p.dbName, new Vector(Arrays.asList("MIN_" + columnAlias,
                "MAX_" + columnAlias)), rows, null);
    }

    /** The least and the greatest value that the items matched by the tree have in the column. */
    public QueryResult getQualifiedRangeValidValues(EJBSessionInfo session, String baseTable, LinkField baseField,
            String columnAliasMin, String columnAliasMax, QueryOptions options) throws XDException {
        Search search = new Search(_catalog, _catalog.session(session), baseTable, baseField);
        Search.Column c = search.column(columnAliasMin);
        String min = null, max = null;
        for (Enumeration e = search.items().elements(); e.hasMoreElements();) {
            String v = search.value(c, (Catalog.Item) e.nextElement());
            if (v != null) {
                min = min == null || Search.compare(c.prop.type, v, min) < 0 ? v : min;
                max = max == null || Search.compare(c.prop.type, v, max) > 0 ? v : max;
            }
        }
        Vector rows = new Vector();
        rows.addElement(new Vector(Arrays.asList(min, max)));
        return Search.table(_catalog, "SELECT MIN, MAX " + c.prop.dbName, new Vector(Arrays.asList(columnAliasMin,
                columnAliasMax)), rows, _catalog.cls(baseTable));
    }

    /** The pattern valid values of the property of the id. */
    public Vector getPatternValidValues(EJBSessionInfo session, long propertyId) throws XDException {
        _catalog.session(session);
        Vector v = new Vector();
        for (Enumeration e = _catalog.classList.elements(); e.hasMoreElements();) {
            for (Enumeration p = ((Catalog.Cls) e.nextElement()).ownProps.elements(); p.hasMoreElements();) {
                Catalog.Prop prop = (Catalog.Prop) p.nextElement();
                if (prop.id != propertyId || prop.vvType != 'P') {
                    continue;
                }
                for (Enumeration i = prop.validValues.elements(); i.hasMoreElements();) {
                    String[] vv = (String[]) i.nextElement();
                    v.addElement(new PatternVVInfo(vv[0], vv[1], vv[2], vv[3], vv[4]));
                }
            }
        }
        return v;
    }

    // the property of the column in the class
    private Catalog.Prop prop(String className, String columnName) throws XDException {
        Catalog.Prop p = _catalog.cls(className).prop(columnName);
        if (p == null) {
            throw new XDException("No property " + columnName + " in class " + className);
        }
        return p;
    }

    /** An SQL SELECT over the catalog (see ServerWork). */
    public QueryResult executeStatementQuery(EJBSessionInfo session, String sql) throws XDException {
        return new ServerWork(_catalog, session).query(sql);
    }

    public com.i2.explore.jaguar.common.dbdata.AttachmentInfo getAttachmentInfo(EJBSessionInfo session, long attachmentId) throws XDException { return MMEditBean.attachmentInfo(_catalog, session, attachmentId); }

    protected Catalog _catalog;
    private int _lastQueryId = 0;
    private Hashtable _unions = new Hashtable(); // query id -> { the other trees, Boolean unionAll }
}
