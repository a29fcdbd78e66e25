package com.i2.explore.jaguar.common.ejbproxy;

import com.i2.explore.jaguar.common.ejbintf.EJBExpressionService;
import com.i2.explore.jaguar.common.ejbintf.EJBExpressionServiceHome;
import com.i2.explore.jaguar.common.ejbintf.ExpressionService;
import com.i2.explore.xdapi.XDException;

import java.rmi.RemoteException;
import java.util.Vector;

import javax.ejb.RemoveException;

/**
 * Proxy class for distributed calls of the expression service: each call goes to the
 * expression service bean on the server with the session information.
 */
public class EJBExpressionServiceProxy extends EJBProxy implements ExpressionService {

    private EJBExpressionService _exprSvc = null;

    /**
     * CTOR - Connect this client proxy to the server resource.
     * The server URL, server type and session information are taken
     * from the given application connection proxy.
     *
     * @param appProxy - application connection proxy
     * @throws XDException
     */
    public EJBExpressionServiceProxy(EJBProxy appProxy) throws XDException {
        EJBExpressionServiceHome home = (EJBExpressionServiceHome) lookupServiceHome(appProxy, "EJBExpressionServiceHome", EJBExpressionServiceHome.class);
        try {
            _exprSvc = home.create();
        } catch (Exception e) {
            throw new XDException(e);
        }
    }

    /**
     * Clear all expression caches of the server.
     * @throws XDException
     */
    public void clearAllCaches() throws XDException {
        try {
            _exprSvc.clearAllCaches(getSessionInfo());
            resetLastAccessTimeStamp();
        } catch (RemoteException re) {
            throw new XDException(re);
        }
    }

    /**
     * Clear the cached expressions of the class.
     *
     * @param className
     * @throws XDException
     */
    public void clearClassExpressionCache(String className) throws XDException {
        try {
            _exprSvc.clearClassExpressionCache(getSessionInfo(), className);
            resetLastAccessTimeStamp();
        } catch (RemoteException re) {
            throw new XDException(re);
        }
    }

    /**
     * Clear the cached expressions that refer to the class.
     *
     * @param className
     * @throws XDException
     */
    public void clearExpressionCache(String className) throws XDException {
        try {
            _exprSvc.clearExpressionCache(getSessionInfo(), className);
            resetLastAccessTimeStamp();
        } catch (RemoteException re) {
            throw new XDException(re);
        }
    }

    /**
     * Get the names of the expressions of the class.
     *
     * @param className
     * @return the result from the server
     * @throws XDException
     */
    public Vector getAllExpressions(String className) throws XDException {
        try {
            Vector result = _exprSvc.getAllExpressions(getSessionInfo(), className);
            resetLastAccessTimeStamp();
            return result;
        } catch (RemoteException re) {
            throw new XDException(re);
        }
    }

    /**
     * Evaluate the expression.
     *
     * @param expName
     * @throws XDException
     */
    public void evaluateExpression(String expName) throws XDException {
        try {
            _exprSvc.evaluateExpression(getSessionInfo(), expName);
            resetLastAccessTimeStamp();
        } catch (RemoteException re) {
            throw new XDException(re);
        }
    }

    /**
     * Evaluate the expression with the given checks.
     *
     * @param expName
     * @param doPermissionCheckOnExpression
     * @param doPrimaryKeyUniquenessCheck
     * @param doOtherChecks
     * @throws XDException
     */
    public void evaluateExpression(String expName, boolean doPermissionCheckOnExpression,
            boolean doPrimaryKeyUniquenessCheck, boolean doOtherChecks) throws XDException {
        try {
            _exprSvc.evaluateExpression(getSessionInfo(), expName, doPermissionCheckOnExpression,
                    doPrimaryKeyUniquenessCheck, doOtherChecks);
            resetLastAccessTimeStamp();
        } catch (RemoteException re) {
            throw new XDException(re);
        }
    }

    /**
     * Evaluate the expression on the given items and return its values.
     *
     * @param objIds
     * @param expName
     * @param editFlag
     * @return the result from the server
     * @throws XDException
     */
    public String[] evaluateExpression(String[] objIds, String expName, boolean editFlag) throws XDException {
        try {
            String[] result = _exprSvc.evaluateExpression(getSessionInfo(), objIds, expName, editFlag);
            resetLastAccessTimeStamp();
            return result;
        } catch (RemoteException re) {
            throw new XDException(re);
        }
    }

    /**
     * Evaluate all expressions of the class.
     *
     * @param className
     * @throws XDException
     */
    public void evaluateAllExpressionInClass(String className) throws XDException {
        try {
            _exprSvc.evaluateAllExpressionInClass(getSessionInfo(), className);
            resetLastAccessTimeStamp();
        } catch (RemoteException re) {
            throw new XDException(re);
        }
    }

    /**
     * Evaluate all expressions of the class with the given checks.
     *
     * @param className
     * @param doPermissionCheckOnExpression
     * @param doPrimaryKeyUniquenessCheck
     * @param doOtherChecks
     * @throws XDException
     */
    public void evaluateAllExpressionInClass(String className, boolean doPermissionCheckOnExpression,
            boolean doPrimaryKeyUniquenessCheck, boolean doOtherChecks) throws XDException {
        try {
            _exprSvc.evaluateAllExpressionInClass(getSessionInfo(), className, doPermissionCheckOnExpression,
                    doPrimaryKeyUniquenessCheck, doOtherChecks);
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
            _exprSvc.remove();
        } catch (RemoveException re) {
            throw new XDException(re);
        } catch (RemoteException re) {
            throw new XDException(re);
        }
    }
}
