package com.i2.explore.jaguar.common.ejbintf;

import java.rmi.RemoteException;

import javax.ejb.CreateException;
import javax.ejb.EJBHome;

/**
 * Home interface of the EJBAppConnection bean, bound in JNDI as "EJBAppConnectionHome".
 */
public interface EJBAppConnectionHome extends EJBHome {

    EJBAppConnection create() throws CreateException, RemoteException;
}
