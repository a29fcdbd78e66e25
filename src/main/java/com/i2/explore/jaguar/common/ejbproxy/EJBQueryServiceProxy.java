package com.i2.explore.jaguar.common.ejbproxy;

import com.i2.explore.jaguar.common.dbdata.AttachmentInfo;
import com.i2.explore.jaguar.common.dbdata.Field;
import com.i2.explore.jaguar.common.dbdata.FormOptions;
import com.i2.explore.jaguar.common.dbdata.LinkField;
import com.i2.explore.jaguar.common.dbdata.QueryOptions;
import com.i2.explore.jaguar.common.dbdata.QueryResult;
import com.i2.explore.jaguar.common.ejbintf.EJBQueryService;
import com.i2.explore.jaguar.common.ejbintf.EJBQueryServiceHome;
import com.i2.explore.jaguar.common.ejbintf.EvvQueryInfo;
import com.i2.explore.jaguar.common.ejbintf.QueryService;
import com.i2.explore.xdapi.XDException;

import java.rmi.RemoteException;
import java.util.Hashtable;
import java.util.Properties;
import java.util.Vector;

import javax.ejb.RemoveException;

/**
 * Proxy class for distributed calls of the query service: each call goes to the
 * query service bean on the server with the session information.
 */
public class EJBQueryServiceProxy extends EJBProxy implements QueryService {

    private EJBQueryService _querySvc = null;

    /**
     * CTOR - Connect this client proxy to the server resource.
     * The server URL, server type and session information are taken
     * from the given application connection proxy.
     *
     * @param appProxy - application connection proxy
     * @throws XDException
     */
    public EJBQueryServiceProxy(EJBProxy appProxy) throws XDException {
        this(appProxy, "EJBQueryServiceHome");
    }

    /**
     * CTOR - Connect this client proxy to the query service bean whose home
     * is bound under the given name (e.g. the dedicated query service).
     *
     * @param appProxy - application connection proxy
     * @param homeName - JNDI name of the home
     * @throws XDException
     */
    public EJBQueryServiceProxy(EJBProxy appProxy, String homeName) throws XDException {
        EJBQueryServiceHome home = (EJBQueryServiceHome) lookupServiceHome(appProxy, homeName, EJBQueryServiceHome.class);
        try {
            _querySvc = home.create();
        } catch (Exception e) {
            throw new XDException(e);
        }
    }

    /**
     * Cancel the query currently running for this session.
     * @throws XDException
     */
    public void cancel() throws XDException {
        try {
            _querySvc.cancel(getSessionInfo());
            resetLastAccessTimeStamp();
        } catch (RemoteException re) {
            throw new XDException(re);
        }
    }

    /**
     * Get the system alias table.
     *
     * @return the result from the server
     * @throws XDException
     */
    public Properties getAliasTable() throws XDException {
        try {
            Properties result = _querySvc.getAliasTable(getSessionInfo());
            resetLastAccessTimeStamp();
            return result;
        } catch (RemoteException re) {
            throw new XDException(re);
        }
    }

    /**
     * Get the note types (NoteTypeInfo objects).
     *
     * @return the result from the server
     * @throws XDException
     */
    public Vector getNoteTypes() throws XDException {
        try {
            Vector result = _querySvc.getNoteTypes(getSessionInfo());
            resetLastAccessTimeStamp();
            return result;
        } catch (RemoteException re) {
            throw new XDException(re);
        }
    }

    /**
     * Get the views (TableView objects) of the class of the given type
     * ("V" search views, "O" edit views).
     *
     * @param classDBName
     * @param viewType
     * @return the result from the server
     * @throws XDException
     */
    public Vector getTableViews(String classDBName, String viewType) throws XDException {
        try {
            Vector result = _querySvc.getTableViews(getSessionInfo(), classDBName, viewType);
            resetLastAccessTimeStamp();
            return result;
        } catch (RemoteException re) {
            throw new XDException(re);
        }
    }

    /**
     * Get the field tree of the preferred property form of the class.
     *
     * @param ownerClassName
     * @param formOptions
     * @return the result from the server
     * @throws XDException
     */
    public LinkField getPropPreferredFieldTree(String ownerClassName, FormOptions formOptions) throws XDException {
        try {
            LinkField result = _querySvc.getPropPreferredFieldTree(getSessionInfo(), ownerClassName, formOptions);
            resetLastAccessTimeStamp();
            return result;
        } catch (RemoteException re) {
            throw new XDException(re);
        }
    }

