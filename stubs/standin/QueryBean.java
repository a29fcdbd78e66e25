// A stand-in for the X-Plore server (XJS): not part of the API. The query service bean
// (EJBQueryService): forms, searches, counts.
package standin;

import com.i2.explore.jaguar.common.dbdata.FormOptions;
import com.i2.explore.jaguar.common.dbdata.LinkField;
import com.i2.explore.jaguar.common.dbdata.QueryOptions;
import com.i2.explore.jaguar.common.dbdata.QueryResult;
import com.i2.explore.jaguar.common.dbdata.TableInfo;
import com.i2.explore.jaguar.common.ejbintf.EJBSessionInfo;
import com.i2.explore.util.ValuePair;
import com.i2.explore.xdapi.XDException;

import java.util.Enumeration;
import java.util.Hashtable;
import java.util.Vector;

/**
 * The methods of EJBQueryService that the stand-in serves.
 */
public class QueryBean {

    public QueryBean(Catalog catalog) {
        _catalog = catalog;
    }

    public Vector getTableViews(EJBSessionInfo session, String classDBName, String viewType) throws XDException {
        _catalog.session(session);
        return Forms.views(_catalog.cls(classDBName), viewType);
    }

    public LinkField getQueryFieldTree(EJBSessionInfo session, String baseTable, String ownerClassName,
            String formName, FormOptions formOptions) throws XDException {
        _catalog.session(session);
        return Forms.tree(_catalog.cls(ownerClassName), formName, "V");
    }

    public LinkField getEditFieldTree(EJBSessionInfo session, String ownerClassName, String formName,
            FormOptions formOptions) throws XDException {
        _catalog.session(session);
        return Forms.tree(_catalog.cls(ownerClassName), formName, "O");
    }

    public LinkField getPropPreferredFieldTree(EJBSessionInfo session, String ownerClassName,
            FormOptions formOptions) throws XDException {
        _catalog.session(session);
        return Forms.tree(_catalog.cls(ownerClassName), null, "V");
    }

    public QueryResult executeQuery(EJBSessionInfo session, String queryClass, LinkField fieldTree, int startRow,
            int batchSize, QueryOptions options, int queryId) throws XDException {
        Search search = new Search(_catalog, _catalog.session(session), queryClass, fieldTree);
        QueryResult qr = search.result(search.items(), startRow, batchSize);
        qr.setQueryId(queryId > 0 ? queryId : ++_lastQueryId);
        return qr;
    }

    /** A further page of a query: the query of the tree is run again from startRow on. */
    public QueryResult fetchPage(EJBSessionInfo session, String queryClass, String sql, int startRow, int batchSize,
            QueryOptions options, LinkField baseField, int queryId) throws XDException {
        return executeQuery(session, queryClass, baseField, startRow, batchSize, options, queryId);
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

    /** The stand-in keeps no state of a query between calls. */
    public void removeQueryId(EJBSessionInfo session, int queryId) throws XDException {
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

    /** The catalog holds no saved search patterns. */
    public Vector getPatterns(EJBSessionInfo session, String className, String formName, String formType,
            String patternType) throws XDException {
        _catalog.session(session);
        return new Vector();
    }

    public com.i2.explore.jaguar.common.dbdata.AttachmentInfo getAttachmentInfo(EJBSessionInfo session, long attachmentId) throws XDException { return MMEditBean.attachmentInfo(_catalog, session, attachmentId); }

    protected Catalog _catalog;
    private int _lastQueryId = 0;
}
