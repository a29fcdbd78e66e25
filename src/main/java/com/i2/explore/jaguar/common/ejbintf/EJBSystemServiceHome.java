package com.i2.explore.jaguar.common.ejbintf;

import java.rmi.RemoteException;

import javax.ejb.CreateException;
import javax.ejb.EJBHome;

/**
 * Home interface of the EJBSystemService bean, bound in JNDI as "EJBSystemServiceHome".
 */
public interface EJBSystemServiceHome extends EJBHome {

    EJBSystemService create() throws CreateException, RemoteException;
}
