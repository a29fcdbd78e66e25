/*
 * Declares the remote calls of the query bean. These cover reading metadata such as alias tables,
 * note types, table views, field trees and patterns; running paged and union queries, counts and
 * aggregates; fetching valid values for patterns, ranges and enumerations; and running SQL text
 * directly. Paged queries carry a startRow, a batch size and an int queryId. The union variants
 * add a Vector of other base fields and a unionAll flag.
 */
package com.i2.explore.jaguar.common.ejbintf;

import com.i2.explore.jaguar.common.dbdata.AttachmentInfo;
import com.i2.explore.jaguar.common.dbdata.Field;
import com.i2.explore.jaguar.common.dbdata.FormOptions;
import com.i2.explore.jaguar.common.dbdata.LinkField;
import com.i2.explore.jaguar.common.dbdata.QueryOptions;
import com.i2.explore.jaguar.common.dbdata.QueryResult;
import com.i2.explore.xdapi.XDException;

import java.rmi.RemoteException;
import java.util.Hashtable;
import java.util.Properties;
import java.util.Vector;

import javax.ejb.EJBObject;

/**
 * Remote interface of the query service bean on the server: the methods of {@link QueryService},
 * each with the session information of the calling client first.
 */
public interface EJBQueryService extends EJBObject {

    void cancel(EJBSessionInfo session) throws XDException, RemoteException;

    Properties getAliasTable(EJBSessionInfo session) throws XDException, RemoteException;

    Vector getNoteTypes(EJBSessionInfo session) throws XDException, RemoteException;

    Vector getTableViews(EJBSessionInfo session, String classDBName, String viewType)
            throws XDException, RemoteException;

    /**
     * The three field-tree getters each return a LinkField root, and only getQueryFieldTree also
     * takes a baseTable.
     */
    LinkField getPropPreferredFieldTree(EJBSessionInfo session, String ownerClassName,
            FormOptions formOptions) throws XDException, RemoteException;

    LinkField getQueryFieldTree(EJBSessionInfo session, String baseTable, String ownerClassName,
            String formName, FormOptions formOptions) throws XDException, RemoteException;

    LinkField getEditFieldTree(EJBSessionInfo session, String ownerClassName, String formName,
            FormOptions formOptions) throws XDException, RemoteException;

    Field getSingleProperty(EJBSessionInfo session, long propertyID, String formType, FormOptions formOptions)
            throws XDException, RemoteException;

    Vector getPatterns(EJBSessionInfo session, String className, String formName, String formType,
            String patternType) throws XDException, RemoteException;

    /**
     * The int queryId here is the same parameter that executeUnionQuery, fetchPage and
     * removeQueryId take, so one id can tie a first query to its later pages and to its removal.
     */
    QueryResult executeQuery(EJBSessionInfo session, String queryClass, LinkField fieldTree, int startRow,
            int batchSize, QueryOptions options, int queryId) throws XDException, RemoteException;

    QueryResult executeUnionQuery(EJBSessionInfo session, String queryClass, LinkField fieldTree,
            Vector otherBaseFields, int startRow, int batchSize, QueryOptions options, int queryId,
            boolean unionAll) throws XDException, RemoteException;

    /**
     * fetchPage takes SQL text and a base LinkField instead of a field tree, along with startRow,
     * batchSize and the queryId.
     */
    QueryResult fetchPage(EJBSessionInfo session, String queryClass, String sql, int startRow, int batchSize,
            QueryOptions options, LinkField baseField, int queryId) throws XDException, RemoteException;

    /**
     * getCount and getUnionCount mirror executeQuery and executeUnionQuery without startRow,
     * batchSize or queryId, and each returns an int.
     */
    int getCount(EJBSessionInfo session, String queryClass, LinkField fieldTree, QueryOptions options)
            throws XDException, RemoteException;

    int getUnionCount(EJBSessionInfo session, String queryClass, LinkField fieldTree, Vector otherBaseFields,
            QueryOptions options, boolean unionAll) throws XDException, RemoteException;

    /**
     * ids is a raw Vector, and rows are requested by id rather than by start row and batch size.
     */
    QueryResult getIndividualRows(EJBSessionInfo session, String queryClass, LinkField fieldTree, Vector ids,
            QueryOptions options) throws XDException, RemoteException;

    /**
     * This method returns a Hashtable rather than a QueryResult, unlike the other query calls.
     */
    Hashtable computeAggregateValues(EJBSessionInfo session, String queryClass, LinkField aggregateField,
            QueryOptions options, boolean replaceNullsWithZeros) throws XDException, RemoteException;

    void removeQueryId(EJBSessionInfo session, int queryId) throws XDException, RemoteException;

    AttachmentInfo getAttachmentInfo(EJBSessionInfo session, long attachmentId)
            throws XDException, RemoteException;

    Vector getPatternValidValues(EJBSessionInfo session, long propertyId) throws XDException, RemoteException;

    QueryResult getRangeValidValues(EJBSessionInfo session, String baseTable, String columnName,
            String columnOwnerTable, String columnAlias) throws XDException, RemoteException;

    /**
     * The qualified variants of the range and enum valid-value calls take a base LinkField that
     * the plain variants lack, and the qualified range form also adds QueryOptions.
     */
    QueryResult getQualifiedRangeValidValues(EJBSessionInfo session, String baseTable, LinkField baseField,
            String columnAliasMin, String columnAliasMax, QueryOptions options)
            throws XDException, RemoteException;

    Vector getRelatedInfo(EJBSessionInfo session, String className) throws XDException, RemoteException;

    QueryResult getEnumValidValues(EJBSessionInfo session, EvvQueryInfo evvQueryInfo)
            throws XDException, RemoteException;

    QueryResult getQualifiedEnumValidValues(EJBSessionInfo session, EvvQueryInfo evvQueryInfo,
            LinkField baseField) throws XDException, RemoteException;

    /**
     * executeStatementQuery runs SQL text and returns a QueryResult, the read counterpart of
     * executeStatementUpdate on EJBEditService.
     */
    QueryResult executeStatementQuery(EJBSessionInfo session, String sql) throws XDException, RemoteException;

    Vector getBottomClasses(EJBSessionInfo session, String queryClass, LinkField fieldTree, int startRow,
            int count, QueryOptions options) throws XDException, RemoteException;

    String getBottomClassName(EJBSessionInfo session, String locatorClass, String objectId)
            throws XDException, RemoteException;

    /**
     * This method takes one evvValue with an EvvQueryInfo and a boolean, and it returns a single
     * String rather than a QueryResult.
     */
    String translateEnumValidValue(EJBSessionInfo session, EvvQueryInfo evvQueryInfo, String evvValue,
            boolean isEvvValueCanonical) throws XDException, RemoteException;

    void setConnectionMode(EJBSessionInfo session, String newMode, String currentMode)
            throws XDException, RemoteException;
}