    /**
     * Get the field tree of a search/result form.
     *
     * @param baseTable
     * @param ownerClassName
     * @param formName
     * @param formOptions
     * @return the result from the server
     * @throws XDException
     */
    public LinkField getQueryFieldTree(String baseTable, String ownerClassName, String formName,
            FormOptions formOptions) throws XDException {
        try {
            LinkField result = _querySvc.getQueryFieldTree(getSessionInfo(), baseTable, ownerClassName,
                    formName, formOptions);
            resetLastAccessTimeStamp();
            return result;
        } catch (RemoteException re) {
            throw new XDException(re);
        }
    }

    /**
     * Get the field tree of an edit form.
     *
     * @param ownerClassName
     * @param formName
     * @param formOptions
     * @return the result from the server
     * @throws XDException
     */
    public LinkField getEditFieldTree(String ownerClassName, String formName, FormOptions formOptions)
            throws XDException {
        try {
            LinkField result = _querySvc.getEditFieldTree(getSessionInfo(), ownerClassName, formName, formOptions);
            resetLastAccessTimeStamp();
            return result;
        } catch (RemoteException re) {
            throw new XDException(re);
        }
    }

    /**
     * Get the field of a single property for a form of the given type ("S" search, "R" result).
     *
     * @param propertyID
     * @param formType
     * @param formOptions
     * @return the result from the server
     * @throws XDException
     */
    public Field getSingleProperty(long propertyID, String formType, FormOptions formOptions) throws XDException {
        try {
            Field result = _querySvc.getSingleProperty(getSessionInfo(), propertyID, formType, formOptions);
            resetLastAccessTimeStamp();
            return result;
        } catch (RemoteException re) {
            throw new XDException(re);
        }
    }

    /**
     * Get the saved patterns (PatternInfo objects) of a form.
     *
     * @param className
     * @param formName
     * @param formType
     * @param patternType
     * @return the result from the server
     * @throws XDException
     */
    public Vector getPatterns(String className, String formName, String formType, String patternType)
            throws XDException {
        try {
            Vector result = _querySvc.getPatterns(getSessionInfo(), className, formName, formType, patternType);
            resetLastAccessTimeStamp();
            return result;
        } catch (RemoteException re) {
            throw new XDException(re);
        }
    }

    /**
     * Execute the query of the field tree and return the first page of rows.
     *
     * @param queryClass
     * @param fieldTree
     * @param startRow
     * @param batchSize
     * @param options
     * @param queryId
     * @return the result from the server
     * @throws XDException
     */
    public QueryResult executeQuery(String queryClass, LinkField fieldTree, int startRow, int batchSize,
            QueryOptions options, int queryId) throws XDException {
        try {
            QueryResult result = _querySvc.executeQuery(getSessionInfo(), queryClass, fieldTree, startRow,
                    batchSize, options, queryId);
            resetLastAccessTimeStamp();
            return result;
        } catch (RemoteException re) {
            throw new XDException(re);
        }
    }

    /**
     * Execute the union of the query of the field tree with the queries of the other base fields.
     *
     * @param queryClass
     * @param fieldTree
     * @param otherBaseFields
     * @param startRow
     * @param batchSize
     * @param options
     * @param queryId
     * @param unionAll
     * @return the result from the server
     * @throws XDException
     */
    public QueryResult executeUnionQuery(String queryClass, LinkField fieldTree, Vector otherBaseFields,
            int startRow, int batchSize, QueryOptions options, int queryId, boolean unionAll) throws XDException {
        try {
            QueryResult result = _querySvc.executeUnionQuery(getSessionInfo(), queryClass, fieldTree,
                    otherBaseFields, startRow, batchSize, options, queryId, unionAll);
            resetLastAccessTimeStamp();
            return result;
        } catch (RemoteException re) {
            throw new XDException(re);
        }
    }

    /**
     * Fetch a page of rows of a query that was executed before.
     *
     * @param queryClass
     * @param sql
     * @param startRow
     * @param batchSize
     * @param options
     * @param baseField
     * @param queryId
     * @return the result from the server
     * @throws XDException
     */
    public QueryResult fetchPage(String queryClass, String sql, int startRow, int batchSize,
            QueryOptions options, LinkField baseField, int queryId) throws XDException {
        try {
            QueryResult result = _querySvc.fetchPage(getSessionInfo(), queryClass, sql, startRow, batchSize,
                    options, baseField, queryId);
            resetLastAccessTimeStamp();
            return result;
        } catch (RemoteException re) {
            throw new XDException(re);
        }
    }

    /**
     * Count the rows that the query of the field tree matches.
     *
     * @param queryClass
     * @param fieldTree
     * @param options
     * @return the result from the server
     * @throws XDException
     */
    public int getCount(String queryClass, LinkField fieldTree, QueryOptions options) throws XDException {
        try {
            int result = _querySvc.getCount(getSessionInfo(), queryClass, fieldTree, options);
            resetLastAccessTimeStamp();
            return result;
        } catch (RemoteException re) {
            throw new XDException(re);
        }
    }

