package com.i2.explore.jaguar.common.ejbintf;

import java.rmi.RemoteException;

import javax.ejb.CreateException;
import javax.ejb.EJBHome;

/**
 * Home interface of the EJBShoppingCartService bean, bound in JNDI as "EJBShoppingCartServiceHome".
 */
public interface EJBShoppingCartServiceHome extends EJBHome {

    EJBShoppingCartService create() throws CreateException, RemoteException;
}
