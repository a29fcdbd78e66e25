package com.i2.explore.jaguar.common.ejbintf;

import java.rmi.RemoteException;

import javax.ejb.CreateException;
import javax.ejb.EJBHome;

/**
 * Home interface of the EJBExpressionService bean, bound in JNDI as "EJBExpressionServiceHome".
 */
public interface EJBExpressionServiceHome extends EJBHome {

    EJBExpressionService create() throws CreateException, RemoteException;
}