    /**
     * Count the rows that the union query matches.
     *
     * @param queryClass
     * @param fieldTree
     * @param otherBaseFields
     * @param options
     * @param unionAll
     * @return the result from the server
     * @throws XDException
     */
    public int getUnionCount(String queryClass, LinkField fieldTree, Vector otherBaseFields,
            QueryOptions options, boolean unionAll) throws XDException {
        try {
            int result = _querySvc.getUnionCount(getSessionInfo(), queryClass, fieldTree, otherBaseFields,
                    options, unionAll);
            resetLastAccessTimeStamp();
            return result;
        } catch (RemoteException re) {
            throw new XDException(re);
        }
    }

    /**
     * Get the rows of the items with the given object ids.
     *
     * @param queryClass
     * @param fieldTree
     * @param ids
     * @param options
     * @return the result from the server
     * @throws XDException
     */
    public QueryResult getIndividualRows(String queryClass, LinkField fieldTree, Vector ids,
            QueryOptions options) throws XDException {
        try {
            QueryResult result = _querySvc.getIndividualRows(getSessionInfo(), queryClass, fieldTree, ids,
                    options);
            resetLastAccessTimeStamp();
            return result;
        } catch (RemoteException re) {
            throw new XDException(re);
        }
    }

    /**
     * Compute the aggregate values of the properties marked for aggregate functions.
     *
     * @param queryClass
     * @param aggregateField
     * @param options
     * @param replaceNullsWithZeros
     * @return the result from the server
     * @throws XDException
     */
    public Hashtable computeAggregateValues(String queryClass, LinkField aggregateField, QueryOptions options,
            boolean replaceNullsWithZeros) throws XDException {
        try {
            Hashtable result = _querySvc.computeAggregateValues(getSessionInfo(), queryClass, aggregateField,
                    options, replaceNullsWithZeros);
            resetLastAccessTimeStamp();
            return result;
        } catch (RemoteException re) {
            throw new XDException(re);
        }
    }

    /**
     * Release the server resources of a query.
     *
     * @param queryId
     * @throws XDException
     */
    public void removeQueryId(int queryId) throws XDException {
        try {
            _querySvc.removeQueryId(getSessionInfo(), queryId);
            resetLastAccessTimeStamp();
        } catch (RemoteException re) {
            throw new XDException(re);
        }
    }

    /**
     * Get the attachment with the given id.
     *
     * @param attachmentId
     * @return the result from the server
     * @throws XDException
     */
    public AttachmentInfo getAttachmentInfo(long attachmentId) throws XDException {
        try {
            AttachmentInfo result = _querySvc.getAttachmentInfo(getSessionInfo(), attachmentId);
            resetLastAccessTimeStamp();
            return result;
        } catch (RemoteException re) {
            throw new XDException(re);
        }
    }

    /**
     * Get the pattern valid values (PatternVVInfo objects) of a property.
     *
     * @param propertyId
     * @return the result from the server
     * @throws XDException
     */
    public Vector getPatternValidValues(long propertyId) throws XDException {
        try {
            Vector result = _querySvc.getPatternValidValues(getSessionInfo(), propertyId);
            resetLastAccessTimeStamp();
            return result;
        } catch (RemoteException re) {
            throw new XDException(re);
        }
    }

    /**
     * Get the minimum and maximum valid values of a range property.
     *
     * @param baseTable
     * @param columnName
     * @param columnOwnerTable
     * @param columnAlias
     * @return the result from the server
     * @throws XDException
     */
    public QueryResult getRangeValidValues(String baseTable, String columnName, String columnOwnerTable,
            String columnAlias) throws XDException {
        try {
            QueryResult result = _querySvc.getRangeValidValues(getSessionInfo(), baseTable, columnName,
                    columnOwnerTable, columnAlias);
            resetLastAccessTimeStamp();
            return result;
        } catch (RemoteException re) {
            throw new XDException(re);
        }
    }

    /**
     * Get the minimum and maximum of the existing values of a range property.
     *
     * @param baseTable
     * @param baseField
     * @param columnAliasMin
     * @param columnAliasMax
     * @param options
     * @return the result from the server
     * @throws XDException
     */
    public QueryResult getQualifiedRangeValidValues(String baseTable, LinkField baseField,
            String columnAliasMin, String columnAliasMax, QueryOptions options) throws XDException {
        try {
            QueryResult result = _querySvc.getQualifiedRangeValidValues(getSessionInfo(), baseTable, baseField,
                    columnAliasMin, columnAliasMax, options);
            resetLastAccessTimeStamp();
            return result;
        } catch (RemoteException re) {
            throw new XDException(re);
        }
    }

