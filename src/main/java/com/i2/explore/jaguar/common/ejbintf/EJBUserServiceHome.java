package com.i2.explore.jaguar.common.ejbintf;

import java.rmi.RemoteException;

import javax.ejb.CreateException;
import javax.ejb.EJBHome;

/**
 * Home interface of the EJBUserService bean, bound in JNDI as "EJBUserServiceHome".
 */
public interface EJBUserServiceHome extends EJBHome {

    EJBUserService create() throws CreateException, RemoteException;
}
