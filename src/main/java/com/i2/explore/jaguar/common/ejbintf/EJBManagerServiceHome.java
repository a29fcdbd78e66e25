package com.i2.explore.jaguar.common.ejbintf;

import java.rmi.RemoteException;

import javax.ejb.CreateException;
import javax.ejb.EJBHome;

/**
 * Home interface of the EJBManagerService bean, bound in JNDI as "EJBManagerServiceHome".
 */
public interface EJBManagerServiceHome extends EJBHome {

    EJBManagerService create() throws CreateException, RemoteException;
}
