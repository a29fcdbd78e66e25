package com.i2.explore.jaguar.common.ejbintf;

import com.i2.explore.jaguar.common.dbdata.AttachmentInfo;
import com.i2.explore.jaguar.common.dbdata.Field;
import com.i2.explore.jaguar.common.dbdata.FormOptions;
import com.i2.explore.jaguar.common.dbdata.LinkField;
import com.i2.explore.jaguar.common.dbdata.QueryOptions;
import com.i2.explore.jaguar.common.dbdata.QueryResult;
import com.i2.explore.xdapi.XDException;

import java.util.Hashtable;
import java.util.Properties;
import java.util.Vector;

/**
 * The query calls of the server: search and edit form trees, query execution and paging,
 * counts and aggregates, patterns, valid values, relations and attachments.
 * The client reaches it through {@link AppConnection}.
 */
public interface QueryService {

    /**
     * Cancel the query currently running for this session.
     * @throws XDException
     */
    void cancel() throws XDException;

    /**
     * Get the system alias table.
     *
     * @return the result from the server
     * @throws XDException
     */
    Properties getAliasTable() throws XDException;

    /**
     * Get the note types (NoteTypeInfo objects).
     *
     * @return the result from the server
     * @throws XDException
     */
    Vector getNoteTypes() throws XDException;

    /**
     * Get the views (TableView objects) of the class of the given type
     * ("V" search views, "O" edit views).
     *
     * @param classDBName
     * @param viewType
     * @return the result from the server
     * @throws XDException
     */
    Vector getTableViews(String classDBName, String viewType) throws XDException;

    /**
     * Get the field tree of the preferred property form of the class.
     *
     * @param ownerClassName
     * @param formOptions
     * @return the result from the server
     * @throws XDException
     */
    LinkField getPropPreferredFieldTree(String ownerClassName, FormOptions formOptions) throws XDException;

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
    LinkField getQueryFieldTree(String baseTable, String ownerClassName, String formName,
            FormOptions formOptions) throws XDException;

    /**
     * Get the field tree of an edit form.
     *
     * @param ownerClassName
     * @param formName
     * @param formOptions
     * @return the result from the server
     * @throws XDException
     */
    LinkField getEditFieldTree(String ownerClassName, String formName, FormOptions formOptions) throws XDException;

    /**
     * Get the field of a single property for a form of the given type ("S" search, "R" result).
     *
     * @param propertyID
     * @param formType
     * @param formOptions
     * @return the result from the server
     * @throws XDException
     */
    Field getSingleProperty(long propertyID, String formType, FormOptions formOptions) throws XDException;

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
    Vector getPatterns(String className, String formName, String formType, String patternType) throws XDException;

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
    QueryResult executeQuery(String queryClass, LinkField fieldTree, int startRow, int batchSize,
            QueryOptions options, int queryId) throws XDException;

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
    QueryResult executeUnionQuery(String queryClass, LinkField fieldTree, Vector otherBaseFields, int startRow,
            int batchSize, QueryOptions options, int queryId, boolean unionAll) throws XDException;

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
    QueryResult fetchPage(String queryClass, String sql, int startRow, int batchSize, QueryOptions options,
            LinkField baseField, int queryId) throws XDException;

    /**
     * Count the rows that the query of the field tree matches.
     *
     * @param queryClass
     * @param fieldTree
     * @param options
     * @return the result from the server
     * @throws XDException
     */
    int getCount(String queryClass, LinkField fieldTree, QueryOptions options) throws XDException;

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
    int getUnionCount(String queryClass, LinkField fieldTree, Vector otherBaseFields, QueryOptions options,
            boolean unionAll) throws XDException;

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
    QueryResult getIndividualRows(String queryClass, LinkField fieldTree, Vector ids, QueryOptions options)
            throws XDException;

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
    Hashtable computeAggregateValues(String queryClass, LinkField aggregateField, QueryOptions options,
            boolean replaceNullsWithZeros) throws XDException;

    /**
     * Release the server resources of a query.
     *
     * @param queryId
     * @throws XDException
     */
    void removeQueryId(int queryId) throws XDException;

    /**
     * Get the attachment with the given id.
     *
     * @param attachmentId
     * @return the result from the server
     * @throws XDException
     */
    AttachmentInfo getAttachmentInfo(long attachmentId) throws XDException;

    /**
     * Get the pattern valid values (PatternVVInfo objects) of a property.
     *
     * @param propertyId
     * @return the result from the server
     * @throws XDException
     */
    Vector getPatternValidValues(long propertyId) throws XDException;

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
    QueryResult getRangeValidValues(String baseTable, String columnName, String columnOwnerTable,
            String columnAlias) throws XDException;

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
    QueryResult getQualifiedRangeValidValues(String baseTable, LinkField baseField, String columnAliasMin,
            String columnAliasMax, QueryOptions options) throws XDException;

    /**
     * Get the relations (LinkField objects) of the class.
     *
     * @param className
     * @return the result from the server
     * @throws XDException
     */
    Vector getRelatedInfo(String className) throws XDException;

    /**
     * Get the enumerated valid values of a property.
     *
     * @param evvQueryInfo
     * @return the result from the server
     * @throws XDException
     */
    QueryResult getEnumValidValues(EvvQueryInfo evvQueryInfo) throws XDException;

    /**
     * Get the enumerated valid values of a property that the items of the base field use.
     *
     * @param evvQueryInfo
     * @param baseField
     * @return the result from the server
     * @throws XDException
     */
    QueryResult getQualifiedEnumValidValues(EvvQueryInfo evvQueryInfo, LinkField baseField) throws XDException;

    /**
     * Execute an SQL query statement.
     *
     * @param sql
     * @return the result from the server
     * @throws XDException
     */
    QueryResult executeStatementQuery(String sql) throws XDException;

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
    Vector getBottomClasses(String queryClass, LinkField fieldTree, int startRow, int count,
            QueryOptions options) throws XDException;

    /**
     * Get the name of the bottom class of the item with the given object id.
     *
     * @param locatorClass
     * @param objectId
     * @return the result from the server
     * @throws XDException
     */
    String getBottomClassName(String locatorClass, String objectId) throws XDException;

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
    String translateEnumValidValue(EvvQueryInfo evvQueryInfo, String evvValue, boolean isEvvValueCanonical)
            throws XDException;
}
