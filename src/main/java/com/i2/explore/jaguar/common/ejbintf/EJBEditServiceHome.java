package com.i2.explore.jaguar.common.ejbintf;

import java.rmi.RemoteException;

import javax.ejb.CreateException;
import javax.ejb.EJBHome;

/**
 * Home interface of the EJBEditService bean, bound in JNDI as "EJBEditServiceHome".
 */
public interface EJBEditServiceHome extends EJBHome {

    EJBEditService create() throws CreateException, RemoteException;
}
