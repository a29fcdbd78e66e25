package com.i2.explore.jaguar.common.ejbintf;

import com.i2.explore.xdapi.XDException;

import java.util.Vector;

/**
 * The expression calls of the server.
 * The client reaches it through {@link AppConnection}.
 */
public interface ExpressionService {

    /**
     * Clear all expression caches of the server.
     * @throws XDException
     */
    void clearAllCaches() throws XDException;

    /**
     * Clear the cached expressions of the class.
     *
     * @param className
     * @throws XDException
     */
    void clearClassExpressionCache(String className) throws XDException;

    /**
     * Clear the cached expressions that refer to the class.
     *
     * @param className
     * @throws XDException
     */
    void clearExpressionCache(String className) throws XDException;

    /**
     * Get the names of the expressions of the class.
     *
     * @param className
     * @return the result from the server
     * @throws XDException
     */
    Vector getAllExpressions(String className) throws XDException;

    /**
     * Evaluate the expression.
     *
     * @param expName
     * @throws XDException
     */
    void evaluateExpression(String expName) throws XDException;

    /**
     * Evaluate the expression with the given checks.
     *
     * @param expName
     * @param doPermissionCheckOnExpression
     * @param doPrimaryKeyUniquenessCheck
     * @param doOtherChecks
     * @throws XDException
     */
    void evaluateExpression(String expName, boolean doPermissionCheckOnExpression,
            boolean doPrimaryKeyUniquenessCheck, boolean doOtherChecks) throws XDException;

    /**
     * Evaluate the expression on the given items and return its values.
     *
     * @param objIds
     * @param expName
     * @param editFlag
     * @return the result from the server
     * @throws XDException
     */
    String[] evaluateExpression(String[] objIds, String expName, boolean editFlag) throws XDException;

    /**
     * Evaluate all expressions of the class.
     *
     * @param className
     * @throws XDException
     */
    void evaluateAllExpressionInClass(String className) throws XDException;

    /**
     * Evaluate all expressions of the class with the given checks.
     *
     * @param className
     * @param doPermissionCheckOnExpression
     * @param doPrimaryKeyUniquenessCheck
     * @param doOtherChecks
     * @throws XDException
     */
    void evaluateAllExpressionInClass(String className, boolean doPermissionCheckOnExpression,
            boolean doPrimaryKeyUniquenessCheck, boolean doOtherChecks) throws XDException;
}
