package com.i2.explore.jaguar.common.ejbintf;

import java.rmi.RemoteException;

import javax.ejb.CreateException;
import javax.ejb.EJBHome;

/**
 * Home interface of the EJBQueryService bean, bound in JNDI as "EJBQueryServiceHome".
 */
public interface EJBQueryServiceHome extends EJBHome {

    EJBQueryService create() throws CreateException, RemoteException;
}
