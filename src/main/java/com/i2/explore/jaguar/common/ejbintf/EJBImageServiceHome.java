package com.i2.explore.jaguar.common.ejbintf;

import java.rmi.RemoteException;

import javax.ejb.CreateException;
import javax.ejb.EJBHome;

/**
 * Home interface of the EJBImageService bean, bound in JNDI as "EJBImageServiceHome".
 */
public interface EJBImageServiceHome extends EJBHome {

    EJBImageService create() throws CreateException, RemoteException;
}
