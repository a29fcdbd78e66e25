/*
 * Declares the remote calls of the expression bean: clearing expression caches, listing a class's
 * expressions, and evaluating one expression or all expressions of a class. Every call throws
 * XDException and RemoteException.
 */
package com.i2.explore.jaguar.common.ejbintf;

import com.i2.explore.xdapi.XDException;

import java.rmi.RemoteException;
import java.util.Vector;

import javax.ejb.EJBObject;

/**
 * Remote interface of the expression service bean on the server: the methods of {@link ExpressionService},
 * each with the session information of the calling client first.
 */
public interface EJBExpressionService extends EJBObject {

    void clearAllCaches(EJBSessionInfo session) throws XDException, RemoteException;

    void clearClassExpressionCache(EJBSessionInfo session, String className) throws XDException, RemoteException;

    void clearExpressionCache(EJBSessionInfo session, String className) throws XDException, RemoteException;

    Vector getAllExpressions(EJBSessionInfo session, String className) throws XDException, RemoteException;

    void evaluateExpression(EJBSessionInfo session, String expName) throws XDException, RemoteException;

    /**
     * This overload takes the same arguments as the two-argument form plus three booleans, named
     * for the permission check on the expression, the primary-key uniqueness check and the other
     * checks.
     */
    void evaluateExpression(EJBSessionInfo session, String expName, boolean doPermissionCheckOnExpression,
            boolean doPrimaryKeyUniquenessCheck, boolean doOtherChecks) throws XDException, RemoteException;

    /**
     * Unlike the other overloads, this one takes explicit object ids and an editFlag, and it
     * returns a String array instead of void.
     */
    String[] evaluateExpression(EJBSessionInfo session, String[] objIds, String expName, boolean editFlag)
            throws XDException, RemoteException;

    void evaluateAllExpressionInClass(EJBSessionInfo session, String className)
            throws XDException, RemoteException;

    void evaluateAllExpressionInClass(EJBSessionInfo session, String className,
            boolean doPermissionCheckOnExpression, boolean doPrimaryKeyUniquenessCheck, boolean doOtherChecks)
            throws XDException, RemoteException;
}
