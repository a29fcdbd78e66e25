package com.i2.explore.jaguar.common.ejbintf;

import com.i2.explore.jaguar.common.dbdata.LocaleInfo;
import com.i2.explore.jaguar.common.dbdata.UserGroupInfo;
import com.i2.explore.jaguar.common.dbdata.UserInfo;
import com.i2.explore.xdapi.XDException;

import java.rmi.RemoteException;
import java.util.Vector;

import javax.ejb.EJBObject;

/**
 * Remote interface of the user service bean on the server: the methods of {@link UserService},
 * each with the session information of the calling client first.
 */
public interface EJBUserService extends EJBObject {

    UserInfo getUserInfo(EJBSessionInfo session, long userId) throws XDException, RemoteException;

    UserGroupInfo getGroup(EJBSessionInfo session, long groupId) throws XDException, RemoteException;

    Vector getAllGroups(EJBSessionInfo session, long userId) throws XDException, RemoteException;

    void setLocale(EJBSessionInfo session, LocaleInfo localeInfo) throws XDException, RemoteException;
}
