package com.i2.explore.jaguar.common.ejbintf;

import java.rmi.RemoteException;

import javax.ejb.CreateException;
import javax.ejb.EJBHome;

/**
 * Home interface of the EJBUnitService bean, bound in JNDI as "EJBUnitServiceHome".
 */
public interface EJBUnitServiceHome extends EJBHome {

    EJBUnitService create() throws CreateException, RemoteException;
}
