package com.i2.explore.jaguar.common.ejbintf;

import java.rmi.RemoteException;

import javax.ejb.CreateException;
import javax.ejb.EJBHome;

/**
 * Home interface of the EJBClassBrowserService bean, bound in JNDI as "EJBClassBrowserServiceHome".
 */
public interface EJBClassBrowserServiceHome extends EJBHome {

    EJBClassBrowserService create() throws CreateException, RemoteException;
}