    /**
     * Get the relations (LinkField objects) of the class.
     *
     * @param className
     * @return the result from the server
     * @throws XDException
     */
    public Vector getRelatedInfo(String className) throws XDException {
        try {
            Vector result = _querySvc.getRelatedInfo(getSessionInfo(), className);
            resetLastAccessTimeStamp();
            return result;
        } catch (RemoteException re) {
            throw new XDException(re);
        }
    }

    /**
     * Get the enumerated valid values of a property.
     *
     * @param evvQueryInfo
     * @return the result from the server
     * @throws XDException
     */
    public QueryResult getEnumValidValues(EvvQueryInfo evvQueryInfo) throws XDException {
        try {
            QueryResult result = _querySvc.getEnumValidValues(getSessionInfo(), evvQueryInfo);
            resetLastAccessTimeStamp();
            return result;
        } catch (RemoteException re) {
            throw new XDException(re);
        }
    }

    /**
     * Get the enumerated valid values of a property that the items of the base field use.
     *
     * @param evvQueryInfo
     * @param baseField
     * @return the result from the server
     * @throws XDException
     */
    public QueryResult getQualifiedEnumValidValues(EvvQueryInfo evvQueryInfo, LinkField baseField)
            throws XDException {
        try {
            QueryResult result = _querySvc.getQualifiedEnumValidValues(getSessionInfo(), evvQueryInfo, baseField);
            resetLastAccessTimeStamp();
            return result;
        } catch (RemoteException re) {
            throw new XDException(re);
        }
    }

    /**
     * Execute an SQL query statement.
     *
     * @param sql
     * @return the result from the server
     * @throws XDException
     */
    public QueryResult executeStatementQuery(String sql) throws XDException {
        try {
            QueryResult result = _querySvc.executeStatementQuery(getSessionInfo(), sql);
            resetLastAccessTimeStamp();
            return result;
        } catch (RemoteException re) {
            throw new XDException(re);
        }
    }

    /**
     * Get the names of the bottom classes of the items the query of the field tree matches.
     *
     * @param queryClass
     * @param fieldTree
     * @param startRow
     * @param count
     * @param options
     * @return the result from the server
     * @throws XDException
     */
    public Vector getBottomClasses(String queryClass, LinkField fieldTree, int startRow, int count,
            QueryOptions options) throws XDException {
        try {
            Vector result = _querySvc.getBottomClasses(getSessionInfo(), queryClass, fieldTree, startRow,
                    count, options);
            resetLastAccessTimeStamp();
            return result;
        } catch (RemoteException re) {
            throw new XDException(re);
        }
    }

    /**
     * Get the name of the bottom class of the item with the given object id.
     *
     * @param locatorClass
     * @param objectId
     * @return the result from the server
     * @throws XDException
     */
    public String getBottomClassName(String locatorClass, String objectId) throws XDException {
        try {
            String result = _querySvc.getBottomClassName(getSessionInfo(), locatorClass, objectId);
            resetLastAccessTimeStamp();
            return result;
        } catch (RemoteException re) {
            throw new XDException(re);
        }
    }

    /**
     * Translate an enumerated valid value between the default (canonical) locale and the
     * locale of the query info.
     *
     * @param evvQueryInfo
     * @param evvValue
     * @param isEvvValueCanonical
     * @return the result from the server
     * @throws XDException
     */
    public String translateEnumValidValue(EvvQueryInfo evvQueryInfo, String evvValue,
            boolean isEvvValueCanonical) throws XDException {
        try {
            String result = _querySvc.translateEnumValidValue(getSessionInfo(), evvQueryInfo, evvValue,
                    isEvvValueCanonical);
            resetLastAccessTimeStamp();
            return result;
        } catch (RemoteException re) {
            throw new XDException(re);
        }
    }

    /**
     * Passes the connection mode change on to the query service bean.
     *
     * @param newMode
     * @param currentMode
     * @throws XDException
     */
    public void setConnectionMode(String newMode, String currentMode) throws XDException {
        try {
            _querySvc.setConnectionMode(getSessionInfo(), newMode, currentMode);
            resetLastAccessTimeStamp();
        } catch (RemoteException re) {
            throw new XDException(re);
        }
    }

    /**
     * Ensure resource cleanup and remove the server session bean
     * @throws XDException
     */
    public void cleanup() throws XDException {
        try {
            _sessionInfo = null;
            _querySvc.remove();
        } catch (RemoveException re) {
            throw new XDException(re);
        } catch (RemoteException re) {
            throw new XDException(re);
        }
    }
}
